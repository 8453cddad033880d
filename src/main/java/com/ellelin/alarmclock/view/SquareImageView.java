/*
 * An ImageView that measures itself square by passing the width spec as the height spec, so its
 * height follows the width.
 */
package com.ellelin.alarmclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {


	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * Any height set in the layout is ignored, because the height spec is never read.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Use the width spec for both dimensions to keep the view square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);

	}

}

// Stand-in for the Facebook Audience Network SDK (not the real SDK): shows a native ad's cover
// image; usable in XML layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAd.Image cover = nativeAd == null ? null : nativeAd.coverImage;
        setImageDrawable(cover == null ? null : cover.drawable);
    }
}

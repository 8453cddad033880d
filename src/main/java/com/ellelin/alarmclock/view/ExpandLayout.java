/*
 * Vertical LinearLayout that shows or hides its content by animating its own layout-params height.
 * initExpand sets the state without animation; expand and collapse set isExpand first and then
 * animate from the current height. When the animation ends, the height settles on WRAP_CONTENT or
 * 0, and setHeight keeps the visibility GONE exactly while the height is 0.
 */
package com.ellelin.alarmclock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout that opens and closes by animating its height between 0 and its content's.
 */
public class ExpandLayout extends LinearLayout {
    private static final long DURATION = 200;
    /**
     * Target state, set before each animation starts, so toggling mid-animation reverses from the
     * current height.
     */
    private boolean isExpand;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets the starting state without animating. */
    public void initExpand(boolean isExpand, Context context) {
        this.isExpand = isExpand;
        // If the layout params are not yet assigned, setHeight changes only the visibility,
        // leaving the height to the layout params the view receives later.
        setHeight(isExpand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
        // Width is exact once the view has been laid out and unspecified before; height is
        // unspecified, so getMeasuredHeight is the full content height whatever the current height
        // is.
        measure(MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 0,
                getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(getHeight(), getMeasuredHeight());
    }

    public void collapse() {
        isExpand = false;
        // Starting at getHeight() means a collapse during an expansion shrinks from wherever that
        // animation had reached.
        animateHeight(getHeight(), 0);
    }

    public void toggleExpand() {
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
    }

    private void animateHeight(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params, so the parent
                // relays out 200 ms of intermediate heights.
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending on WRAP_CONTENT rather than the measured pixels lets the expanded layout
                // follow later content changes.
                setHeight(isExpand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
            }
        });
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        // WRAP_CONTENT is -2, not 0, so only a true zero height hides the view; the first frame of
        // an expand from 0 is GONE and the next is visible.
        setVisibility(height == 0 ? View.GONE : View.VISIBLE);
    }
}

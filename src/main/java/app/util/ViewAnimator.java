/*
 * Visibility changes and the 200 ms alpha fades are separate calls, and the fades leave visibility
 * as it is.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and hides views with a short fade.
 */
public class ViewAnimator {
    private static final long DURATION = 200;

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    public static void playShowAnimation(Context context, View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    public static void playHideAnimation(Context context, View view) {
        // Without fill-after, the view returns to full opacity when the fade ends unless its
        // visibility is changed.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}

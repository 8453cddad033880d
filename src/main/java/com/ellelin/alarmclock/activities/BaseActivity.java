package com.ellelin.alarmclock.activities;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-window screens drawn over the wallpaper.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Removes the title and lets the content run under a translucent status bar; fullScreen
     * also hides the status bar. Call before setContentView.
     */
    protected void initWindow(boolean fullScreen) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

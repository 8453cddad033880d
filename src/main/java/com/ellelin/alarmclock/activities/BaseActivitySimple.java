/*
 * Drops the window title for each subclass before the framework's onCreate runs.
 */
package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Small dialog-style screens: no title, no wallpaper.
 */
public class BaseActivitySimple extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature has to be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}

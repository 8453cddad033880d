/*
 * Sets up a window with a translucent status bar and places createFragment's fragment in the
 * container, unless one is already there.
 */
package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ellelin.alarmclock.R;

/**
 * Hosts the one fragment that createFragment returns.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    /**
     * Called only when the container is empty on creation.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because it requests a window
        // feature.
        initWindow(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the framework restores the old fragment, so this check avoids adding a
        // second copy.
        if (fm.findFragmentById(R.id.fl_fragment_container) == null) {
            fm.beginTransaction().add(R.id.fl_fragment_container, createFragment()).commit();
        }
    }
}

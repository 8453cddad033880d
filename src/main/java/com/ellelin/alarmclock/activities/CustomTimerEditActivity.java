/*
 * Hosts CustomTimerEditFragment in a dialog-style single-fragment screen using the base class's
 * default back handling.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.CustomTimerEditFragment;

public class CustomTimerEditActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new CustomTimerEditFragment();
    }
}

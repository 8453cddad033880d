/*
 * Supplies a new QuickTimerEditFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.QuickTimerEditFragment;

public class QuickTimerEditActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new QuickTimerEditFragment();
    }
}

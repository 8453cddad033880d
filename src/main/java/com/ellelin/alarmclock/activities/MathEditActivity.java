/*
 * Supplies a new MathEditFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.MathEditFragment;

public class MathEditActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new MathEditFragment();
    }
}

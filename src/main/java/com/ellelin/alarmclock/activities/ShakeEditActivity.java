/*
 * Supplies a new ShakeEditFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.ShakeEditFragment;

public class ShakeEditActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new ShakeEditFragment();
    }
}

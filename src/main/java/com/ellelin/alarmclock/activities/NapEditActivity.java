/*
 * Supplies a new NapEditFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.NapEditFragment;

public class NapEditActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new NapEditFragment();
    }
}

/*
 * Supplies a new RecordRenameFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.RecordRenameFragment;

public class RecordRenameActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new RecordRenameFragment();
    }
}

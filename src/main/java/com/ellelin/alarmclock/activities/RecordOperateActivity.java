/*
 * Supplies a new RecordOperateFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.RecordOperateFragment;

public class RecordOperateActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new RecordOperateFragment();
    }
}

/*
 * Supplies a new RecordDetailFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.RecordDetailFragment;

public class RecordDetailActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new RecordDetailFragment();
    }
}

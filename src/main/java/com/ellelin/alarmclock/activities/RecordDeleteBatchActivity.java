/*
 * Supplies a new RecordDeleteBatchFragment through createFragment, the hook that
 * SingleFragmentActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.RecordDeleteBatchFragment;

public class RecordDeleteBatchActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new RecordDeleteBatchFragment();
    }
}

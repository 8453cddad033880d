/*
 * Supplies a new RecordDeleteFragment through createFragment, the hook that
 * SingleFragmentDialogActivity declares.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.RecordDeleteFragment;

public class RecordDeleteActivity extends SingleFragmentDialogActivity {
    @Override
    protected Fragment createFragment() {
        return new RecordDeleteFragment();
    }
}

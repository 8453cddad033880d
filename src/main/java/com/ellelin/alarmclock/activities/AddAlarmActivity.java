/*
 * Hosts AddAlarmFragment in a single-fragment screen and ignores the back key, since onBackPressed
 * has an empty body.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.fragment.AddAlarmFragment;

public class AddAlarmActivity extends SingleFragmentOrdinaryActivity {

    @Override
    protected Fragment createFragment() {
        return new AddAlarmFragment();
    }

    @Override
    public void onBackPressed() {

    }
}

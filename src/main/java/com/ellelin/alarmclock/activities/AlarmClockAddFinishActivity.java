/*
 * Hosts AlarmClockAddFinishFragment in a single-fragment screen, and leaving it with back plays
 * move_out_bottom as the exit animation.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.fragment.AlarmClockAddFinishFragment;

public class AlarmClockAddFinishActivity extends SingleFragmentOrdinaryActivity {

    @Override
    protected Fragment createFragment() {
        return new AlarmClockAddFinishFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed, so the finishing screen slides out with
        // move_out_bottom instead of the default transition.
        overridePendingTransition(0, R.anim.move_out_bottom);
    }
}

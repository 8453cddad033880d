/*
 * Hosts a new SettingFragment. On back it runs the normal back handling and then applies the
 * move_out_bottom exit animation, which pairs with the move_in_bottom entry used by MainActivity.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.fragment.SettingFragment;

public class SettingActivity extends SingleFragmentOrdinaryActivity {
    @Override
    protected Fragment createFragment() {
        return new SettingFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,R.anim.move_out_bottom);
    }
}

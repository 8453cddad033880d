package com.ellelin.alarmclock.activities;

import android.os.Bundle;

import com.ellelin.alarmclock.R;

/**
 * A single full-window fragment that slides in from the bottom.
 */
public abstract class SingleFragmentOrdinaryActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.move_in_bottom, 0);
    }
}

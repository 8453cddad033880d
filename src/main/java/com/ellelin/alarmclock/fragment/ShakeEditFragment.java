/*
 * Shake-count editor on the shared number picker. One picker of steps 1 to 10, each meaning ten
 * shakes, is read from and written back to "alram_shake_count".
 */
package com.ellelin.alarmclock.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

/**
 * Picks how many shakes close the alarm: 10 to 100 in tens (`alram_shake_count`).
 */
public class ShakeEditFragment extends NumberEditFragment {

    @Override
    protected void initPickers(Intent intent, TextView titleText) {
        titleText.setText(R.string.shake);
        // The stored count is divided by ten for the picker: the default 30 shows step 3, and 45
        // would show 4.
        setRange(firstPicker, 1, 10, 10, 10, R.string.unit_times, intent.getIntExtra("alram_shake_count", 30) / 10);
    }

    @Override
    protected void putResult(Intent data) {
        // Turns the step back into shakes: step 7 gives 70.
        data.putExtra("alram_shake_count", firstPicker.getValue() * 10);
    }
}

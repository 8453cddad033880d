package com.ellelin.alarmclock.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

/**
 * Picks the level of the math problems, 1 (easiest) to 4 (hard) (`alram_math_level`). An alarm
 * that has none yet (0) starts at 3, the edit screen's fallback.
 */
public class MathEditFragment extends NumberEditFragment {

    @Override
    protected void initPickers(Intent intent, TextView titleText) {
        titleText.setText(R.string.math_problem);
        int level = intent.getIntExtra("alram_math_level", 3);
        firstPicker.setMinValue(1);
        firstPicker.setMaxValue(4);
        firstPicker.setDisplayedValues(new String[]{getString(R.string.easiest), getString(R.string.easy),
                getString(R.string.normal), getString(R.string.hard)});
        firstPicker.setValue(level > 0 ? level : 3);
    }

    @Override
    protected void putResult(Intent data) {
        data.putExtra("alram_math_level", firstPicker.getValue());
    }
}

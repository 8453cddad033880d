package com.ellelin.alarmclock.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

/**
 * Picks the nap interval (1 to 30 minutes, `nap_interval`) and how many naps (1 to 10,
 * `nap_times`). The choice is also saved under the same keys, which the edit screen reads each
 * time it opens.
 */
public class NapEditFragment extends NumberEditFragment {

    @Override
    protected void initPickers(Intent intent, TextView titleText) {
        titleText.setText(R.string.nap);
        setRange(firstPicker, 1, 30, 1, 1, R.string.unit_minutes, intent.getIntExtra("nap_interval", 10));
        secondPicker.setVisibility(View.VISIBLE);
        setRange(secondPicker, 1, 10, 1, 1, R.string.unit_times, intent.getIntExtra("nap_times", 3));
    }

    @Override
    protected void putResult(Intent data) {
        data.putExtra("nap_interval", firstPicker.getValue());
        data.putExtra("nap_times", secondPicker.getValue());
        getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).edit()
                .putInt("nap_interval", firstPicker.getValue()).putInt("nap_times", secondPicker.getValue()).apply();
    }
}

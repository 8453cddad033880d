/*
 * Edits a timer length on three NumberPickers. The incoming "timer_seconds" are split into hours,
 * minutes and seconds, and OK joins them back into seconds for the caller.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.ellelin.alarmclock.R;

import app.util.ToastUtil;

/**
 * Picks a timer length in hours, minutes and seconds, starting from the "timer_seconds" passed
 * in. OK returns it as "timer_seconds" with RESULT_OK; a zero length is refused.
 */
public class CustomTimerEditFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_timer_edit, container, false);
        final NumberPicker hourPicker = view.findViewById(R.id.np_timer_hour);
        final NumberPicker minutePicker = view.findViewById(R.id.np_timer_minute);
        final NumberPicker secondPicker = view.findViewById(R.id.np_timer_second);
        // Ranges are set before the values, since a NumberPicker keeps its value inside its range
        // and would otherwise clamp the starting values to the default range.
        hourPicker.setMaxValue(23);
        minutePicker.setMaxValue(59);
        secondPicker.setMaxValue(59);
        int seconds = getActivity().getIntent().getIntExtra("timer_seconds", 0);
        // For example, 3725 seconds split into 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes
        // and 3725 % 60 = 5 seconds.
        hourPicker.setValue(seconds / 3600);
        minutePicker.setValue(seconds / 60 % 60);
        secondPicker.setValue(seconds % 60);
        view.findViewById(R.id.btn_timer_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The largest total is 23 × 3600 + 59 × 60 + 59 = 86399 seconds.
                int total = hourPicker.getValue() * 3600 + minutePicker.getValue() * 60 + secondPicker.getValue();
                if (total == 0) {
                    ToastUtil.show(getContext(), getString(R.string.timer_zero_refused));
                    // The page stays open so another length can be picked.
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("timer_seconds", total));
                getActivity().finish();
            }
        });
        return view;
    }
}

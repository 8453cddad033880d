package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

/**
 * A dialog page of one or two number pickers, started from the values the caller passes. Cancel
 * closes it; OK returns RESULT_OK with the picked values.
 */
public abstract class NumberEditFragment extends BaseFragment implements View.OnClickListener {

    protected NumberPicker firstPicker;
    protected NumberPicker secondPicker;

    /** Sets the title and the pickers' ranges and values from the caller's intent. */
    protected abstract void initPickers(Intent intent, TextView titleText);

    /** Puts the picked values into the result. */
    protected abstract void putResult(Intent data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_number_edit, container, false);
        firstPicker = (NumberPicker) view.findViewById(R.id.np_edit_first);
        secondPicker = (NumberPicker) view.findViewById(R.id.np_edit_second);
        initPickers(getActivity().getIntent(), (TextView) view.findViewById(R.id.tv_edit_title));
        view.findViewById(R.id.btn_edit_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_edit_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_ok) {
            Intent data = new Intent();
            putResult(data);
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    /**
     * Sets the picker to min..max showing each value as format (step apart from first), and
     * selects value.
     */
    protected void setRange(NumberPicker picker, int min, int max, int first, int step, int format, int value) {
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(format, first + i * step);
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
    }
}

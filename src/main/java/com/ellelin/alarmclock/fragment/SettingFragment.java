package com.ellelin.alarmclock.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ellelin.alarmclock.R;

/**
 * Settings: the lock screen ("is_open_lock_screen") and the night clock while charging
 * ("is_open_screen_saver_charge"), both on until turned off, as the receivers read them.
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_setting, container, false);
        prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        bindSwitch(view, R.id.sw_lock_screen, "is_open_lock_screen");
        bindSwitch(view, R.id.sw_screen_saver_charge, "is_open_screen_saver_charge");
        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /** Shows the stored value (default on) and writes each change under key. */
    private void bindSwitch(View view, int id, String key) {
        Switch sw = (Switch) view.findViewById(id);
        sw.setTag(key);
        sw.setChecked(prefs.getBoolean(key, true));
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.edit().putBoolean((String) buttonView.getTag(), isChecked).apply();
    }
}

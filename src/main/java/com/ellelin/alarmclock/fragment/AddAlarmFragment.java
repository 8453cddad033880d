/*
 * Presets a time picker from a private preferences file. When add is clicked, it builds an
 * AlarmClock from the picker time and the saved ring, volume and nap values. It then stores and
 * schedules the alarm, refreshes the next-alarm notification and opens the finish screen with the
 * alarm as an extra. Either button then finishes the host activity.
 */
package com.ellelin.alarmclock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmClockAddFinishActivity;
import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;

/**
 * The first-run quick add: a time (the default alarm time, 07:00 when none is saved) and add or
 * skip. Add stores and schedules a one-time alarm with the edit screen's defaults for a new one.
 */
public class AddAlarmFragment extends BaseFragment implements View.OnClickListener {

    private SharedPreferences preferences;
    private TimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_add_alarm, container, false);
        preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        timePicker = (TimePicker) view.findViewById(R.id.tp_add_alarm);
        // The 24-hour display follows the system setting; getCurrentHour returns 0 to 23 either
        // way.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        // Falls back to 7 and 0 when the keys are absent, giving 07:00.
        timePicker.setCurrentHour(preferences.getInt("default_alarm_hour", 7));
        timePicker.setCurrentMinute(preferences.getInt("default_alarm_minute", 0));
        view.findViewById(R.id.btn_add_alarm).setOnClickListener(this);
        view.findViewById(R.id.btn_skip_add_alarm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the add and skip buttons have this listener, so any other id here is skip.
        if (v.getId() == R.id.btn_add_alarm) {
            AlarmClock alarm = new AlarmClock();
            alarm.setHour(timePicker.getCurrentHour());
            alarm.setMinute(timePicker.getCurrentMinute());
            // weeks is left null, which marks a one-time alarm.
            alarm.setRepeat(getString(R.string.repeat_once));
            alarm.setTag(getString(R.string.alarm_clock));
            alarm.setRingName(preferences.getString("ring_name", getString(R.string.default_ring)));
            alarm.setRingUrl(preferences.getString("ring_url", "default_ring_url"));
            // Falls back to 8 for volume, then 10 and 3 for nap interval and nap times when unset.
            alarm.setVolume(preferences.getInt("alarm_volume", 8));
            alarm.setVibrate(true);
            alarm.setNap(true);
            alarm.setNapInterval(preferences.getInt("nap_interval", 10));
            alarm.setNapTimes(preferences.getInt("nap_times", 3));
            alarm.setMethod("alarm_default");
            alarm.setOnOff(true);
            // Stored, then scheduled, then the notification is refreshed, in that order.
            AlarmClockManager.getInstance().insert(alarm);
            AlarmScheduler.setAlarm(getActivity(), alarm);
            AlarmNotificationHelper.showNext(getActivity());
            Intent intent = new Intent(getActivity(), AlarmClockAddFinishActivity.class);
            // AlarmClock is Parcelable, so the finish screen gets a copy of these fields.
            intent.putExtra("alarm_clock", alarm);
            startActivity(intent);
        }
        // Runs for both buttons, so skip only closes the screen.
        getActivity().finish();
    }
}

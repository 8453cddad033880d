/*
 * Shows the confirmation page after a new alarm is saved. It reads the alarm from the activity's
 * intent, draws its time through the edit screen's helper, and turns the gap until the next ring
 * into a countdown of days, hours and minutes.
 */
package com.ellelin.alarmclock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.AlarmScheduler;

/**
 * Shows the alarm just set (`alarm_clock`) and how long until it rings; the button closes.
 */
public class AlarmClockAddFinishFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_clock_add_finish, container, false);
        // The alarm comes from the hosting activity's intent extra, which the alarm list fills
        // when it opens this page after an insert.
        AlarmClock alarm = getActivity().getIntent().getParcelableExtra("alarm_clock");
        AlarmClockEditFragment.showTime(getActivity(), alarm, (TextView) view.findViewById(R.id.tv_alarm_time),
                (TextView) view.findViewById(R.id.tv_am_or_pm));
        // Rounded up to the minute, as on the edit screen.
        long minutes = (AlarmScheduler.getNextAlarmTime(alarm.getHour(), alarm.getMinute(), alarm.getWeeks())
                - System.currentTimeMillis() + 60000) / 60000;
        TextView countdownText = (TextView) view.findViewById(R.id.tv_alarm_countdown);
        // From 24 hours on, days are shown as well: 1500 minutes give 1500 / 1440 = 1 day, 1500 /
        // 60 % 24 = 1 hour and 0 minutes.
        if (minutes >= 24 * 60) {
            countdownText.setText(getString(R.string.countdown_day_hour_minute, minutes / (24 * 60), minutes / 60 % 24, minutes % 60));
        } else {
            countdownText.setText(getString(R.string.countdown_hour_minute, minutes / 60, minutes % 60));
        }
        view.findViewById(R.id.btn_add_finish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close acts like Back, so the page leaves the same way either button is used.
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}

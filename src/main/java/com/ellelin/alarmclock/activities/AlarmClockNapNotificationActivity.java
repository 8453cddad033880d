/*
 * Cancels the notification for the alarm passed in the alarm_clock extra and then finishes at
 * once.
 */
package com.ellelin.alarmclock.activities;

import android.os.Bundle;

import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.AlarmScheduler;

public class AlarmClockNapNotificationActivity extends BaseActivitySimple {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlarmClock alarmClock = getIntent().getParcelableExtra("alarm_clock");
        // The notification id is the alarm's id negated, so alarm 7 cancels notification -7.
        AlarmScheduler.cancelNotification(this, -alarmClock.getId());
        finish();
    }
}

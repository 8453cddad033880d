package com.ellelin.alarmclock.activities;

public class SleepAlarmRingActivity extends BaseActivity {
}

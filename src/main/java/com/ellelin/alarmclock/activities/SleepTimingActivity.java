package com.ellelin.alarmclock.activities;

public class SleepTimingActivity extends BaseActivity {
}

package com.ellelin.alarmclock.activities;

public class LockScreenActivity extends BaseActivity {
    public void refresh() {
    }
}

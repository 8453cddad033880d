package com.ellelin.alarmclock;

import android.app.Application;

import app.util.SdkInitializer;

/**
 * Sets up storage before any activity or receiver runs, such as an alarm firing after a reboot.
 */
public class AlarmClockApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.getInstance(this).init();
    }
}

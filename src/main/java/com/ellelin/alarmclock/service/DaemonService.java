/*
 * Started service that registers two runtime receivers in onCreate and drops them in onDestroy.
 * Each start request refreshes the scheduled alarms and the next-alarm notification, so every
 * startService call brings both up to date.
 */
package com.ellelin.alarmclock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ellelin.alarmclock.broadcast.LockScreenBroadcastReceiver;
import com.ellelin.alarmclock.broadcast.PowerConnectionReceiver;

import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;

/**
 * Keeps running in the background: listens for the screen and the charger, which receivers in
 * the manifest cannot, and keeps the alarms and the next-alarm notification set.
 */
public class DaemonService extends Service {
    private LockScreenBroadcastReceiver lockScreenReceiver;
    private PowerConnectionReceiver powerReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        lockScreenReceiver = new LockScreenBroadcastReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The same filter carries screen on, screen off and user present, so one receiver handles
        // all three.
        registerReceiver(lockScreenReceiver, screenFilter);

        powerReceiver = new PowerConnectionReceiver();
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, not only the first, so a repeated start reschedules from
        // the stored alarms.
        AlarmScheduler.refreshAlarms(this);
        AlarmNotificationHelper.showNext(this);
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null one on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the two receivers registered in onCreate.
        unregisterReceiver(lockScreenReceiver);
        unregisterReceiver(powerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; nothing can bind to it.
        return null;
    }
}

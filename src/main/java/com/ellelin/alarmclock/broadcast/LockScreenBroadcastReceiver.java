package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util.AppState;
import app.util.AlarmScheduler;
import app.util.LockScreenHelper;
import app.util.LogUtil;
import app.util.SdkInitializer;

/**
 * Tracks screen state. Screen on and off are recorded unless recording is suppressed, and the lock
 * screen is shown on both screen on and screen off.
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {
    
    public LockScreenBroadcastReceiver() {
        
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        SdkInitializer.getInstance(context).init();
        LogUtil.info("LockScreenBroadcastReceiver", "onReceive");
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            //is_user_present可以用来判断手机是否是亮屏状态
            AppState.isUserPresent = true;
            // isRecordSuppressed only pauses the screen-state record. isUserPresent and the lock
            // screen are unaffected.
            if (!AppState.isRecordSuppressed) {
                AlarmScheduler.setPhoneLight(context, true);
                LogUtil.info("记录手机状态", "手机亮屏");
            }
            
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            showLockScreen(context);
            AppState.isUserPresent = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!AppState.isRecordSuppressed) {
                AlarmScheduler.setPhoneLight(context, false);
                LogUtil.info("记录手机状态", "手机息屏");
            }
            showLockScreen(context);
        }
    }
    
    private void showLockScreen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        // The lock screen is enabled when this preference has never been written.
        boolean is_open_lock_screen = sp.getBoolean("is_open_lock_screen", true);
        if (is_open_lock_screen == true) {
            LockScreenHelper.show(context, true);
        }
    }
}

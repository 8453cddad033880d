package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.ellelin.alarmclock.activities.SleepTimingActivity;

import java.util.Calendar;

/**
 * Opens the sleep timing screen when charging starts at night. The preference can turn this off
 * and defaults to enabled.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    public PowerConnectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        boolean is_open_screen_saver_charge =
                sp.getBoolean("is_open_screen_saver_charge", true);// 默认是打开的
        if (is_open_screen_saver_charge == true) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {//插入充电线
                Calendar calendar = Calendar.getInstance();
                int rightNow_time = calendar.get(Calendar.HOUR_OF_DAY);
                // Night is 23:00 through 05:59. Hours 22 and 6 fall outside because both
                // comparisons are strict.
                if (rightNow_time > 22 || rightNow_time < 6) {
                    //夜间充电时打开睡眠计时页面
                    Intent intent1 = new Intent(context, SleepTimingActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("enter_type", 1);
                    context.startActivity(intent1);
                }
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {//拔出充电线

            }

            //再判断当前是通过何种方式充电的
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {

            }
        }
    }
}

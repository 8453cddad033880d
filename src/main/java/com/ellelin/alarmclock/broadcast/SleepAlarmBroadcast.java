package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ellelin.alarmclock.activities.SleepAlarmRingActivity;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;

import app.util.AlarmScheduler;
import app.util.LogUtil;

/**
 * Opens the bedtime ring screen only when bedtime reminders are on (the default) and their setup
 * is finished (off by default).
 */
public class SleepAlarmBroadcast extends BroadcastReceiver {

	public SleepAlarmBroadcast() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundleReceive = intent.getBundleExtra("sleep_alarm_clock_bundle");
		SleepAlarmClockBean sleepAlarmClock = (SleepAlarmClockBean)bundleReceive.get("sleep_alarm_clock");
		
		SharedPreferences sp = context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
		boolean is_open_sleep = sp.getBoolean("sleep_alarm_is_open", true);// 默认是打开的
		boolean is_sleep_setting_finish = sp.getBoolean("sleep_alarm_setting_finish", false);// 默认是未完成设置
		if (is_open_sleep && is_sleep_setting_finish) {

			Intent intent1 = new Intent(context, SleepAlarmRingActivity.class);
			intent1.putExtra("sleep_alarm_clock", sleepAlarmClock);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);

			// Only repeating reminders, those with a non-null week, are scheduled again. A
			// one-shot reminder is not set again.
			if (sleepAlarmClock != null) {
				if (sleepAlarmClock.getWeek() != null) {//如果不为空，即为周期
					AlarmScheduler.setSleepAlarm(context, sleepAlarmClock);
				}
				LogUtil.debug("就寝功能提醒", "提醒类型 ： "+sleepAlarmClock.isBedAlarm() + "id ： "+ sleepAlarmClock.getId()+"  bean = "+sleepAlarmClock);
			}
		}
	}

}

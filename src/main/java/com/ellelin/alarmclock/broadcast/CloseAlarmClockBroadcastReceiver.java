package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.Event.AlarmClockUpdateEvent;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.EventDispatcher;
import app.util.LogUtil;

/**
 * Toggles the alarm carried in the widget intent: an alarm that is on is switched off, and one
 * that is off is switched on.
 */
public class CloseAlarmClockBroadcastReceiver extends BroadcastReceiver {

	public CloseAlarmClockBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("CloseAlarmClockBroadcastReceiver",
				"close alarm clock excut");

		// The icon shows the state after the toggle, so it is the opposite of isOnOff().
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.alarm_clock_widget_layout);
		AlarmClock alarmClock = intent.getParcelableExtra("recent_alarm_clock");
		//设置图标
		if (!alarmClock.isOnOff()) {
			//如果原先的闹钟是没开启的，那么更改为开启状态
			remoteViews.setImageViewResource(R.id.iv_alarm_on_or_off,
					R.drawable.btn_switch_on_trans);
		} else {
			remoteViews.setImageViewResource(R.id.iv_alarm_on_or_off, R.drawable.btn_switch_off_trans);
		}

		if (alarmClock.isOnOff()) {
			//关闭闹钟
			AlarmClockManager.getInstance().setAlarmOn(false, alarmClock.getId());
		} else {
			//开启闹钟
			AlarmClockManager.getInstance().setAlarmOn(true, alarmClock.getId());
		}
		// The notification keeps this alarm and shows its new state; the list reloads.
		alarmClock.setOnOff(!alarmClock.isOnOff());
		AlarmNotificationHelper.show(context, alarmClock);
		EventDispatcher.getInstance().post(new AlarmClockUpdateEvent());
	}

}

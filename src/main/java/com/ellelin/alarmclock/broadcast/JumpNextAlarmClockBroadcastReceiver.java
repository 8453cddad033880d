package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.Event.AlarmClockUpdateEvent;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;
import app.util.EventDispatcher;
import app.util.ToastUtil;

/**
 * Skips the coming ring of the given alarm. A one-shot alarm is also switched off and the
 * notification moves to the next alarm.
 */
public class JumpNextAlarmClockBroadcastReceiver extends BroadcastReceiver {

	public JumpNextAlarmClockBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmScheduler.refreshAlarms(context.getApplicationContext());
		AlarmClock alarmClock = intent.getParcelableExtra("recent_alarm_clock");
		// The flag is set before setAlarm so the scheduled alarm carries it. AlarmClockBroadcast
		// clears it when that ring fires.
		alarmClock.setOnJump(true);
		AlarmClockManager.getInstance().setJumpState(true, alarmClock.getId());

		AlarmScheduler.setAlarm(context, alarmClock);

		//单次闹钟：关闭闹钟，并更新通知栏的下一个闹钟
		if (alarmClock.getWeeks() == null) {
			AlarmClockManager.getInstance().
					setAlarmOn(false, alarmClock.getId());
			//发送广播，通知闹钟列表自己关闭
			context.sendBroadcast(new Intent("com.ellelin.alarmclock.AlarmClockOff"));
			// When no alarm remains, the notification is shown without an alarm.
			AlarmNotificationHelper.showNext(context);
		}

		//通知更新闹钟列表
		EventDispatcher.getInstance().
				post(new AlarmClockUpdateEvent());

		ToastUtil.show(context, context.getString(R.string.skipped_current_alarm));
	}

}

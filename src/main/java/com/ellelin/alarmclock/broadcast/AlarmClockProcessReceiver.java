package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelin.alarmclock.bean.Event.AlarmClockUpdateEvent;

import app.util.EventDispatcher;

/**
 * Turns any received broadcast into an AlarmClockUpdateEvent for EventBus listeners. The intent's
 * content is not read.
 */
public class AlarmClockProcessReceiver extends BroadcastReceiver {

	public AlarmClockProcessReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		EventDispatcher.getInstance().post(
				new AlarmClockUpdateEvent());
	}

}

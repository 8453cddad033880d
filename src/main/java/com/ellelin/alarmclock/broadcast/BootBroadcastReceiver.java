package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelin.alarmclock.service.DaemonService;

import app.util.LogUtil;

/**
 * Starts DaemonService for every broadcast it receives, whatever the action.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.info(TAG, "onReceive ");
		Intent intent1 = new Intent(context, DaemonService.class);
		context.startService(intent1);
	}
}

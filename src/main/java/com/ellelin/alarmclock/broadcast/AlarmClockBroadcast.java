package com.ellelin.alarmclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.ellelin.alarmclock.activities.AlarmRingActivity;
import com.ellelin.alarmclock.activities.AlarmUpConfirmActivity;
import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.AlarmClockManager;
import app.util.AlarmScheduler;
import app.util.AppState;
import app.util.LogUtil;

/**
 * Runs when a scheduled alarm fires. It updates the stored alarm state and reschedules repeating
 * alarms, then opens a ring screen unless the ring is skipped or is a duplicate.
 */
public class AlarmClockBroadcast extends BroadcastReceiver {
  
  public AlarmClockBroadcast() {
    super();
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundleReceive = intent.getBundleExtra("alarm_clock_bundle");
    AlarmClock alarmClock = (AlarmClock) bundleReceive.get("alarm_clock");
    //发送广播，修改数据库
    if (alarmClock != null) {
      if (alarmClock.getWeeks() == null) {// 没有设置是重复闹钟，设置单次闹钟的开启状态为false
        AlarmClockManager.getInstance().setAlarmOn(false, alarmClock.getId());
        //发送广播，通知闹钟列表自己关闭
        context.sendBroadcast(new Intent("com.ellelin.alarmclock.AlarmClockOff"));
        // 如果是单次跳过的闹钟，并改变单次跳过的闹钟的状态为false
        if (alarmClock.isOnJump()) {
          alarmClock.setOnJump(false);
          AlarmClockManager.getInstance().setJumpState(false, alarmClock.getId());
          LogUtil.debug("跳过闹钟", "单次跳过");
          // A skipped one-shot alarm ends here. Its jump flag is cleared and no ring screen opens.
          return;
        } else {
          LogUtil.debug("AlarmClockBroadcast", "" + alarmClock.getHour() +
              "AlarmClockOff" + alarmClock.getMinute());
        }
      } else {
        //如果是周期闹钟 ，并设置为跳过，那么再设置一次，并把跳过的状态改回去
        if (alarmClock.isOnJump()) {
          // The in-memory flag is cleared first, so the object handed to setAlarm no longer
          // carries the skip.
          alarmClock.setOnJump(false);
          AlarmScheduler.setAlarm(context, alarmClock);
          AlarmClockManager.getInstance().setJumpState(false, alarmClock.getId());
          LogUtil.debug("跳过闹钟", "周期闹钟跳过");
          return;
        } else {
          // Repeating alarms are scheduled again on every firing, whether the ring was skipped or
          // not.
          AlarmScheduler.setAlarm(context, alarmClock);
          LogUtil.debug("AlarmClockBroadcast", "" + alarmClock.getHour() +
              "重复周期闹钟" + alarmClock.getMinute());
        }
      }
    }
    
    int napRunTimes = intent.getIntExtra("nap_ran_times", 0);
    boolean isUpAlarmConfirmFromBackup
        = intent.getBooleanExtra("is_up_confirm", false);
    // elapsedRealtime ignores wall-clock changes, so changing the clock cannot stretch or shrink
    // the 3-second window.
    long now = SystemClock.elapsedRealtime();
    if (AppState.lastRingTime == 0) {
      AppState.lastRingTime = now;
    } else {
      // lastRingTime only advances when the gap exceeds 3 s, so a burst is measured from its first
      // ring. For rings at 0 s, 2 s and 4 s, the 4 s ring is 4 s from the first and passes.
      long sinceLastRing = now - AppState.lastRingTime;
      if (sinceLastRing <= 3 * 1000) {
        LogUtil.info("AlarmClockBroadcast", "进入3秒以内再次响铃 小睡次数：" + napRunTimes
            + "距离时间毫秒数：" + (now - AppState.lastRingTime));
        LogUtil.info("AlarmClockBroadcast", "WeacStatus.strikerLevel：" + AppState.strikerLevel);
        // 3秒内再次响铃：小睡次数为0且上一次也是起床响铃时跳过，避免重复打开响铃页面
        if (napRunTimes == 0 & AppState.strikerLevel == 1) {
          return;
        }
      } else {
        AppState.lastRingTime = now;
      }
    }
    
    Intent intent1;
    if (isUpAlarmConfirmFromBackup) {
      LogUtil.debug("响铃页面", "打开起床提醒的activity");
      intent1 = new Intent(context, AlarmUpConfirmActivity.class);
    } else {
      LogUtil.debug("响铃页面", "打开其他的activity");
      intent1 = new Intent(context, AlarmRingActivity.class);
    }
    
    // strikerLevel 1 marks a first ring and 2 marks a nap repeat. The duplicate check above reads
    // it.
    if (napRunTimes == 0) {
      AppState.strikerLevel = 1;
    } else {
      AppState.strikerLevel = 2;
      intent1.putExtra("nap_ran_times", napRunTimes);
    }
    
    intent1.putExtra("alarm_clock", alarmClock);
    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent1);
  }
}

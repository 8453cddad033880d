/*
 * Builds the ongoing status-bar notification from the alarm_clock_widget_layout RemoteViews and
 * posts it under one fixed id, so each call replaces the one before. showNext asks AlarmScheduler
 * for the soonest alarm that is on and picks between the two show forms. The alarm form wires the
 * switch and the skip button to broadcast receivers, which get the alarm as an extra.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.broadcast.CloseAlarmClockBroadcastReceiver;
import com.ellelin.alarmclock.broadcast.JumpNextAlarmClockBroadcastReceiver;

/**
 * The ongoing notification that shows the next alarm, with its on/off switch and a skip button.
 */
public class AlarmNotificationHelper {
    /**
     * Kept fixed so that each post updates the same notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 0x7fff0001;

    /** Says that no alarm is set. */
    public static void show(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alarm_clock_widget_layout);
        views.setTextViewText(R.id.tv_alarm_time, context.getString(R.string.no_next_alarm));
        views.setTextViewText(R.id.tv_alarm_tag, "");
        // The switch and skip button are hidden because there is no alarm for them to act on.
        views.setViewVisibility(R.id.iv_alarm_on_or_off, android.view.View.GONE);
        views.setViewVisibility(R.id.tv_jump_next_alarm, android.view.View.GONE);
        post(context, views);
    }

    /** Shows the next alarm that is on, or says that none is set. */
    public static void showNext(Context context) {
        AlarmClock next = AlarmScheduler.getNextAlarmClock();
        if (next == null) {
            show(context);
        } else {
            show(context, next);
        }
    }

    public static void show(Context context, AlarmClock alarmClock) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alarm_clock_widget_layout);
        views.setTextViewText(R.id.tv_alarm_time, AlarmScheduler.formatTime(alarmClock.getHour(), alarmClock.getMinute()));
        views.setTextViewText(R.id.tv_alarm_tag, alarmClock.getTag());
        // The switch image follows the alarm's stored on/off state.
        views.setImageViewResource(R.id.iv_alarm_on_or_off,
                alarmClock.isOnOff() ? R.drawable.btn_switch_on_trans : R.drawable.btn_switch_off_trans);
        views.setOnClickPendingIntent(R.id.iv_alarm_on_or_off,
                receiverIntent(context, CloseAlarmClockBroadcastReceiver.class, alarmClock));
        views.setOnClickPendingIntent(R.id.tv_jump_next_alarm,
                receiverIntent(context, JumpNextAlarmClockBroadcastReceiver.class, alarmClock));
        post(context, views);
    }

    private static PendingIntent receiverIntent(Context context, Class<?> receiver, AlarmClock alarmClock) {
        // Both receivers use request code 0. Their PendingIntents stay separate because the target
        // component differs, and FLAG_UPDATE_CURRENT makes each carry the alarm from the latest
        // post.
        Intent intent = new Intent(context, receiver);
        intent.putExtra("recent_alarm_clock", alarmClock);
        return PendingIntent.getBroadcast(context, 0, intent, AlarmScheduler.pendingFlags());
    }

    /**
     * Notification.Builder(Context) and getNotification are deprecated platform APIs, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private static void post(Context context, RemoteViews views) {
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                AlarmScheduler.pendingFlags());
        // Ongoing, so the user cannot swipe it away; tapping its body opens MainActivity.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_alarmclock_bottom)
                .setContent(views)
                .setContentIntent(open)
                .setOngoing(true)
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}

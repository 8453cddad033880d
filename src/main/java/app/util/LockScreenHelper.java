package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.LockScreenActivity;
import com.ellelin.alarmclock.bean.AlarmClock;

import java.util.Calendar;

/**
 * Opens the app's lock screen and refreshes it while it is shown.
 */
public class LockScreenHelper {
    private static LockScreenActivity shown;

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static void show(Context context, boolean newTask) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the lock screen as it opens (with itself) and closes (with null). */
    public static void setShown(LockScreenActivity activity) {
        shown = activity;
    }

    public static void update() {
        if (shown != null) {
            shown.refresh();
        }
    }

    /** The time now as HH:mm, for the lock screen and the night clock. */
    public static String timeNow() {
        Calendar now = Calendar.getInstance();
        return AlarmScheduler.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /** "Next alarm: time, date" for the next alarm that is on, or the no-alarm text. */
    public static String nextAlarmText(Context context) {
        AlarmClock next = AlarmScheduler.getNextAlarmClock();
        if (next == null) {
            return context.getString(R.string.no_next_alarm);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AlarmScheduler.getNextAlarmTime(next.getHour(), next.getMinute(), next.getWeeks()));
        return context.getString(R.string.next_alarm_info_str,
                AlarmScheduler.formatTime(next.getHour(), next.getMinute()), AlarmScheduler.formatDate(calendar));
    }
}

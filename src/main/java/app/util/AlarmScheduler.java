/*
 * Turns stored alarms into AlarmManager broadcasts and works out when they next ring, and also
 * holds small helpers the screens share, such as time formatting, wallpaper, ad placement and
 * click debouncing. Alarm times go from getNextAlarmTime into setExact, which uses the most exact
 * AlarmManager call the API level offers. PendingIntents are told apart by request code: the
 * alarm's own id, the negated id for a nap, and -1000000 minus the id for the wake-up check, so
 * all three can be pending at once. lastClickTime is the only state, shared by all isFastClick
 * callers.
 */
package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;
import com.ellelin.alarmclock.bean.SleepStatisticsBean;
import com.ellelin.alarmclock.broadcast.AlarmClockBroadcast;
import com.ellelin.alarmclock.broadcast.SleepAlarmBroadcast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Alarm scheduling and the small helpers the screens share.
 */
public class AlarmScheduler {
    /**
     * Shared across all screens, so a click on one screen followed quickly by a click on another
     * also counts as fast.
     */
    private static long lastClickTime;

    /** Sets the alarm in AlarmManager at its next time; the request code is the alarm id. */
    public static void setAlarm(Context context, AlarmClock alarmClock) {
        long next = getNextAlarmTime(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks());
        // The same request code and FLAG_UPDATE_CURRENT mean that setting an alarm again replaces
        // its earlier pending time rather than adding a second one.
        setExact(context, next, alarmPendingIntent(context, alarmClock, alarmClock.getId(), 0, false));
    }

    /**
     * Rings the alarm once more at triggerAt: a nap (napRanTimes above 0) or, with upConfirm, the
     * wake-up check. Both keep their own request codes so the alarm's own time stays set.
     */
    public static void setAlarmOnce(Context context, AlarmClock alarmClock, long triggerAt, int napRanTimes,
                                    boolean upConfirm) {
        // Example: alarm 5 uses 5 for its own time, -5 for a nap and -1000005 for the wake-up
        // check.
        int requestCode = upConfirm ? -1000000 - alarmClock.getId() : -alarmClock.getId();
        setExact(context, triggerAt, alarmPendingIntent(context, alarmClock, requestCode, napRanTimes, upConfirm));
    }

    public static void cancelAlarm(Context context, int id) {
        // A bare AlarmClock is enough, because PendingIntent matching compares the request code
        // and the intent's target, not its extras, so this finds the one setAlarm created.
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setId(id);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmPendingIntent(context, alarmClock, id, 0, false));
    }

    private static PendingIntent alarmPendingIntent(Context context, AlarmClock alarmClock, int requestCode,
                                                    int napRanTimes, boolean upConfirm) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm_clock", alarmClock);
        intent.putExtra("alarm_clock_bundle", bundle);
        // The extras are added only when needed, so the alarm's own scheduled ring carries
        // neither.
        if (napRanTimes > 0) {
            intent.putExtra("nap_ran_times", napRanTimes);
        }
        if (upConfirm) {
            intent.putExtra("is_up_confirm", true);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags());
    }

    public static int pendingFlags() {
        // FLAG_IMMUTABLE exists from API 23. FLAG_UPDATE_CURRENT swaps in the new extras when a
        // PendingIntent with the same request code and target already exists.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private static void setExact(Context context, long triggerAt, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle still fires while the device idles in Doze. From API 19 plain
        // set may be deferred, hence setExact on those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * The sound a ring url plays: a ring's URI, or a recording's file path; "default_ring_url",
     * none, or a recording that is gone play the default alarm sound.
     */
    public static Uri getRingUri(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        // Uri.parse does not return null for a non-null string. A URI with a scheme, such as a
        // content URI, is returned as is, while a plain path is returned only if its file still
        // exists.
        if (uri == null || "default_ring_url".equals(url) || (uri.getScheme() == null && !new File(url).exists())) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        return uri;
    }

    /** Sets every stored alarm that is on. */
    public static void refreshAlarms(Context context) {
        // Each setAlarm call replaces that alarm's pending broadcast, so running this repeatedly
        // leaves no duplicates.
        for (AlarmClock alarmClock : AlarmClockManager.getInstance().queryAll()) {
            if (alarmClock.isOnOff()) {
                setAlarm(context, alarmClock);
            }
        }
    }

    /**
     * The next time, after now, at hour:minute on one of the days in weeks ("1,3," = Monday and
     * Wednesday, 7 = Sunday). Without days it is the next hour:minute at all.
     */
    public static long getNextAlarmTime(int hour, int minute, String weeks) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: at 08:00 an alarm for 07:30 with no days gets tomorrow at 07:30.
        if (weeks == null || "alarm_week_null".equals(weeks)) {
            if (!next.after(now)) {
                next.add(Calendar.DATE, 1);
            }
            return next.getTimeInMillis();
        }
        // Checks today and the next seven days, eight in all, so a listed day that is today but
        // already past is found again a week later. Example: Tuesday 08:00, alarm 07:30, weeks
        // "1,3,": today fails, and Wednesday 07:30 is day 3 and after now. If no listed day
        // matches, the result is hour:minute eight days on.
        for (int i = 0; i <= 7; i++) {
            // contains works on single characters here because the days run only from 1 to 7.
            if (next.after(now) && weeks.contains(String.valueOf(dayOfWeek(next)))) {
                return next.getTimeInMillis();
            }
            next.add(Calendar.DATE, 1);
        }
        return next.getTimeInMillis();
    }

    /** 1 = Monday to 7 = Sunday. */
    private static int dayOfWeek(Calendar calendar) {
        // Calendar counts Sunday as 1 and Monday as 2, so Sunday gives (1+5)%7+1 = 7 and Monday
        // gives (2+5)%7+1 = 1.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The alarm that is on and rings soonest, or null. */
    public static AlarmClock getNextAlarmClock() {
        AlarmClock next = null;
        long nextTime = Long.MAX_VALUE;
        for (AlarmClock alarmClock : AlarmClockManager.getInstance().queryAll()) {
            if (alarmClock.isOnOff()) {
                long time = getNextAlarmTime(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks());
                // Strict less-than keeps the first of equal times, in the hour, minute, id order
                // of queryAll.
                if (time < nextTime) {
                    nextTime = time;
                    next = alarmClock;
                }
            }
        }
        return next;
    }

    /** Sets the bedtime or wake reminder, by isBedAlarm, at its next time. */
    public static void setSleepAlarm(Context context, SleepAlarmClockBean bean) {
        long time = bean.isBedAlarm() ? bean.getBedTime() : bean.getWakeTime();
        // The times are milliseconds since midnight: 84600000 gives hour 23, minute 30.
        long next = getNextAlarmTime((int) (time / 3600000), (int) (time % 3600000 / 60000), bean.getWeek());
        Intent intent = new Intent(context, SleepAlarmBroadcast.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sleep_alarm_clock", bean);
        intent.putExtra("sleep_alarm_clock_bundle", bundle);
        // The request code is the bean's id. The SleepAlarmBroadcast target keeps it apart from
        // alarm PendingIntents that use the same number.
        setExact(context, next, PendingIntent.getBroadcast(context, bean.getId(), intent, pendingFlags()));
    }

    /**
     * Saves a sleep record when now falls in the bedtime window: lit means awake, dark asleep.
     */
    public static void setPhoneLight(Context context, boolean lit) {
        SleepAlarmClockBean bean = BeanLoader.load(context, SleepAlarmClockBean.class);
        long now = System.currentTimeMillis();
        // Milliseconds of a day stay below 86400000, so the int cast keeps the value.
        Calendar bed = getCalendar((int) bean.getBedTime());
        Calendar wake = getCalendar((int) bean.getWakeTime());
        // Handles a window across midnight. Example: bed 23:00, wake 07:00. At 02:00 now is before
        // wake, so bed moves to yesterday 23:00. At 12:00 wake moves to tomorrow 07:00, now falls
        // before bed, and nothing is saved.
        if (bed.after(wake)) {
            if (now < wake.getTimeInMillis()) {
                bed.add(Calendar.DATE, -1);
            } else {
                wake.add(Calendar.DATE, 1);
            }
        }
        if (now >= bed.getTimeInMillis() && now <= wake.getTimeInMillis()) {
            SleepRecordManager.getInstance().save(
                    new SleepStatisticsBean(now, lit, wake.getTimeInMillis(), bed.getTimeInMillis()));
        }
    }

    /**
     * Shows the saved wallpaper (a file, or a drawable's name; null = the default) in imageView,
     * tinted with color.
     */
    public static void setWallpaper(ViewGroup container, ImageView imageView, Context context, String path, int color) {
        Resources res = context.getResources();
        Drawable drawable = null;
        if (path != null) {
            // A path naming a file is decoded as a bitmap. Otherwise it is looked up as a drawable
            // name, where an id of 0 means there is no such resource.
            if (new File(path).isFile()) {
                drawable = new BitmapDrawable(res, BitmapFactory.decodeFile(path));
            } else {
                int id = res.getIdentifier(path, "drawable", context.getPackageName());
                if (id != 0) {
                    drawable = res.getDrawable(id);
                }
            }
        }
        if (drawable == null) {
            drawable = res.getDrawable(R.drawable.wallpaper_default);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(drawable);
        // SRC_ATOP paints the colour only over the image's opaque pixels.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** Puts the in-page native ad into frameLayout and asks for an ad. */
    public static void loadAd(Context context, int position, FrameLayout frameLayout, FrameLayout.LayoutParams layoutParams) {
        if (frameLayout == null) {
            return;
        }
        FacebookNativeLoader loader = AdManager.getInstance(context).getFacebookNativeLoader();
        View adView = loader.getView();
        // The loader hands every screen the same view, and a View can have only one parent, so it
        // is detached from the previous screen first or addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frameLayout.removeAllViews();
        // Without given params the ad takes the full width and the height of its content.
        frameLayout.addView(adView, layoutParams != null ? layoutParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Every call asks the loader for an ad again, even when it already holds one.
        loader.loadAd();
    }

    public static String formatTime(int hour, int minute) {
        // Locale.US keeps ASCII digits whatever the device language: 7 and 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(calendar.getTime());
    }

    /** Today at midnight plus the given milliseconds. */
    public static Calendar getCalendar(int millisOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding rather than setting lets a value beyond one day roll into the next date. Example:
        // 27000000 gives 07:30 today.
        calendar.add(Calendar.MILLISECOND, millisOfDay);
        return calendar;
    }

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** True for a second click within half a second after the last one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call ever is never fast, and a time below the stored one does not count.
        // Example: clicks at 1000 and 1400 give true.
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500;
        // Stored even when the click is fast, so every tap in a run spaced 400 ms apart counts as
        // fast.
        lastClickTime = now;
        return fast;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A single 200 ms buzz.
            vibrator.vibrate(200);
        }
    }

    public static int getScreenWidth() {
        // System resources give the display's full width without needing an activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package cannot be found.
            return "";
        }
    }

    public static void launchActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** Colours the picker's numbers. */
    public static void setTimePickerColor(View view, int color) {
        // Recurses through all descendants and colours every TextView it meets, subclasses such as
        // EditText included.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTimePickerColor(group.getChildAt(i), color);
            }
        }
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}

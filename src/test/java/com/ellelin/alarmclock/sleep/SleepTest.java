/*
 * Robolectric tests for bedtime and wake reminders, sleep records, the sleep chart, the charging
 * night clock and the lock screen. at moves the local clock by installing a default time zone
 * whose offset makes the current instant read the requested weekday and time. today turns an
 * offset in milliseconds into an absolute time measured from the day AlarmScheduler.getCalendar(0)
 * gives, which the expectations here treat as local midnight. Screen and power broadcasts are sent
 * only after DaemonService has been created, and resetZone restores the platform zone after every
 * test. The SharedPreferences file is shared with the app, whose flags the tests set and check.
 */
package com.ellelin.alarmclock.sleep;

import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.LockScreenActivity;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.SleepAlarmRingActivity;
import com.ellelin.alarmclock.activities.SleepTimingActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;
import com.ellelin.alarmclock.bean.SleepStatisticsBean;
import com.ellelin.alarmclock.broadcast.SleepAlarmBroadcast;
import com.ellelin.alarmclock.service.DaemonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.AlarmClockManager;
import app.util.AlarmScheduler;
import app.util.BeanLoader;
import app.util.LockScreenHelper;
import app.util.SleepRecordManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Bedtime reminders, sleep records, the chart, the night clock and the lock screen, on a clock set
 * through the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {
    /**
     * One hour in milliseconds.
     */
    private static final int H = 3600000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences sp = app.getSharedPreferences("extra_weac_shared_preferences_file", 0);
    /**
     * "alarm" is the AlarmManager service name.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));

    @After
    public void resetZone() {
        // A null default makes the next TimeZone.getDefault fall back to the platform's zone,
        // undoing at.
        TimeZone.setDefault(null);
    }

    /** Makes the local clock read this week's day at hour:minute now. */
    private static void at(int day, int hour, int minute) {
        // Computes, in UTC, the instant of the given day and time in the current week, then uses
        // its distance from now as the zone offset, so now plus offset reads that time. For
        // example, at UTC Wednesday 10:00, at(WEDNESDAY, 22, 0) gives an offset of +12 h. The
        // offset can be several days, because the day may be earlier or later in the week.
        Calendar c = getInstance(TimeZone.getTimeZone("UTC"));
        long now = c.getTimeInMillis();
        c.set(DAY_OF_WEEK, day);
        c.set(HOUR_OF_DAY, hour);
        c.set(MINUTE, minute);
        c.set(SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "T"));
    }

    /**
     * For example, on a Wednesday, today(127 * H) is 5 days plus 7 h later, next Monday 07:00.
     */
    private static long today(long ms) {
        return AlarmScheduler.getCalendar(0).getTimeInMillis() + ms;
    }

    /**
     * Every broadcast happens on a Wednesday; idling runs the receivers before the test reads the
     * results.
     */
    private void send(int hour, int minute, String action) {
        at(WEDNESDAY, hour, minute);
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes and returns the next started activity, or null when there is none.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bedtimeTabSavesAndSetsBothReminders() {
        at(WEDNESDAY, 12, 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_sleep_bed_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 22:30 and confirmed; day buttons 0 and 2 are then toggled, which is
        // expected to store the week as "1,3,".
        dialog.updateTime(22, 30);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ViewGroup days = (ViewGroup) main.findViewById(R.id.ll_sleep_days);
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        main.findViewById(R.id.btn_sleep_save).performClick();

        assertEquals("1,3,", BeanLoader.load(app, SleepAlarmClockBean.class).getWeek());
        assertTrue(sp.getBoolean("sleep_alarm_setting_finish", false));
        // 22.5 h is 81000000 ms.
        assertEquals(22 * H + H / 2, sp.getInt("dao_bed_time", 0));
        // Wed 22:30, next Mon 07:00
        assertEquals(today(22 * H + H / 2), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(today(127 * H), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void repeatingReminderRingsAndIsSetAgain() {
        at(WEDNESDAY, 22, 0);
        // The setting flag is stored before scheduling; the bedtime reminder is for Wednesday and
        // Thursday, scheduled at 22:00 and fired after the clock moves to 23:00.
        sp.edit().putBoolean("sleep_alarm_setting_finish", true).apply();
        SleepAlarmClockBean bean = new SleepAlarmClockBean();
        bean.setBedAlarm(true);
        bean.setWeek("3,4,");
        AlarmScheduler.setSleepAlarm(app, bean);
        at(WEDNESDAY, 23, 0);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // 47 h from Wednesday midnight is Thursday 23:00, the next reminder expected after this
        // firing.
        assertEquals(today(47 * H), alarms.peekNextScheduledAlarm().triggerAtTime);
        Activity ring = Robolectric.buildActivity(SleepAlarmRingActivity.class, started()).setup().get();
        assertEquals(app.getString(R.string.sleep_ring_bed), text(ring, R.id.tv_sleep_ring));
        ring.findViewById(R.id.btn_sleep_ring_close).performClick();
        assertTrue(ring.isFinishing());

        // A reminder whose bundle holds no bean still opens the reminder screen.
        app.sendBroadcast(new Intent(app, SleepAlarmBroadcast.class).putExtra("sleep_alarm_clock_bundle", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        ring = Robolectric.buildActivity(SleepAlarmRingActivity.class, started()).setup().get();
        assertEquals(app.getString(R.string.sleep_ring_wake), text(ring, R.id.tv_sleep_ring));
    }

    @Test
    public void screenChangesRecordSleepAndShowLockScreen() {
        // Created first; the screen broadcasts that follow are expected to be handled only after
        // this.
        Robolectric.buildService(DaemonService.class).create();
        // Screen off at 22:59 and 23:00, user present at 06:59, screen off at 07:01: exactly two
        // records are expected, the first not awake and the second awake, and the lock screen
        // opens.
        send(22, 59, Intent.ACTION_SCREEN_OFF);
        send(23, 0, Intent.ACTION_SCREEN_OFF);
        send(6, 59, Intent.ACTION_USER_PRESENT);
        send(7, 1, Intent.ACTION_SCREEN_OFF);
        List<SleepStatisticsBean> r = SleepRecordManager.getInstance().queryRange(0, Long.MAX_VALUE);
        assertTrue(r.size() == 2 && !r.get(0).isAwaken() && r.get(1).isAwaken());
        assertEquals(LockScreenActivity.class.getName(), started().getComponent().getClassName());

        // With the lock screen switched off, a screen-on at 23:30 must start nothing; earlier
        // starts are cleared so only this broadcast counts.
        sp.edit().putBoolean("is_open_lock_screen", false).apply();
        shadowOf(app).clearNextStartedActivities();
        send(23, 30, Intent.ACTION_SCREEN_ON);
        assertNull(started());
    }

    @Test
    public void chartDrawsNightWithTwoWakingsAndAverage() {
        at(TUESDAY, 12, 0);
        // Offsets from Tuesday midnight: 23:30 the evening before, then 01:00, 01:20, 03:00 and
        // 03:30; odd indices, 01:00 and 03:00, pass true. The expected average matches 23:30 to
        // 07:00, 7 h 30 min, less the 20 and 30 min spans that start at those two records, giving
        // 6 h 40 min; the three bars match the three stretches between them.
        long[] night = {-H / 2, H, H + H / 3, 3 * H, 3 * H + H / 2};
        for (int i = 0; i < night.length; i++) {
            SleepRecordManager.getInstance().save(
                    new SleepStatisticsBean(today(night[i]), i % 2 == 1, today(7 * H), today(-H)));
        }
        final List<Object> texts = new ArrayList<>(), bars = new ArrayList<>();
        View chart = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.sleep_statistics_view);
        // The overridden calls record their arguments instead of drawing, so the tiny 9x9 bitmap
        // does not limit what is collected.
        chart.draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bars.add(rect);
            }
        });
        assertEquals(3, bars.size());
        assertTrue(texts.contains(app.getString(R.string.average_sleep_time, "6 hrs and 40 mins")));
    }

    @Test
    public void chargingAt2330OpensNightClockNotAt2230() {
        Robolectric.buildService(DaemonService.class).create();
        // Charging at 22:30 must start nothing; at 23:30 it opens the night clock with enter_type
        // 1.
        send(22, 30, Intent.ACTION_POWER_CONNECTED);
        assertNull(started());
        send(23, 30, Intent.ACTION_POWER_CONNECTED);
        Intent intent = started();
        assertEquals(1, intent.getIntExtra("enter_type", 0));
        Activity clock = Robolectric.buildActivity(SleepTimingActivity.class, intent).setup().get();
        // Advances the looper 65.5 s, which the elapsed line shows as "01:05"; no alarms are saved
        // in this test, so the next-alarm line reads as none.
        ShadowLooper.idleMainLooper(65500, TimeUnit.MILLISECONDS);
        assertEquals("23:30", text(clock, R.id.tv_clock_time));
        assertEquals(app.getString(R.string.sleep_elapsed, "01:05"), text(clock, R.id.tv_clock_info));
        assertEquals(app.getString(R.string.no_next_alarm), text(clock, R.id.tv_clock_next_alarm));
        clock.findViewById(R.id.ll_clock_screen).performClick();
        assertTrue(clock.isFinishing());
    }

    @Test
    public void lockScreenRefreshesAndSwipeDismisses() {
        // The lock screen must show over the keyguard and read the shifted local time.
        at(WEDNESDAY, 23, 30);
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(shadowOf(lock.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));
        assertEquals("23:30", text(lock, R.id.tv_clock_time));
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setOnOff(true);
        AlarmClockManager.getInstance().insert(alarm);
        // The helper is called after the 07:00 alarm is inserted so the open lock screen shows it.
        LockScreenHelper.update();
        assertTrue(text(lock, R.id.tv_clock_next_alarm).contains("07:00"));

        View root = lock.findViewById(R.id.ll_clock_screen);
        // Down at (10, 300) at 0 ms and up at (300, 300) at 9 ms: a fast 290 px swipe to the right
        // with no vertical movement, which must finish the screen.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 300, 300, 0));
        assertTrue(lock.isFinishing());
    }
}

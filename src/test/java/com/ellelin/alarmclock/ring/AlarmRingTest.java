/*
 * Robolectric tests that save alarms, schedule them, fire them on the shadow AlarmManager and
 * drive the screens they open. Each test creates alarms with save, which inserts into the shared
 * AlarmClockManager singleton and schedules through AlarmScheduler. fire then moves the clock and
 * fires the soonest scheduled alarm. The intent that results is built into an activity with open,
 * and the test clicks its views. setUp resets AppState.lastRingTime and captures each new shadow
 * MediaPlayer in player, so a test can check what the ring screen plays.
 */
package com.ellelin.alarmclock.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.activities.AlarmClockNapNotificationActivity;
import com.ellelin.alarmclock.activities.AlarmCloseAfterActivity;
import com.ellelin.alarmclock.activities.AlarmRingActivity;
import com.ellelin.alarmclock.activities.AlarmUpConfirmActivity;
import com.ellelin.alarmclock.bean.AlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import app.util.AlarmClockManager;
import app.util.AlarmScheduler;
import app.util.AppState;

import java.time.Duration;
import java.util.Calendar;

/** Saved alarms fire, ring, nap, close; wake-up check; close-after. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    /**
     * Supplies the system services and records the activities the app starts; next reads that
     * record.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final AlarmClockManager db = AlarmClockManager.getInstance();
    private ShadowMediaPlayer player;
    /**
     * Twelve hours from the current hour, wrapped into 0..23, so the saved alarm sits half a day
     * from now; for example at 15:xx it is 3. closeAfterShowsNextAlarm24And12h overwrites it with
     * 14 before saving.
     */
    private int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;

    @Before
    public void setUp() {
        // lastRingTime is a static field and so outlives one test; zeroing it starts every test
        // from the same value.
        AppState.lastRingTime = 0;
        // Every media source reports a 1000 ms duration and a 0 ms preparation delay, so preparing
        // a player finishes without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the shadow of the most recently created MediaPlayer, which is the ring screen's
        // player in these tests.
        ShadowMediaPlayer.setCreateListener((p, s) -> player = s);
    }

    /**
     * Builds an enabled alarm at hour with volume 5, vibration, one nap of 10 minutes and a shake
     * count of 3; null weeks is used here for alarms that ring once. It is inserted before it is
     * scheduled, and callers later look it up by getId.
     */
    private AlarmClock save(String weeks, String method) {
        AlarmClock a = new AlarmClock();
        a.setHour(hour);
        a.setWeeks(weeks);
        a.setMethod(method);
        a.setVolume(5);
        a.setVibrate(true);
        a.setNap(true);
        a.setNapTimes(1);
        a.setNapInterval(10);
        a.setShakeCount(3);
        a.setOnOff(true);
        db.insert(a);
        AlarmScheduler.setAlarm(app, a);
        return a;
    }

    /** Fires the soonest alarm 4 s later; returns the screen it opens or null. */
    private Intent fire() {
        // Each call fires only the single soonest scheduled alarm; alarms scheduled as a result
        // are left for the next call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        return next();
    }

    private Intent next() {
        // Idling the main looper runs the work the receiver posted, so any activity it starts is
        // recorded; getNextStartedActivity consumes that entry and returns null when there is
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity open(Class<? extends Activity> c, Intent i) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views and listeners exist before the test clicks.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private Activity ring() {
        return open(AlarmRingActivity.class, fire());
    }

    private void click(Activity act, int id) {
        act.findViewById(id).performClick();
    }

    private String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void answer(Activity act, String s) {
        ((EditText) act.findViewById(R.id.et_ring_answer)).setText(s);
        click(act, R.id.btn_ring_close);
    }

    private void assertOpens(Class<?> c, Intent i) {
        // A null intent throws here, so a screen that never opened fails the assertion.
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    @Test
    public void firingRules() {
        // Two one-time alarms at the same hour: the first firing opens the ring screen, the
        // second, fired at the same moment, is expected to open nothing, and the first alarm is
        // then switched off in the database.
        int once = save(null, "alarm_default").getId();
        save(null, "alarm_default");
        assertOpens(AlarmRingActivity.class, fire());
        // The clock is not advanced here, unlike fire, so this firing happens at the same instant
        // as the first.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertNull(next());
        assertFalse(db.query(once).isOnOff());

        // An every-day alarm with its jump flag set in both the object and the database and then
        // rescheduled: the first firing is skipped and clears the flag, the next one rings, and
        // another alarm is still scheduled afterwards.
        AlarmClock weekly = save("1,2,3,4,5,6,7,", "alarm_default");
        weekly.setOnJump(true);
        db.setJumpState(true, weekly.getId());
        AlarmScheduler.setAlarm(app, weekly);
        assertNull(fire());
        assertFalse(db.query(weekly.getId()).isOnJump());
        assertNotNull(fire());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void ringSilenceCloseThenWakeUpCheck() {
        save(null, "alarm_default");
        Activity act = ring();
        assertTrue(player.isReallyPlaying());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), player.getSourceUri());
        // The volume is checked on STREAM_MUSIC and matches the 5 set in save.
        assertEquals(5, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowVibrator v = shadowOf(app.getSystemService(Vibrator.class));
        assertTrue(v.isVibrating());
        // A volume-up press is expected to stop both the sound and the vibration.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(player.isReallyPlaying() || v.isVibrating());
        click(act, R.id.btn_ring_close);
        assertOpens(AlarmCloseAfterActivity.class, next());
        // After closing, exactly one alarm remains scheduled, and firing it opens the wake-up
        // check screen.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent check = fire();
        assertOpens(AlarmUpConfirmActivity.class, check);

        // Confirming finishes the check; a second instance left unconfirmed for 5 minutes starts a
        // screen with alarm_ring_open_type 1 and finishes itself.
        click(act = open(AlarmUpConfirmActivity.class, check), R.id.btn_confirm);
        assertTrue(act.isFinishing());
        act = open(AlarmUpConfirmActivity.class, check);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, next().getIntExtra("alarm_ring_open_type", 0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void napRingsAgainNotificationCancels() {
        int id = save(null, "alarm_default").getId();
        Activity act = ring();
        click(act, R.id.btn_ring_nap);
        assertTrue(act.isFinishing());
        // Nap interval 10 minutes is 10 × 60000 = 600000 ms from now; the 1000 ms delta absorbs
        // the time spent ringing.
        assertEquals(System.currentTimeMillis() + 600000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        Intent again = fire();
        // The refired alarm carries nap_ran_times 1; since save allows one nap, the nap button is
        // hidden on that ring.
        assertEquals(1, again.getIntExtra("nap_ran_times", 0));
        assertEquals(View.GONE, open(AlarmRingActivity.class, again).findViewById(R.id.btn_ring_nap).getVisibility());

        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        // The nap notification is posted under the negated alarm id; opening its content intent's
        // activity is expected to cancel it.
        open(AlarmClockNapNotificationActivity.class, shadowOf(nm.getNotification(-id).contentIntent).getSavedIntent());
        assertNull(nm.getNotification(-id));
    }

    @Test
    public void shakeCloses() {
        SensorManager sm = app.getSystemService(SensorManager.class);
        // The accelerometer is registered before the ring screen opens so the screen can find it
        // when it registers its listener.
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(s);
        save(null, "alarm_shake");
        Activity act = ring();
        for (int i = 0; i < 5; i++) {
            // Five equal jolts of 25 on x, with the clock advanced 0, 300, 600 and 900 ms between
            // them; the screen is expected to finish exactly at the fifth.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{25, 0, 0}).build());
            assertEquals(i == 4, act.isFinishing());
            ShadowSystemClock.advanceBy(Duration.ofMillis(i * 300));
        }
    }

    @Test
    public void mathRefusesWrongAnswer() {
        save(null, "alarm_math");
        Activity act = ring();
        for (int i = 0; i < 3; i++) {
            // Each round gives the wrong answer "0", checks the toast, then reads the prompt as "x
            // op y" split on spaces and answers with x + y for "+" and x × y otherwise; the screen
            // only finishes after the third right answer.
            answer(act, "0");
            // Idles the looper so the toast from the wrong answer is shown before it is read.
            next();
            assertEquals(app.getString(R.string.ring_wrong_answer), ShadowToast.getTextOfLatestToast());
            String[] q = text(act, R.id.tv_ring_prompt).split(" ");
            int x = Integer.parseInt(q[0]), y = Integer.parseInt(q[2]);
            assertFalse(act.isFinishing());
            answer(act, "" + (q[1].equals("+") ? x + y : x * y));
        }
        assertTrue(act.isFinishing());
    }

    @Test
    public void previewWithCodeRefusesWrongCodeAndSetsNothing() {
        // The ring URL is set after saving, so only the preview's intent carries it; that file
        // does not exist and the preview is expected to play the default alarm sound instead.
        AlarmClock a = save("1,2,", "alarm_code");
        a.setRingUrl("/gone/recording.amr");
        int scheduled = alarms.getScheduledAlarms().size();
        Activity edit = open(AlarmClockEditActivity.class, new Intent().putExtra("alarm_clock", a));
        click(edit, R.id.ll_alarm_preview);
        // The preview button on the edit screen starts the ring screen directly, without going
        // through AlarmManager.
        Activity act = open(AlarmRingActivity.class, next());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), player.getSourceUri());
        answer(act, "1");
        assertFalse(act.isFinishing());
        // Keeps only the digits of the prompt, which is the expected code; the wrong code "1"
        // above left the screen open.
        answer(act, text(act, R.id.tv_ring_prompt).replaceAll("\\D", ""));
        assertTrue(act.isFinishing());
        // A preview must add no scheduled alarms, so the count from before opening the edit screen
        // must still hold.
        assertEquals(scheduled, alarms.getScheduledAlarms().size());
    }

    @Test
    public void closeAfterShowsNextAlarm24And12h() {
        // Set before save so the next alarm is at 14:00, which reads "14:00" in 24-hour format and
        // "02:00 PM" in 12-hour format.
        hour = 14;
        save(null, "alarm_default");
        ShadowSettings.set24HourTimeFormat(true);
        // A null intent is enough, because this screen reads the next alarm from the saved alarms.
        Activity act = open(AlarmCloseAfterActivity.class, null);
        assertTrue(text(act, R.id.tv_next_alarm_info).contains("14:00"));
        ShadowSettings.set24HourTimeFormat(false);
        act = open(AlarmCloseAfterActivity.class, null);
        assertTrue(text(act, R.id.tv_next_alarm_info).contains("02:00 PM"));
        click(act, R.id.ll_back_close);
        assertTrue(act.isFinishing());
    }
}

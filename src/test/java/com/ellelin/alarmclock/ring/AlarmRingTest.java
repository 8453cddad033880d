package com.ellelin.alarmclock.ring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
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
import com.ellelin.alarmclock.activities.*;
import com.ellelin.alarmclock.bean.AlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import app.util.*;

/** Jobs 12-15 and 17: a saved alarm fires through AlarmManager, rings, naps, closes, checks. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.lastRingTime = 0;
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    /** A one-shot (weeks null) or repeating alarm twelve hours from now, saved and set. */
    private AlarmClock save(String weeks, String method) {
        AlarmClock a = new AlarmClock();
        a.setHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
        a.setWeeks(weeks);
        a.setMethod(method);
        a.setTag("Up");
        a.setRingUrl("default_ring_url");
        a.setVolume(5);
        a.setVibrate(true);
        a.setNap(true);
        a.setNapTimes(1);
        a.setNapInterval(10);
        a.setMathCount(2);
        a.setShakeCount(3);
        a.setOnOff(true);
        AlarmClockManager.getInstance().insert(a);
        AlarmScheduler.setAlarm(app, a);
        return a;
    }

    /** Sends the soonest scheduled alarm; returns the screen it opens, or null. */
    private Intent fire() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        return send(alarms.getNextScheduledAlarm().operation);
    }

    private Intent send(PendingIntent p) throws Exception {
        p.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity ring() throws Exception {
        return Robolectric.buildActivity(AlarmRingActivity.class, fire()).setup().get();
    }

    private static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void answer(Activity act, String s) {
        ((EditText) act.findViewById(R.id.et_ring_answer)).setText(s);
        click(act, R.id.btn_ring_close);
    }

    private static String opened(Intent i) {
        return i.getComponent().getShortClassName();
    }

    @Test
    public void firingRules() throws Exception {
        AlarmClock once = save(null, "alarm_default");
        PendingIntent op = alarms.getNextScheduledAlarm().operation;
        assertEquals(".activities.AlarmRingActivity", opened(send(op)));
        assertFalse(AlarmClockManager.getInstance().query(once.getId()).isOnOff());
        assertNull(send(op));

        AlarmClock weekly = save("1,2,3,4,5,6,7,", "alarm_default");
        weekly.setOnJump(true);
        AlarmClockManager.getInstance().setJumpState(true, weekly.getId());
        AlarmScheduler.setAlarm(app, weekly);
        assertNull(fire());
        assertFalse(AlarmClockManager.getInstance().query(weekly.getId()).isOnJump());
        assertNotNull(fire());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void ringSilenceCloseAndWakeUpCheck() throws Exception {
        save(null, "alarm_default");
        Activity act = ring();
        ShadowMediaPlayer p = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), p.getSourceUri());
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowVibrator v = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(v.isVibrating());
        assertEquals("Up", text(act, R.id.tv_ring_tag));
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(ShadowMediaPlayer.State.END, p.getState());
        assertFalse(v.isVibrating());
        click(act, R.id.btn_ring_close);
        assertTrue(act.isFinishing());
        assertEquals(".activities.AlarmCloseAfterActivity", opened(shadowOf(app).getNextStartedActivity()));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(".activities.AlarmUpConfirmActivity", opened(fire()));
    }

    @Test
    public void napRingsAgainAndItsNotificationCancels() throws Exception {
        AlarmClock a = save(null, "alarm_default");
        Activity act = ring();
        click(act, R.id.btn_ring_nap);
        assertTrue(act.isFinishing());
        assertEquals(System.currentTimeMillis() + 600000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        Intent again = fire();
        assertEquals(1, again.getIntExtra("nap_ran_times", 0));
        act = Robolectric.buildActivity(AlarmRingActivity.class, again).setup().get();
        assertEquals(View.GONE, act.findViewById(R.id.btn_ring_nap).getVisibility());

        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Robolectric.buildActivity(AlarmClockNapNotificationActivity.class,
                send(nm.getNotification(-a.getId()).contentIntent)).setup();
        assertNull(nm.getNotification(-a.getId()));
    }

    @Test
    public void shakeCloses() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        save(null, "alarm_shake");
        Activity act = ring();
        for (int i = 0; i < 5; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{25, 0, 0}).build());
            assertEquals(i == 4, act.isFinishing());
            ShadowSystemClock.advanceBy(Duration.ofMillis(i * 300));
        }
    }

    @Test
    public void mathRefusesWrongAnswer() throws Exception {
        save(null, "alarm_math");
        Activity act = ring();
        for (int i = 0; i < 2; i++) {
            answer(act, "0");
            assertEquals(app.getString(R.string.ring_wrong_answer), ShadowToast.getTextOfLatestToast());
            String[] q = text(act, R.id.tv_ring_prompt).split(" ");
            int x = Integer.parseInt(q[0]);
            int y = Integer.parseInt(q[2]);
            assertFalse(act.isFinishing());
            answer(act, String.valueOf(q[1].equals("+") ? x + y : x * y));
        }
        assertTrue(act.isFinishing());
    }

    @Test
    public void codeRefusesWrongCode() throws Exception {
        save(null, "alarm_code");
        Activity act = ring();
        answer(act, "1");
        assertFalse(act.isFinishing());
        answer(act, text(act, R.id.tv_ring_prompt).replaceAll("\\D", ""));
        assertTrue(act.isFinishing());
    }

    @Test
    public void previewRingsAndClosesButSetsNothing() {
        AlarmClock a = new AlarmClock();
        a.setMethod("alarm_default");
        a.setRingUrl("/gone/recording.amr");
        Activity act = Robolectric.buildActivity(AlarmRingActivity.class,
                new Intent(app, AlarmRingActivity.class).putExtra("alarm_clock", a)).setup().get();
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), players.get(0).getSourceUri());
        click(act, R.id.btn_ring_close);
        assertEquals(".activities.AlarmCloseAfterActivity", opened(shadowOf(app).getNextStartedActivity()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void upConfirmClosesOrRingsAgainAfterFiveMinutes() {
        Intent i = new Intent(app, AlarmUpConfirmActivity.class).putExtra("alarm_clock", save(null, "alarm_default"));
        Activity act = Robolectric.buildActivity(AlarmUpConfirmActivity.class, i).setup().get();
        click(act, R.id.btn_confirm);
        assertTrue(act.isFinishing());
        act = Robolectric.buildActivity(AlarmUpConfirmActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("alarm_ring_open_type", 0));
        assertEquals(".activities.AlarmRingActivity", opened(again));
        assertTrue(act.isFinishing());
    }

    @Test
    public void closeAfterShowsNextAlarmIn24And12Hours() {
        AlarmClock a = save(null, "alarm_default");
        a.setHour(14);
        a.setMinute(5);
        AlarmClockManager.getInstance().update(a);
        ShadowSettings.set24HourTimeFormat(true);
        Activity act = Robolectric.buildActivity(AlarmCloseAfterActivity.class).setup().get();
        assertTrue(text(act, R.id.tv_next_alarm_info).contains("14:05"));
        ShadowSettings.set24HourTimeFormat(false);
        act = Robolectric.buildActivity(AlarmCloseAfterActivity.class).setup().get();
        assertTrue(text(act, R.id.tv_next_alarm_info).contains("02:05 PM"));
        click(act, R.id.ll_back_close);
        assertTrue(act.isFinishing());
    }
}

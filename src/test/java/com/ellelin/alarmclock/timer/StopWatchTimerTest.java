/*
 * Robolectric tests for the stopwatch and timer, reached from the app's launch intent. Time moves
 * only when idle advances the paused main looper, and click idles for 0 ms so work posted by a
 * click runs before the next check. The two features post notifications under fixed ids, and
 * goPager reads the go_pager extra from a notification's content intent. edit completes a timer
 * editor that main started for a result and passes that result back when the editor finishes.
 */
package com.ellelin.alarmclock.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.CustomTimerEditActivity;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.QuickTimerEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Stopwatch and timer on tab 2 of the launched app, on the Robolectric clock. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchTimerTest {
    /**
     * The notification ids the app posts for the stopwatch and the timer.
     */
    private static final int WATCH_ID = 0x7fff0011, TIMER_ID = 0x7fff0012;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void launch() {
        // Uses the package's launch intent, as a launcher would, then opens the tab holding both
        // features.
        controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        main = controller.get();
        click(main, R.id.tab_wea);
    }

    private static void idle(long ms) {
        // idleFor advances the clock by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private TextView preset(int index) {
        return (TextView) ((ViewGroup) main.findViewById(R.id.llyt_timer_presets)).getChildAt(index);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private int goPager(int id) {
        // Reads the extra from the intent wrapped by the notification's PendingIntent; 0 means it
        // is absent.
        return shadowOf(notification(id).contentIntent).getSavedIntent().getIntExtra("go_pager", 0);
    }

    /** Fills the dialog the timer opened, presses OK. */
    private Activity edit(Class<? extends Activity> cls, int h, int m, int s) {
        // Consumes the pending start-for-result request and checks it opens the expected editor.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(cls, request.intent).setup().get();
        ((NumberPicker) edit.findViewById(R.id.np_timer_hour)).setValue(h);
        ((NumberPicker) edit.findViewById(R.id.np_timer_minute)).setValue(m);
        ((NumberPicker) edit.findViewById(R.id.np_timer_second)).setValue(s);
        click(edit, R.id.btn_timer_edit_ok);
        // Only a finished editor hands its result back; an editor that refused the input stays
        // open and main receives nothing.
        if (edit.isFinishing()) {
            shadowOf(main).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    @Test
    public void stopWatchStartsPausesLapsAndResets() {
        launch();
        click(main, R.id.btn_stop_watch_start);
        idle(5000);
        // The stopwatch reads minutes, seconds and hundredths: 5000 ms is "00:05.00".
        assertEquals("00:05.00", text(R.id.tv_stop_watch_time));
        assertEquals(1, goPager(WATCH_ID));
        click(main, R.id.btn_stop_watch_lap);
        ListView laps = main.findViewById(R.id.lv_stop_watch_laps);
        assertEquals(1, laps.getAdapter().getCount());
        // The start button also pauses: the time stays frozen for 3 s, and one more second after
        // resuming reads 6 s.
        click(main, R.id.btn_stop_watch_start);
        String paused = text(R.id.tv_stop_watch_time);
        idle(3000);
        assertEquals(paused, text(R.id.tv_stop_watch_time));
        click(main, R.id.btn_stop_watch_start);
        idle(1000);
        assertTrue(text(R.id.tv_stop_watch_time).startsWith("00:06."));
        click(main, R.id.btn_stop_watch_start);
        // A lap press while paused is expected to reset: zero time, no laps and no notification.
        click(main, R.id.btn_stop_watch_lap);
        assertEquals("00:00.00", text(R.id.tv_stop_watch_time));
        assertEquals(0, laps.getAdapter().getCount());
        assertNull(notification(WATCH_ID));
    }

    @Test
    public void timerPresetEditCustomCountdownAndAlert() {
        SharedPreferences prefs = context.getSharedPreferences("extra_weac_shared_preferences_file", 0);
        // With this flag false, launch is expected to show the timer view.
        prefs.edit().putBoolean("is_show_stop_watch", false).apply();
        launch();
        assertTrue(main.findViewById(R.id.tv_timer_time).isShown());
        preset(0).performLongClick();
        // 0 h 2 min 0 s shows "02:00" on the preset and is stored as 120 seconds.
        edit(QuickTimerEditActivity.class, 0, 2, 0);
        assertEquals("02:00", preset(0).getText());
        assertEquals(120, prefs.getInt("quick_timer_0", 0));

        click(main, R.id.btn_custom_timer);
        // A zero time is refused with a toast and the editor stays open.
        assertFalse(edit(CustomTimerEditActivity.class, 0, 0, 0).isFinishing());
        assertEquals(context.getString(R.string.timer_zero_refused), ShadowToast.getTextOfLatestToast());
        click(main, R.id.btn_custom_timer);
        // A 5 s timer reads 3 s left after 2 s, holds during a 10 s pause, then after 3 more
        // seconds reaches zero, vibrating and posting the time-up text.
        edit(CustomTimerEditActivity.class, 0, 0, 5);
        idle(2000);
        assertEquals("00:00:03", text(R.id.tv_timer_time));
        assertEquals(2, goPager(TIMER_ID));
        click(main, R.id.btn_timer_pause);
        idle(10000);
        assertEquals("00:00:03", text(R.id.tv_timer_time));
        click(main, R.id.btn_timer_pause);
        idle(3000);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(context.getString(R.string.time_up), notification(TIMER_ID).extras.getString(Notification.EXTRA_TEXT));
        // Cancelling is expected to stop the vibration and remove the timer notification.
        click(main, R.id.btn_timer_cancel);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(notification(TIMER_ID));
    }

    @Test
    public void timerNotificationSwitchesModeAndDoubleBackResetsBoth() {
        launch();
        click(main, R.id.btn_stop_watch_start);
        // The stopwatch keeps running while preset 1 starts the timer, so both notifications
        // exist.
        preset(1).performClick();
        idle(1000);
        // Delivers the timer notification's intent to the running activity, which must switch to
        // the timer view.
        controller.newIntent(shadowOf(notification(TIMER_ID).contentIntent).getSavedIntent());
        assertTrue(main.findViewById(R.id.tv_timer_time).isShown());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses in a row are expected to reset both features and remove both
        // notifications.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("00:00.00", text(R.id.tv_stop_watch_time));
        assertTrue(preset(1).isShown());
        assertNull(notification(WATCH_ID));
        assertNull(notification(TIMER_ID));
    }
}

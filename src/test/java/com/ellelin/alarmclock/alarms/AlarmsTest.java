/*
 * Robolectric tests that drive the app through its own screens and broadcasts. Alarms are inserted
 * directly into the AlarmClockManager store, and results are checked in the store, the list rows,
 * the notification and the shadow AlarmManager. Helpers chain the screens: started pulls the next
 * matching intent from the started-activity queue, open builds that activity from the intent, and
 * back hands its result to the caller. finishEdit wraps that in a pause and resume of
 * MainActivity. scheduled maps each scheduled alarm back to its alarm id through the bundle in its
 * PendingIntent.
 */
package com.ellelin.alarmclock.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ellelin.alarmclock.R.id.alarm_edit_change_time_picker;
import static com.ellelin.alarmclock.R.id.btn_add_alarm;
import static com.ellelin.alarmclock.R.id.btn_add_finish_close;
import static com.ellelin.alarmclock.R.id.btn_edit_ok;
import static com.ellelin.alarmclock.R.id.cancel_btn;
import static com.ellelin.alarmclock.R.id.iv_alarm_on_or_off;
import static com.ellelin.alarmclock.R.id.ll_action_accept;
import static com.ellelin.alarmclock.R.id.ll_alarm_date;
import static com.ellelin.alarmclock.R.id.ll_alarm_delete;
import static com.ellelin.alarmclock.R.id.ll_alarm_list;
import static com.ellelin.alarmclock.R.id.ll_alarm_math;
import static com.ellelin.alarmclock.R.id.ll_alarm_skake;
import static com.ellelin.alarmclock.R.id.nap_llyt;
import static com.ellelin.alarmclock.R.id.np_edit_first;
import static com.ellelin.alarmclock.R.id.np_edit_second;
import static com.ellelin.alarmclock.R.id.ring_llyt;
import static com.ellelin.alarmclock.R.id.sure_btn;
import static com.ellelin.alarmclock.R.id.switch_alarm_on_off;
import static com.ellelin.alarmclock.R.id.tag_edit_text;
import static com.ellelin.alarmclock.R.id.tv_alarm_countdown;
import static com.ellelin.alarmclock.R.id.tv_alarm_empty;
import static com.ellelin.alarmclock.R.id.tv_alarm_repeat;
import static com.ellelin.alarmclock.R.id.tv_alarm_time;
import static com.ellelin.alarmclock.R.id.tv_am_or_pm;
import static com.ellelin.alarmclock.R.id.tv_weekend;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ellelin.alarmclock.activities.AddAlarmActivity;
import com.ellelin.alarmclock.activities.AlarmClockAddFinishActivity;
import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.activities.AlarmRingActivity;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.MathEditActivity;
import com.ellelin.alarmclock.activities.NapEditActivity;
import com.ellelin.alarmclock.activities.RingSelectActivity;
import com.ellelin.alarmclock.activities.ShakeEditActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.broadcast.CloseAlarmClockBroadcastReceiver;
import com.ellelin.alarmclock.broadcast.JumpNextAlarmClockBroadcastReceiver;
import com.ellelin.alarmclock.service.DaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;
import app.util.AppState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The alarm list, edit screen, first-run quick add, reboot and notification, each from where the
 * app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared store that the tests read back; ids start at 1 in insertion order, as the assertions
     * expect.
     */
    private final AlarmClockManager store = AlarmClockManager.getInstance();
    /**
     * Shadow of the system AlarmManager, used to read and fire what the app scheduled.
     */
    private final ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
    private ActivityController<MainActivity> mainCtl;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity a, int id) {
        // Moves the Robolectric clock one second forward before each tap, so successive taps are a
        // second apart.
        SystemClock.sleep(1000);
        a.findViewById(id).performClick();
        idle();
    }

    private String text(Object in, int id) {
        // Accepts an Activity or a View, so the same helper reads screen fields and list-row
        // fields.
        return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    private void stored(int hour, int minute, String weeks) {
        // Each call inserts a switched-on alarm with tag "Work" and ring url "default_ring_url";
        // weeks null means once.
        AlarmClock a = new AlarmClock();
        a.setHour(hour);
        a.setMinute(minute);
        a.setWeeks(weeks);
        a.setTag("Work");
        a.setRingUrl("default_ring_url");
        a.setOnOff(true);
        store.insert(a);
    }

    private MainActivity startMain() {
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainCtl.get();
    }

    /** The newest started activity of cls, popping newer ones. */
    private Intent started(Class<?> cls) {
        Intent i;
        // Drains the queue: intents of other classes, or without a component, are dropped on the
        // way and cannot be found by a later call. Returns null if nothing matches.
        while ((i = shadowOf(app).getNextStartedActivity()) != null
                && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
        }
        return i;
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Building from the intent the app started keeps its extras, such as the alarm being
        // edited.
        T a = Robolectric.buildActivity(cls, started(cls)).setup().get();
        idle();
        return a;
    }

    private void back(Activity caller, Activity done) {
        // ShadowActivity finds the caller's request code by the intent it started, so passing
        // done's own intent routes the result to the right request.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private void pick(Activity edit, int row, Class<? extends Activity> cls, int first, int second) {
        // Taps the row, opens the editor it started, sets both pickers and confirms, then returns
        // the result to the edit screen.
        click(edit, row);
        Activity e = open(cls);
        ((NumberPicker) e.findViewById(np_edit_first)).setValue(first);
        ((NumberPicker) e.findViewById(np_edit_second)).setValue(second);
        click(e, btn_edit_ok);
        back(edit, e);
    }

    private Activity openEdit(View opener) {
        opener.performClick();
        return open(AlarmClockEditActivity.class);
    }

    private void finishEdit(Activity edit, int button) {
        click(edit, button);
        // Main is paused before and resumed after the result arrives, as when a real activity
        // returns to it.
        mainCtl.pause();
        back(mainCtl.get(), edit);
        mainCtl.resume();
        idle();
    }

    private Map<Integer, ScheduledAlarm> scheduled() {
        Map<Integer, ScheduledAlarm> map = new HashMap<>();
        for (ScheduledAlarm s : am.getScheduledAlarms()) {
            // Only alarms whose intent carries "alarm_clock_bundle" are mapped; others in the
            // AlarmManager are ignored.
            Bundle b = shadowOf(s.operation).getSavedIntent().getBundleExtra("alarm_clock_bundle");
            if (b != null) {
                map.put(((AlarmClock) b.getParcelable("alarm_clock")).getId(), s);
            }
        }
        return map;
    }

    private View row(int index) {
        // Rows are read from MainActivity's list in display order, not by id.
        return ((ViewGroup) mainCtl.get().findViewById(ll_alarm_list)).getChildAt(index);
    }

    @Test
    public void alarmList() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(tv_alarm_empty).getVisibility());
        // Inserted as id 1 at 08:00; the alarm added through the button next becomes id 2.
        stored(8, 0, "1,2,3,4,5,");
        finishEdit(openEdit(main.findViewById(btn_add_alarm)), ll_action_accept);
        assertEquals(2, started(AlarmClockAddFinishActivity.class).<AlarmClock>getParcelableExtra("alarm_clock").getId());
        // The new alarm's defaults are 12:00 AM once, and it sorts before 08:00 into row 0,
        // leaving id 1 in row 1.
        assertEquals("12:00 AM Once", text(row(0), tv_alarm_time) + " " + text(row(0), tv_am_or_pm) + " " + text(row(0), tv_alarm_repeat));
        assertTrue(scheduled().containsKey(2));

        row(1).findViewById(switch_alarm_on_off).performClick();
        assertFalse(store.query(1).isOnOff());
        // Row 0 is id 2; deleting it leaves nothing scheduled, because id 1 was just switched off.
        finishEdit(openEdit(row(0)), ll_alarm_delete);
        assertTrue(store.query(2) == null && scheduled().isEmpty());
        // Row 0 is now id 1, and saving it through the edit screen turns it back on and schedules
        // it.
        finishEdit(openEdit(row(0)), ll_action_accept);
        assertTrue(store.query(1).isOnOff() && scheduled().containsKey(1));
    }

    @Test
    public void editScreen() {
        stored(7, 30, "1,2,3,4,5,");
        // A saved "alarm_gradually_length" of 30 is expected to appear in the saved alarm.
        app.getSharedPreferences("extra_weac_shared_preferences_file", 0).edit().putInt("alarm_gradually_length", 30).apply();
        startMain();
        Activity edit = openEdit(row(0));
        for (int button : new int[]{cancel_btn, sure_btn}) {
            click(edit, ll_alarm_date);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TimePicker) dialog.findViewById(alarm_edit_change_time_picker)).setCurrentHour(6);
            dialog.findViewById(button).performClick();
            // Cancel keeps 07:30; sure applies the picked hour 6 and gives 06:30.
            assertEquals(button == sure_btn ? "06:30" : "07:30", text(edit, tv_alarm_time));
        }
        click(edit, tv_weekend);
        ((EditText) edit.findViewById(tag_edit_text)).setText("");
        pick(edit, nap_llyt, NapEditActivity.class, 20, 5);
        pick(edit, ll_alarm_math, MathEditActivity.class, 4, 0);
        pick(edit, ll_alarm_skake, ShakeEditActivity.class, 5, 0);
        click(edit, ring_llyt);
        shadowOf(edit).receiveResult(started(RingSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("ring_url", "content://bell"));
        finishEdit(edit, ll_action_accept);

        AlarmClock a = store.query(1);
        // Expected trace: tv_weekend extends weeks to all seven days; the cleared tag is saved as
        // "Alarm"; the later shake pick makes alarm_shake the method; picker 5 gives shake count
        // 50; math level 4 stays from its pick; autoClose reads 100.
        assertEquals("6 1,2,3,4,5,6,7 Alarm 20/5 alarm_shake 50 4 content://bell 30/100", a.getHour() + " " + a.getWeeks() + " " + a.getTag()
                + " " + a.getNapInterval() + "/" + a.getNapTimes() + " " + a.getMethod() + " " + a.getShakeCount() + " " + a.getMathLevel() + " " + a.getRingUrl()
                + " " + a.getGraduallyLength() + "/" + a.getAutoClose());
        // The scheduled trigger must equal the next 06:30 on one of those weekdays.
        assertEquals(AlarmScheduler.getNextAlarmTime(6, 30, a.getWeeks()), scheduled().get(1).triggerAtTime);
    }

    @Test
    public void firstRunQuickAdd() {
        // With no alarms stored, starting MainActivity is expected to launch AddAlarmActivity.
        startMain();
        Activity add = open(AddAlarmActivity.class);
        click(add, btn_add_alarm);
        // The quick add stores 07:00 once as id 1 and schedules it at the next 07:00.
        assertTrue(add.isFinishing() && scheduled().get(1).triggerAtTime == AlarmScheduler.getNextAlarmTime(7, 0, null));
        Activity finish = open(AlarmClockAddFinishActivity.class);
        assertEquals("07:00", text(finish, tv_alarm_time));
        assertTrue(text(finish, tv_alarm_countdown).startsWith("Rings in"));
        click(finish, btn_add_finish_close);
        assertTrue(finish.isFinishing());

        store.delete(1);
        startMain();
        // After the only alarm is deleted, a new start no longer opens the quick add, so the empty
        // list alone does not bring it back.
        assertNull(started(AddAlarmActivity.class));
    }

    /** Once: within a day; today's weekday only, past: in a week (DST: +-1 h). */
    @Test
    public void rebootSchedulesAlarmsThatAreOn() {
        Calendar past = Calendar.getInstance();
        // One minute in the past, so every alarm stored below has just been missed today.
        past.add(Calendar.MINUTE, -1);
        int h = past.get(Calendar.HOUR_OF_DAY), m = past.get(Calendar.MINUTE);
        stored(h, m, null);
        // Maps Calendar's Sunday=1 to 7 and Monday=2 to 1, so the repeat day is today's weekday
        // and the next ring is about a week away.
        stored(h, m, (past.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 + ",");
        stored(h, m, null);
        store.setAlarmOn(false, 3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot broadcast is expected to start DaemonService, and the test runs that service so
        // its start command reschedules from the store.
        Robolectric.buildService(DaemonService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        long day = 86400000, inDay = scheduled().get(1).triggerAtTime - System.currentTimeMillis();
        long inWeek = scheduled().get(2).triggerAtTime - System.currentTimeMillis();
        // Alarm 3 is switched off, so only alarms 1 and 2 are scheduled; the once alarm rings
        // tomorrow, within a day.
        assertTrue(scheduled().size() == 2 && inDay > 0 && inDay <= day);
        assertTrue(inWeek > 7 * day - 7200000 && inWeek <= 7 * day + 3600000);
    }

    @Test
    public void notificationSkipsAndSwitches() throws Exception {
        stored(7, 0, "1,2,3,4,5,6,7");
        AlarmScheduler.refreshAlarms(app);
        startMain();

        send(JumpNextAlarmClockBroadcastReceiver.class);
        assertTrue(store.query(1).isOnJump());
        // Firing the skipped alarm starts no ring screen, clears the skip flag and schedules the
        // next day.
        am.fireAlarm(scheduled().get(1));
        idle();
        assertNull(started(AlarmRingActivity.class));
        assertTrue(!store.query(1).isOnJump() && scheduled().containsKey(1));

        send(CloseAlarmClockBroadcastReceiver.class);
        // The close button switches the alarm off, so it disappears from the AlarmManager, the
        // list switch and the notification icon.
        assertFalse(store.query(1).isOnOff() || scheduled().containsKey(1));
        assertFalse(((CompoundButton) row(0).findViewById(switch_alarm_on_off)).isChecked());
        View views = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(AlarmNotificationHelper.NOTIFICATION_ID).contentView.apply(app, null);
        ImageView icon = (ImageView) views.findViewById(iv_alarm_on_or_off);
        assertEquals(com.ellelin.alarmclock.R.drawable.btn_switch_off_trans, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A skipped one-shot alarm is off; switched on in the list, or edited and saved, it rings again. */
    @Test
    public void skippedOnceAlarmSwitchedOnAgainRings() throws Exception {
        stored(7, 0, null);
        AlarmScheduler.refreshAlarms(app);
        startMain();
        send(JumpNextAlarmClockBroadcastReceiver.class);
        // Skipping a once alarm switches it off as well as marking it skipped.
        assertFalse(store.query(1).isOnOff());
        ((CompoundButton) row(0).findViewById(switch_alarm_on_off)).performClick();
        // Switching it back on in the list clears the skip flag.
        assertFalse(store.query(1).isOnJump());
        send(JumpNextAlarmClockBroadcastReceiver.class);
        // Skipped again, the alarm is saved through the edit screen, after which its firing must
        // start AlarmRingActivity.
        finishEdit(openEdit(row(0)), ll_action_accept);
        AppState.lastRingTime = 0;
        am.fireAlarm(scheduled().get(1));
        idle();
        assertNotNull(started(AlarmRingActivity.class));
    }

    /** Taps the notification's button that sends to receiver. */
    private void send(Class<?> receiver) throws Exception {
        // FLAG_NO_CREATE only returns the PendingIntent the notification already created; if there
        // is none, getBroadcast returns null and the send call fails the test.
        PendingIntent.getBroadcast(app, 0, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        idle();
    }
}

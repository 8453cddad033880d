/*
 * Exercises MainActivity under Robolectric across tab and page switching, the go_pager extra, the
 * more-menu popup, the back-key exit and the work done on first start. Most tests go through
 * launch, which sets up the activity and then idles the main looper so that posted work has run
 * before anything is asserted. State passes between the activity and the tests through the
 * preferences file read by prefs, the static AppState.status field and the EventDispatcher
 * singleton. The back-key test subscribes to that singleton and unregisters in a finally block.
 * Started activities are read back in order from the shadow's started-activity queue.
 */
package com.ellelin.alarmclock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.SettingActivity;
import com.ellelin.alarmclock.activities.SleepTimingActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.Event.ExitResetEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.AppState;
import app.util.EventDispatcher;

/**
 * The main screen: tabs and pages, go_pager, the more menu, double back and the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch(Intent intent) {
        // A null intent is passed straight to buildActivity, and idling afterwards lets handlers
        // posted during onCreate or onResume finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences prefs(Context context) {
        // This is the same private preferences file the activity writes, so the assertions see its
        // stored flags and install time.
        return context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndTheTimerButtonIsRemembered() {
        MainActivity activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.fragment_container);
        // Page 1 is the default. Each page has its own underline view, which is VISIBLE for the
        // current tab and INVISIBLE for the others.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_line_bed).getVisibility());

        activity.findViewById(R.id.tab_alarm_clock).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_line_alarm).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_line_bed).getVisibility());

        pager.setCurrentItem(2);
        // The idle lets the page-change callback run, and that callback shows the timer button and
        // underline for page 2.
        shadowOf(Looper.getMainLooper()).idle();
        View timerButton = activity.findViewById(R.id.fl_btn_timer_enter);
        assertEquals(View.VISIBLE, timerButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_line_timer_watch).getVisibility());

        // Each click flips "is_show_stop_watch". The default passed to getBoolean is always the
        // opposite of the expected value, so a key that was never written fails the check.
        timerButton.performClick();
        assertFalse(prefs(activity).getBoolean("is_show_stop_watch", true));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        timerButton.performClick();
        assertTrue(prefs(activity).getBoolean("is_show_stop_watch", false));

        activity.findViewById(R.id.tab_theme).performClick();
        assertEquals(3, pager.getCurrentItem());
        // On page 3 the timer button is GONE, not just INVISIBLE, so it takes no layout space
        // there.
        assertEquals(View.GONE, timerButton.getVisibility());
    }

    @Test
    public void goPagerOpensPageTwoInStopwatchOrTimerMode() {
        // go_pager 2 opens page 2, and per the asserts it stores false, which is timer mode.
        Intent timer = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_pager", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, timer).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.fragment_container);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(prefs(activity).getBoolean("is_show_stop_watch", true));

        activity.findViewById(R.id.tab_alarm_clock).performClick();
        // go_pager is not a page index: after the tab click has moved to page 0, a new intent with
        // go_pager 1 still lands on page 2, now with the flag true, which is stopwatch mode.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("go_pager", 1));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(prefs(activity).getBoolean("is_show_stop_watch", false));
    }

    @Test
    public void moreMenuOpensSettingsNightClockFeedbackAndRate() {
        MainActivity activity = launch(null);
        List<Intent> started = new ArrayList<>();
        // The popup is reopened for each entry because clicking an entry dismisses it. The four
        // started intents are collected in this order and checked by index below.
        int[] items = {R.id.tv_setting, R.id.tv_bed_clock, R.id.tv_feedback, R.id.tv_rate};
        for (int item : items) {
            activity.findViewById(R.id.tab_more).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(item).performClick();
            assertFalse(popup.isShowing());
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(SettingActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(SleepTimingActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.get(2).getAction());
        assertEquals("https", started.get(2).getData().getScheme());
        // No store app: the store's web page.
        assertEquals("http", started.get(3).getData().getScheme());
        assertEquals("play.google.com", started.get(3).getData().getHost());

        // Once a package with the store's name is installed, rate sends a market: URI aimed at
        // that package, with this app's package name as the id query parameter.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        activity.findViewById(R.id.tab_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
        assertEquals("com.android.vending", market.getPackage());
        assertEquals(activity.getPackageName(), market.getData().getQueryParameter("id"));
    }

    public static class ExitListener {
        int resets;

        @Subscribe
        public void onExit(ExitResetEvent event) {
            resets++;
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndResets() throws InterruptedException {
        MainActivity activity = launch(null);
        ExitListener listener = new ExitListener();
        EventDispatcher.getInstance().register(listener);
        try {
            // A non-zero status is set first so that the reset to 0 on exit can be seen.
            AppState.status = 1;
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The first press is consumed (returns true), shows the press-again toast and leaves
            // the activity open.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            // Waiting 2.1 s, which is past the two-second window, turns the next press into a
            // fresh first press. The press right after it then falls inside the window.
            Thread.sleep(2100);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertFalse("a slow second press only shows the hint again", activity.isFinishing());

            // A second press within the window finishes the activity, sets AppState.status to 0
            // and posts exactly one ExitResetEvent.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(activity.isFinishing());
            assertEquals(0, AppState.status);
            assertEquals(1, listener.resets);
        } finally {
            // Unregistering in the finally block keeps the bus singleton from holding this
            // listener into later tests.
            EventDispatcher.getInstance().unregister(listener);
        }
    }

    @Test
    public void firstStartAsksForOverlayKeepsInstallTimeAndPostsNextAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        // An enabled 06:30 alarm is stored before launch, so startup has a next alarm to post as
        // the notification under AlarmNotificationHelper.NOTIFICATION_ID.
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(6);
        alarm.setMinute(30);
        alarm.setOnOff(true);
        alarm.setTag("Wake");
        AlarmClockManager.getInstance().insert(alarm);

        // With overlays denied, the first start calls startActivityForResult with
        // ACTION_MANAGE_OVERLAY_PERMISSION and a package: URI for this app.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch(null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        // The default of 0 stands for "never written", so a non-zero value proves that the first
        // start stored an install time.
        long installTime = prefs(context).getLong("install_app_time", 0);
        assertNotEquals(0, installTime);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(AlarmNotificationHelper.NOTIFICATION_ID));

        // A second start keeps the install time; with the permission granted nothing is asked.
        ShadowSettings.setCanDrawOverlays(true);
        // Clearing the queue means the next check sees only what the second launch starts. Moving
        // the clock two days ahead makes any rewritten install time differ from the first one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        MainActivity again = launch(null);
        assertEquals(installTime, prefs(context).getLong("install_app_time", 0));
        Intent next = shadowOf(again).getNextStartedActivity();
        // This passes when nothing is started, or when the first started intent is something other
        // than the overlay request.
        assertTrue(next == null || !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction()));
    }

    @Test
    public void romThatKeepsItsOwnPermissionGetsItsOwnRequest() {
        // The manufacturer is set and the overlay app op is set to MODE_IGNORED for this uid and
        // package, so startup takes the vendor-specific path.
        ShadowBuild.setManufacturer("Xiaomi");
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:system_alert_window", Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        MainActivity activity = launch(null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Drains the started-activity queue until the vendor permission-editor intent appears. If
        // it was never started, the loop ends on null and the assert fails.
        while (request != null && !"miui.intent.action.APP_PERM_EDITOR".equals(request.getAction())) {
            request = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(request);
        assertEquals(activity.getPackageName(), request.getStringExtra("extra_pkgname"));
    }
}

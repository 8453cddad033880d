/*
 * Tests the theme and settings screens. The first test picks built-in wallpaper 2 on the theme tab
 * and expects its top-left pixel on three screens, then simulates a gallery pick by serving a PNG
 * at a content URI and returning that URI as the result. The second test shifts the default time
 * zone so the real clock reads 23:30, then toggles the lock-screen and charging night-clock
 * switches and checks which screens a screen-on and a power broadcast start.
 */
package com.ellelin.alarmclock.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.activities.AlarmCloseAfterActivity;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.SettingActivity;
import com.ellelin.alarmclock.service.DaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Theme and settings. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingTest {

    /** Native graphics, as the README's start runs: the picked photo is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedWallpaperShowsOnEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_theme).performClick();
        ((ViewGroup) main.findViewById(R.id.ll_wallpapers)).getChildAt(2).performClick();
        // Decodes the resource itself, so each screen's wallpaper can be compared with it by pixel
        // (0, 0).
        int wallpaper2 = BitmapFactory.decodeResource(main.getResources(), R.drawable.wallpaper_2).getPixel(0, 0);
        for (Activity screen : new Activity[]{main, Robolectric.buildActivity(AlarmClockEditActivity.class).setup().get(),
                Robolectric.buildActivity(AlarmCloseAfterActivity.class).setup().get()}) {
            assertEquals(wallpaper2, wallpaper(screen).getPixel(0, 0));
        }

        main.findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A solid 2x2 image saved as PNG, which is lossless, so any pixel, here (1, 1), must come
        // back as exactly that color.
        Bitmap.createBitmap(new int[]{0xFFE0A030, 0xFFE0A030, 0xFFE0A030, 0xFFE0A030}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Returns the picker's result with the photo's URI as its data, as a gallery would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(0xFFE0A030, wallpaper(main).getPixel(1, 1));
    }

    /**
     * Expects iv_wallpaper to hold a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap wallpaper(Activity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_wallpaper)).getDrawable()).getBitmap();
    }

    @Test
    public void switchesTurnLockScreenAndNightClockOnAndOff() {
        // The receiver reads real time: use a zone where it is 23:30.
        TimeZone zone = TimeZone.getDefault();
        // 84600000 ms is 23.5 h; subtracting the milliseconds since UTC midnight gives an offset
        // that makes local time read 23:30. For example, at 10:00 UTC (36000000) the offset is
        // 48600000, +13.5 h.
        long offset = 84600000L - new Date().getTime() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "night"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildService(DaemonService.class).create();
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The first pass expects the clicks to turn both features off and the second to turn
            // them back on.
            for (boolean on : new boolean[]{false, true}) {
                settings.findViewById(R.id.sw_lock_screen).performClick();
                settings.findViewById(R.id.sw_screen_saver_charge).performClick();
                // Clears earlier starts so only the screens these two broadcasts open are counted.
                shadowOf(app).clearNextStartedActivities();
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
                app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
                shadowOf(Looper.getMainLooper()).idle();
                String started = "";
                // Joins the class names of all started screens so both can be checked with
                // contains.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started += i.getComponent().getClassName();
                }
                assertEquals(on, started.contains("LockScreenActivity"));
                assertEquals(on, started.contains("SleepTimingActivity"));
            }
        } finally {
            // Restores the zone even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}

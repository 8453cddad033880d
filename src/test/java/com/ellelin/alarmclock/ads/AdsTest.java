/*
 * Robolectric tests of the ad code, driven through the shared AdManager instance and its config.
 * The full-screen test starts MainActivity and the edit screen and checks the latest dialog. The
 * tint test builds its own AdmobNativeLoader and reads the title colour. The in-page test uses
 * MainActivity's ad slot, and one test disables the config to expect no ad. The cache test drives
 * AdFileCache on files whose modification times it sets, and the palette test feeds a built bitmap
 * to PaletteExtractor. Loaded ad titles are asserted to equal their ad unit or placement id.
 */
package com.ellelin.alarmclock.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.activities.MainActivity;
import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.palette.PaletteExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.util.AdConfig;
import app.util.AdFileCache;
import app.util.AdManager;
import app.util.AdmobNativeLoader;
import app.util.AppState;

/** The full-screen and in-page ads, the AdMob tint, the ad file cache, the palette. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test reads and changes the config through this instance before starting the activity
     * under test.
     */
    private final AdManager ads = AdManager.getInstance(app);

    /** Idles the main looper until done holds; the AdMob tint runs on a thread of its own. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s; the final assertTrue turns a
        // timeout into a test failure.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void fullScreenAdShowsOnStartAndOnNthEditOpen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the splash native loader reports loaded before looking for its dialog.
        idleUntil(() -> ads.getAdmobNativeLoader().isLoaded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.ads_plugin_native_ad_title);
        // The title is expected to equal the configured ad unit id.
        assertEquals(ads.getConfig().admobSplashNative.adUnitId, title.getText().toString());
        dialog.dismiss();

        // The count runs from full_open_alarm_edit; the last two openings are the ones that matter.
        AppState.adAddCount = Integer.parseInt(ads.getConfigValue("full_open_alarm_edit", null)) - 2;
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(AlarmClockEditActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i == 1, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void admobTintGivesBlackTextOnLightImageWhiteOnDark() throws Exception {
        assertEquals(Color.BLACK, loadedAdmobTitle("test-light").getCurrentTextColor());
        assertEquals(Color.WHITE, loadedAdmobTitle("test-dark").getCurrentTextColor());
    }

    private TextView loadedAdmobTitle(String adUnitId) throws Exception {
        // Changed before the new loader's loadConfig, so that loader uses the test id.
        ads.getConfig().admobSplashNative.adUnitId = adUnitId;
        AdmobNativeLoader loader = new AdmobNativeLoader(app);
        loader.loadConfig();
        loader.loadAd();
        final ViewGroup container = (ViewGroup) loader.getView();
        // Done once the first child has a BitmapDrawable background, the point at which the title
        // colour is compared.
        idleUntil(() -> container.getChildCount() > 0
                && container.getChildAt(0).getBackground() instanceof BitmapDrawable);
        return container.findViewById(R.id.ads_plugin_native_ad_title);
    }

    @Test
    public void inPageAdShowsTitleAndNextLoadsAnother() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View slot = main.findViewById(com.ellelin.alarmclock.R.id.fl_ad);
        TextView title = slot.findViewById(R.id.ads_plugin_native_ad_title);
        String placementId = ads.getConfig().facebookGalleryNative.placementId;
        // The in-page ad title is expected to equal the configured placement id.
        assertEquals(placementId, title.getText().toString());

        // Clearing the title first proves that the text after the idle comes from the new load.
        title.setText("");
        slot.findViewById(R.id.ads_plugin_native_next).performClick();
        // The progress bar shows synchronously on the click, before the looper runs the load.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.ads_plugin_pb).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(placementId, title.getText().toString());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.ads_plugin_native_next).getVisibility());
    }

    @Test
    public void disabledSlotOrEmptyIdLoadsNothing() {
        AdConfig config = ads.getConfig();
        // Turns off the splash slot and empties the in-page placement id before MainActivity
        // starts.
        config.admobSplashNative.enable = 0;
        config.facebookGalleryNative.placementId = "";
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.getAdmobNativeLoader().isLoaded());
        // Null means no dialog at all was created during this test.
        assertNull(ShadowDialog.getLatestDialog());
        TextView title = main.findViewById(R.id.ads_plugin_native_ad_title);
        assertEquals("", title.getText().toString());
    }

    @Test
    public void cacheReturnsNewestUnusedReleasesDeletesAndExpires() {
        // Directory where the assertions below expect writeCacheFile to have put the files.
        File dir = new File("/data/data/" + app.getPackageName() + "/adCache/facebook/test/unit");
        AdFileCache.writeCacheFile("old", "test", "unit", "a");
        AdFileCache.writeCacheFile("new", "test", "unit", "b\nc");
        long now = System.currentTimeMillis();
        // Makes "new" the newer file: modified 1 s ago against 60 s ago for "old".
        new File(dir, "old").setLastModified(now - 60000);
        new File(dir, "new").setLastModified(now - 1000);

        AdFileCache.CacheEntry entry = AdFileCache.readCache("test", "unit");
        assertEquals("new", entry.fileName);
        // The stored "b\nc" reads back as "bc", without the line break.
        assertEquals("bc", entry.content);
        assertEquals("old", AdFileCache.readCache("test", "unit").fileName);
        // A third read finds nothing, because both files were handed out and neither has been
        // released.
        assertNull(AdFileCache.readCache("test", "unit"));
        AdFileCache.releaseFile("new");
        // Releasing "new" makes it available again, and as the newest it is returned first.
        assertEquals("new", AdFileCache.readCache("test", "unit").fileName);

        AdFileCache.deleteCacheFile("new", "test", "unit");
        AdFileCache.releaseFile("new");
        AdFileCache.releaseFile("old");
        // "old" is moved to 3601000 ms in the past, just over an hour, so the next read returns
        // null and removes the file.
        new File(dir, "old").setLastModified(now - 3601000);
        assertNull(AdFileCache.readCache("test", "unit"));
        assertFalse(new File(dir, "old").exists());
        // Removes the emptied unit and test directories that the cache writes created.
        dir.delete();
        dir.getParentFile().delete();
    }

    @Test
    public void paletteTakesMajorityEdgeColour() {
        int blue = 0xFF3050A0, red = 0xFF802020, yellow = 0xFFFFFF00;
        int[] pixels = new int[120 * 120];
        Arrays.fill(pixels, yellow);
        for (int y = 0; y < 120; y++) {
            // Column 0 is the only non-yellow part: rows 0 to 99 blue and 100 to 119 red. The
            // expected colour is blue, the majority in that column, even though yellow fills every
            // other pixel.
            pixels[y * 120] = y < 100 ? blue : red;
        }
        PaletteExtractor palette = new PaletteExtractor(Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888));
        assertEquals(blue, palette.getBackgroundColor());
    }
}

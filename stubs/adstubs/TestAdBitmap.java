// Shared by the AdMob and Audience Network stand-ins (part of neither SDK): a test ad's image.
package adstubs;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Locale;

public final class TestAdBitmap {

    private TestAdBitmap() {
    }

    /** A 120x60 solid image made from the ad's id. */
    public static Bitmap create(String id) {
        int[] pixels = new int[120 * 60];
        Arrays.fill(pixels, testColor(id));
        return Bitmap.createBitmap(pixels, 120, 60, Bitmap.Config.ARGB_8888);
    }

    /** Light for ids containing "light", dark for "dark", otherwise a mid tone from the hash. */
    private static int testColor(String id) {
        String lower = id.toLowerCase(Locale.US);
        if (lower.contains("light")) {
            return 0xFFE0E0E0;
        }
        if (lower.contains("dark")) {
            return 0xFF202040;
        }
        int hash = id.hashCode();
        int r = 64 + ((hash >>> 16) & 0x7F);
        int g = 64 + ((hash >>> 8) & 0x7F);
        int b = 64 + (hash & 0x7F);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}

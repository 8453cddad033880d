/*
 * Tells the two manufacturers apart by Build.MANUFACTURER, ignoring case; reads the
 * system-alert-window app op for this app's uid; and launches a vendor-specific intent.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * ROMs (Xiaomi, Meizu) that keep their own overlay permission instead of the standard one.
 */
public class RomUtils {
    public static boolean needsRomPermission() {
        return isXiaomi() || isMeizu();
    }

    private static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasRomPermission(Context context) {
        // Below API 19 the app op check is skipped and the permission is counted as granted.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts;
        // ignored, errored or default modes give false.
        return manager.checkOpNoThrow("android:system_alert_window", Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the ROM's permission screen for this app, or the app's settings page. */
    public static void requestRomPermission(Activity activity) {
        Intent intent;
        // Any device that is not Xiaomi gets the Meizu intent, so this is meant to follow a true
        // needsRomPermission.
        if (isXiaomi()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", activity.getPackageName());
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settings.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(settings);
        }
    }
}

package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ellelin.alarmclock.activities.LockScreenActivity;

/**
 * Opens the app's lock screen and refreshes it while it is shown.
 */
public class LockScreenHelper {
    private static LockScreenActivity shown;

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static void show(Context context, boolean newTask) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the lock screen as it opens (with itself) and closes (with null). */
    public static void setShown(LockScreenActivity activity) {
        shown = activity;
    }

    public static void update() {
        if (shown != null) {
            shown.refresh();
        }
    }
}

/*
 * Turns the screen on for up to ten seconds with a timed full wake lock.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenHelper {
    /** Wakes the screen for a short while. */
    @SuppressWarnings("deprecation")
    public static void turnScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // ACQUIRE_CAUSES_WAKEUP lights the screen when the lock is acquired, rather than only
            // keeping a lit screen on.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarmclock:screen");
            // The timed acquire releases itself after 10000 ms, so no release call is needed.
            wakeLock.acquire(10000);
        }
    }
}

package app.util;

/**
 * Process-wide state shared by the screens and receivers.
 */
public class AppState {
    /** Edit-screen opens since the last full-screen ad. */
    public static int adAddCount;
    /** How often the edit screen has opened with its method list expanded. */
    public static int methodExpandCount;
    /** Stopwatch/timer state; 0 after an exit. */
    public static int status;
    /** elapsedRealtime of the last accepted ring. */
    public static long lastRingTime;
    /** 1 for a first ring, 2 for a nap repeat. */
    public static int strikerLevel;
    public static boolean isUserPresent;
    /** While true, screen changes are not saved as sleep records. */
    public static boolean isRecordSuppressed;
}

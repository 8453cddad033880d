/*
 * Builds one event name from category, action and an optional label and records it with a count of
 * 1 through AdManager's position logger, through one shared instance.
 */
package app.util;

import android.content.Context;

/**
 * English-named events, counted once each by AdManager's position logger.
 */
public class LogTracker {
    private static LogTracker instance;
    private final AbstractEventLogger logger;

    private LogTracker(Context context) {
        logger = AdManager.getInstance(context).getPositionLogger();
    }

    public static synchronized LogTracker getInstance(Context context) {
        // The instance is rebuilt when AdManager now returns a different position logger (compared
        // by reference).
        if (instance == null || instance.logger != AdManager.getInstance(context).getPositionLogger()) {
            instance = new LogTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        // Joins with underscores, so "alarm" and "add" become "alarm_add".
        logger.logEvent(category + "_" + action, 1);
    }

    /**
     * The label is added as a third part, so "alarm", "add", "once" become "alarm_add_once".
     */
    public void logLabeledEvent(String category, String action, String label) {
        logger.logEvent(category + "_" + action + "_" + label, 1);
    }
}

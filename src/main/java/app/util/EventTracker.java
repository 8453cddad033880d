/*
 * Forwards screen and action events to the event logger that AdManager returns, through one shared
 * instance.
 */
package app.util;

import android.content.Context;

/**
 * Screen and action events, handed to AdManager's event logger.
 */
public class EventTracker {
    private static EventTracker instance;
    private final AbstractFirebaseLogger logger;

    private EventTracker(Context context) {
        logger = AdManager.getInstance(context).getEventLogger();
    }

    public static synchronized EventTracker getInstance(Context context) {
        // The instance is rebuilt when AdManager now returns a different logger object (compared
        // by reference), so getInstance never hands back a tracker bound to an older logger.
        if (instance == null || instance.logger != AdManager.getInstance(context).getEventLogger()) {
            // The application context is stored, so no activity is held.
            instance = new EventTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackEvent(String category, String action) {
        logger.logEvent(category, action);
    }

    public void trackLabeledEvent(String category, String action, String label) {
        logger.logEvent(category, action, label);
    }
}

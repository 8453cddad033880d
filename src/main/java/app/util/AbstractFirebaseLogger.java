package app.util;

/**
 * Every overload is a no-op, so subclasses override only what they use.
 */
public abstract class AbstractFirebaseLogger {

    public void logEvent(String eventName, String value) {}

    public void logEvent(String eventName, String show1, String show2) {}

    public void logEvent(String eventName, String show1, long value) {}

    public void logEvent(String eventName, long value) {}
}

/*
 * Base logger with four empty logEvent overloads; any overload a subclass does not override
 * silently discards the event.
 */
package app.util;

public abstract class AbstractFirebaseLogger {

    public void logEvent(String eventName, String value) {}

    public void logEvent(String eventName, String action, String label) {}

    public void logEvent(String eventName, String action, long value) {}

    public void logEvent(String eventName, long value) {}
}

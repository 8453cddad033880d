/*
 * Holds a single Bus, created when the class loads, that does no thread checks on posts or
 * registrations.
 */
package app.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public class EventDispatcher {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}

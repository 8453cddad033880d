/*
 * Prints only the event name of numeric events to stdout; other overloads stay silent.
 */
package app.util;

public class DebugFacebookLogger extends AbstractEventLogger {
	@Override
	public void logEvent(String name, double value) {
		System.out.println("DebugFacebook, name=" + name);
	}
}

/*
 * Base event logger whose three overloads do nothing until a subclass overrides them.
 */
package app.util;

public abstract class AbstractEventLogger {
	public void logEvent(String name, double value) {

	}

	public void logEvent(String name, String value) {

	}
	
	public void logEvent(String name, String action,String label) {

	}
}

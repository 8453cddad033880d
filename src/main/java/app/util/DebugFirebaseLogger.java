/*
 * Writes every event to the Android debug log under one tag, as name=value or name=action,label;
 * all four base overloads are overridden, so none is dropped.
 */
package app.util;

import android.util.Log;

public class DebugFirebaseLogger extends AbstractFirebaseLogger {

    @Override
    public void logEvent(String eventName, String value) {
        Log.d("DebugFireBase", eventName+"="+value);
    }

    @Override
    public void logEvent(String eventName, String action, String label) {
        Log.d("DebugFireBase",eventName+"="+action+","+label);
    }

    @Override
    public void logEvent(String eventName, String action, long value) {
        Log.d("DebugFireBase",eventName+"="+action+","+value);
    }

    @Override
    public void logEvent(String eventName, long value) {
        Log.d("DebugFireBase",eventName+"="+value);
    }
}

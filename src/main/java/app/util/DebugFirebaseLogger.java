package app.util;

import android.util.Log;

/**
 * Writes each overload to logcat under one tag, as name=value or name=first,second.
 */
public class DebugFirebaseLogger extends AbstractFirebaseLogger {

    @Override
    public void logEvent(String eventName, String value) {
        Log.d("DebugFireBase", eventName+"="+value);
    }

    @Override
    public void logEvent(String eventName, String show1, String show2) {
        Log.d("DebugFireBase",eventName+"="+show1+","+show2);
    }

    @Override
    public void logEvent(String eventName, String show1, long value) {
        Log.d("DebugFireBase",eventName+"="+show1+","+value);
    }

    @Override
    public void logEvent(String eventName, long value) {
        Log.d("DebugFireBase",eventName+"="+value);
    }
}

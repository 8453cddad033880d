/*
 * Creates and opens the app's SQLite file alarm_clock.db at schema version 1, with the alarm_clock
 * table that AlarmClockManager writes and reads and a sleep_record table.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite file: the alarms and the sleep records.
 */
public class AlarmDatabase extends SQLiteOpenHelper {
    private static AlarmDatabase instance;
    private final Context context;

    private AlarmDatabase(Context context) {
        super(context, "alarm_clock.db", null, 1);
        this.context = context;
    }

    /** One helper per application, opened on first use. */
    public static synchronized AlarmDatabase getInstance(Context context) {
        // Tied to the application context like AdManager, so callers from any screen share one
        // helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AlarmDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match those used by AlarmClockManager.values and read.
        // AUTOINCREMENT keeps ids of deleted alarms from being handed out again, which matters
        // because ids also serve as AlarmManager request codes.
        db.execSQL("CREATE TABLE alarm_clock (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER,"
                + " minute INTEGER, repeat TEXT, weeks TEXT, tag TEXT, ring_name TEXT, ring_url TEXT,"
                + " ring_pager INTEGER, volume INTEGER, vibrate INTEGER, nap INTEGER, nap_interval INTEGER,"
                + " nap_times INTEGER, on_off INTEGER, on_jump INTEGER, method TEXT, shake_count INTEGER,"
                + " math_level INTEGER, math_count INTEGER, auto_close INTEGER, alarm_remind INTEGER,"
                + " gradually_length INTEGER)");
        db.execSQL("CREATE TABLE sleep_record (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                + " awaken INTEGER, wake_time INTEGER, bed_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

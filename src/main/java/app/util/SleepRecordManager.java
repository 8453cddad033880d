/*
 * Inserts and reads rows of the sleep_record table through AlarmDatabase, opened with the
 * application context that SdkInitializer stores, so that context has to be set before these
 * methods run.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelin.alarmclock.bean.SleepStatisticsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored sleep records: each time the screen went dark or lit inside the bedtime window.
 */
public class SleepRecordManager {
    private static SleepRecordManager instance;

    public static synchronized SleepRecordManager getInstance() {
        if (instance == null) {
            instance = new SleepRecordManager();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // A writable database is fetched on each call rather than kept in a field.
        return AlarmDatabase.getInstance(SdkInitializer.getAppContext()).getWritableDatabase();
    }

    public void save(SleepStatisticsBean bean) {
        ContentValues values = new ContentValues();
        values.put("time", bean.getTime());
        // The flag is stored as 1 or 0 and read back by comparing the stored value with 1.
        values.put("awaken", bean.isAwaken() ? 1 : 0);
        values.put("wake_time", bean.getWakeTime());
        values.put("bed_time", bean.getBedTime());
        db().insert("sleep_record", null, values);
    }

    /** Records with from <= time <= to, oldest first. */
    public List<SleepStatisticsBean> queryRange(long from, long to) {
        List<SleepStatisticsBean> list = new ArrayList<>();
        Cursor cursor = db().query("sleep_record", new String[]{"time", "awaken", "wake_time", "bed_time"},
                "time >= ? AND time <= ?", new String[]{String.valueOf(from), String.valueOf(to)},
                null, null, "time, id");
        try {
            while (cursor.moveToNext()) {
                list.add(new SleepStatisticsBean(cursor.getLong(0), cursor.getInt(1) == 1,
                        cursor.getLong(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

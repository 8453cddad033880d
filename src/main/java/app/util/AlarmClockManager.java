/*
 * Stores alarms as rows of the alarm_clock table, turning each AlarmClock into ContentValues
 * through values and back through read, which both must name the same columns as the schema in
 * AlarmDatabase. Each call gets the database from the shared helper, so no connection is held
 * here. Only setAlarmOn reaches AlarmManager; insert, update, delete and setJumpState change the
 * row alone, and callers set or cancel the alarm through AlarmScheduler themselves. on_jump marks
 * a skipped ring, and switching an alarm on through setAlarmOn or update clears it.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelin.alarmclock.bean.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored alarms. Switching one on or off also sets or cancels it in AlarmManager.
 */
public class AlarmClockManager {
    private static AlarmClockManager instance;

    public static synchronized AlarmClockManager getInstance() {
        if (instance == null) {
            instance = new AlarmClockManager();
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper caches the database it opened, so calling this for every query reuses one
     * connection.
     */
    private SQLiteDatabase db() {
        return AlarmDatabase.getInstance(SdkInitializer.getAppContext()).getWritableDatabase();
    }

    /** All alarms, earliest time of day first. */
    public List<AlarmClock> queryAll() {
        List<AlarmClock> list = new ArrayList<>();
        // Alarms at the same hour and minute come back in id order, that is, in the order they
        // were inserted.
        Cursor cursor = db().query("alarm_clock", null, null, null, null, null, "hour, minute, id");
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public AlarmClock query(int id) {
        Cursor cursor = db().query("alarm_clock", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Null when no row has that id.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores a new alarm and gives it its id. */
    public void insert(AlarmClock alarmClock) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes the alarm's id either way.
        alarmClock.setId((int) db().insert("alarm_clock", null, values(alarmClock)));
    }

    /** As with setAlarmOn, saving an alarm that was off as on drops a skip left from before. */
    public void update(AlarmClock alarmClock) {
        // The stored row is read before it is overwritten, so this compares against the old on_off
        // value. Example: stored off with on_jump 1, then saved as on, writes on_jump 0.
        if (alarmClock.isOnOff() && !query(alarmClock.getId()).isOnOff()) {
            alarmClock.setOnJump(false);
        }
        // Writes every column except id, on_off included, but leaves the AlarmManager entry as it
        // was.
        db().update("alarm_clock", values(alarmClock), "id = ?", new String[]{String.valueOf(alarmClock.getId())});
    }

    public void delete(int id) {
        db().delete("alarm_clock", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Switching an alarm on also drops a skip left from when it was on before. */
    public void setAlarmOn(boolean on, int id) {
        ContentValues values = new ContentValues();
        values.put("on_off", on ? 1 : 0);
        if (on) {
            values.put("on_jump", 0);
        }
        // Written before the read-back below, so setAlarm receives the row with its new state and
        // all its fields.
        db().update("alarm_clock", values, "id = ?", new String[]{String.valueOf(id)});
        AlarmClock alarmClock = query(id);
        // A missing row falls through to cancel even when on is true; cancelAlarm needs only the
        // id.
        if (on && alarmClock != null) {
            AlarmScheduler.setAlarm(SdkInitializer.getAppContext(), alarmClock);
        } else {
            AlarmScheduler.cancelAlarm(SdkInitializer.getAppContext(), id);
        }
    }

    public void setJumpState(boolean onJump, int id) {
        ContentValues values = new ContentValues();
        values.put("on_jump", onJump ? 1 : 0);
        // Changes only on_jump; the alarm stays set in AlarmManager as before.
        db().update("alarm_clock", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Booleans are stored as 1 or 0, and read treats only 1 as true. Every column except id is
     * filled, since id is assigned by the table.
     */
    private ContentValues values(AlarmClock a) {
        ContentValues v = new ContentValues();
        v.put("hour", a.getHour());
        v.put("minute", a.getMinute());
        v.put("repeat", a.getRepeat());
        v.put("weeks", a.getWeeks());
        v.put("tag", a.getTag());
        v.put("ring_name", a.getRingName());
        v.put("ring_url", a.getRingUrl());
        v.put("ring_pager", a.getRingPager());
        v.put("volume", a.getVolume());
        v.put("vibrate", a.isVibrate() ? 1 : 0);
        v.put("nap", a.isNap() ? 1 : 0);
        v.put("nap_interval", a.getNapInterval());
        v.put("nap_times", a.getNapTimes());
        v.put("on_off", a.isOnOff() ? 1 : 0);
        v.put("on_jump", a.isOnJump() ? 1 : 0);
        v.put("method", a.getMethod());
        v.put("shake_count", a.getShakeCount());
        v.put("math_level", a.getMathLevel());
        v.put("math_count", a.getMathCount());
        v.put("auto_close", a.getAutoClose());
        v.put("alarm_remind", a.getAlarmRemind());
        v.put("gradually_length", a.getGraduallyLength());
        return v;
    }

    private AlarmClock read(Cursor c) {
        AlarmClock a = new AlarmClock();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
        // table lacking any of these columns fails here instead of yielding defaults.
        a.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        a.setHour(c.getInt(c.getColumnIndexOrThrow("hour")));
        a.setMinute(c.getInt(c.getColumnIndexOrThrow("minute")));
        a.setRepeat(c.getString(c.getColumnIndexOrThrow("repeat")));
        a.setWeeks(c.getString(c.getColumnIndexOrThrow("weeks")));
        a.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
        a.setRingName(c.getString(c.getColumnIndexOrThrow("ring_name")));
        a.setRingUrl(c.getString(c.getColumnIndexOrThrow("ring_url")));
        a.setRingPager(c.getInt(c.getColumnIndexOrThrow("ring_pager")));
        a.setVolume(c.getInt(c.getColumnIndexOrThrow("volume")));
        a.setVibrate(c.getInt(c.getColumnIndexOrThrow("vibrate")) == 1);
        a.setNap(c.getInt(c.getColumnIndexOrThrow("nap")) == 1);
        a.setNapInterval(c.getInt(c.getColumnIndexOrThrow("nap_interval")));
        a.setNapTimes(c.getInt(c.getColumnIndexOrThrow("nap_times")));
        a.setOnOff(c.getInt(c.getColumnIndexOrThrow("on_off")) == 1);
        a.setOnJump(c.getInt(c.getColumnIndexOrThrow("on_jump")) == 1);
        a.setMethod(c.getString(c.getColumnIndexOrThrow("method")));
        a.setShakeCount(c.getInt(c.getColumnIndexOrThrow("shake_count")));
        a.setMathLevel(c.getInt(c.getColumnIndexOrThrow("math_level")));
        a.setMathCount(c.getInt(c.getColumnIndexOrThrow("math_count")));
        a.setAutoClose(c.getInt(c.getColumnIndexOrThrow("auto_close")));
        a.setAlarmRemind(c.getInt(c.getColumnIndexOrThrow("alarm_remind")));
        a.setGraduallyLength(c.getInt(c.getColumnIndexOrThrow("gradually_length")));
        return a;
    }
}

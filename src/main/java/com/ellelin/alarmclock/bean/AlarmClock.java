/*
 * Holds one alarm's settings in plain fields with getters and setters and flattens them into a
 * Parcel, so an intent extra can carry a copy between screens, as AddAlarmFragment does under
 * "alarm_clock". A new instance has every number at 0, every flag false and every string null
 * until set.
 */
package com.ellelin.alarmclock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm as stored and as passed between screens. weeks is null for an alarm that rings once;
 * otherwise it lists day numbers, 1 = Monday to 7 = Sunday, such as "1,3,".
 */
public class AlarmClock implements Parcelable {
    /**
     * Starts at 0 on a new instance.
     */
    private int id;
    /**
     * The time picker path supplies 0 to 23; the setter does no range check.
     */
    private int hour;
    /**
     * The time picker path supplies 0 to 59.
     */
    private int minute;
    /**
     * AddAlarmFragment stores display text here, its repeat_once string.
     */
    private String repeat;
    private String weeks;
    private String tag;
    /**
     * With ringUrl, falls back in AddAlarmFragment to the default ring name and "default_ring_url"
     * when no ring is saved.
     */
    private String ringName;
    private String ringUrl;
    private int ringPager;
    /**
     * AddAlarmFragment fills it from "alarm_volume", 8 when unset.
     */
    private int volume;
    private boolean vibrate;
    private boolean nap;
    /**
     * AddAlarmFragment fills these two from "nap_interval" and "nap_times", 10 and 3 when unset.
     */
    private int napInterval;
    private int napTimes;
    /**
     * Set true by AddAlarmFragment for a new alarm.
     */
    private boolean onOff;
    private boolean onJump;
    /**
     * AddAlarmFragment sets "alarm_default".
     */
    private String method;
    private int shakeCount;
    private int mathLevel;
    private int mathCount;
    private int autoClose;
    private int alarmRemind;
    private int graduallyLength;

    public AlarmClock() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must go in the same position in the other, or every later value shifts.
     */
    protected AlarmClock(Parcel in) {
        id = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        // A null string round-trips as null, so a one-time alarm keeps its null weeks.
        repeat = in.readString();
        weeks = in.readString();
        tag = in.readString();
        ringName = in.readString();
        ringUrl = in.readString();
        ringPager = in.readInt();
        volume = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        vibrate = in.readByte() != 0;
        nap = in.readByte() != 0;
        napInterval = in.readInt();
        napTimes = in.readInt();
        onOff = in.readByte() != 0;
        onJump = in.readByte() != 0;
        method = in.readString();
        shakeCount = in.readInt();
        mathLevel = in.readInt();
        mathCount = in.readInt();
        autoClose = in.readInt();
        alarmRemind = in.readInt();
        graduallyLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);
        dest.writeString(weeks);
        dest.writeString(tag);
        dest.writeString(ringName);
        dest.writeString(ringUrl);
        dest.writeInt(ringPager);
        dest.writeInt(volume);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (nap ? 1 : 0));
        dest.writeInt(napInterval);
        dest.writeInt(napTimes);
        dest.writeByte((byte) (onOff ? 1 : 0));
        dest.writeByte((byte) (onJump ? 1 : 0));
        dest.writeString(method);
        dest.writeInt(shakeCount);
        dest.writeInt(mathLevel);
        dest.writeInt(mathCount);
        dest.writeInt(autoClose);
        dest.writeInt(alarmRemind);
        dest.writeInt(graduallyLength);
    }

    @Override
    public int describeContents() {
        // 0, as the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs a public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            // Used when an array of alarms is read from a Parcel.
            return new AlarmClock[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean isOnJump() {
        return onJump;
    }

    public void setOnJump(boolean onJump) {
        this.onJump = onJump;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getShakeCount() {
        return shakeCount;
    }

    public void setShakeCount(int shakeCount) {
        this.shakeCount = shakeCount;
    }

    public int getMathLevel() {
        return mathLevel;
    }

    public void setMathLevel(int mathLevel) {
        this.mathLevel = mathLevel;
    }

    public int getMathCount() {
        return mathCount;
    }

    public void setMathCount(int mathCount) {
        this.mathCount = mathCount;
    }

    public int getAutoClose() {
        return autoClose;
    }

    public void setAutoClose(int autoClose) {
        this.autoClose = autoClose;
    }

    public int getAlarmRemind() {
        return alarmRemind;
    }

    public void setAlarmRemind(int alarmRemind) {
        this.alarmRemind = alarmRemind;
    }

    public int getGraduallyLength() {
        return graduallyLength;
    }

    public void setGraduallyLength(int graduallyLength) {
        this.graduallyLength = graduallyLength;
    }
}

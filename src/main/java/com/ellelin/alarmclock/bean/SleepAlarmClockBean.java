package com.ellelin.alarmclock.bean;

import java.io.Serializable;

/**
 * The bedtime setting. bedTime and wakeTime are milliseconds from midnight; week lists the days
 * as AlarmClock does (null = once). bedAlarm tells a bedtime reminder from a wake reminder.
 */
public class SleepAlarmClockBean implements Serializable {
    private int id;
    private long bedTime = 23 * 60 * 60 * 1000L;
    private long wakeTime = 7 * 60 * 60 * 1000L;
    private String week;
    private boolean bedAlarm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBedTime() {
        return bedTime;
    }

    public void setBedTime(long bedTime) {
        this.bedTime = bedTime;
    }

    public long getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(long wakeTime) {
        this.wakeTime = wakeTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isBedAlarm() {
        return bedAlarm;
    }

    public void setBedAlarm(boolean bedAlarm) {
        this.bedAlarm = bedAlarm;
    }

    @Override
    public String toString() {
        return "SleepAlarmClockBean{id=" + id + ", bedTime=" + bedTime + ", wakeTime=" + wakeTime
                + ", week=" + week + ", bedAlarm=" + bedAlarm + "}";
    }
}

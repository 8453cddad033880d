package com.ellelin.alarmclock.bean;

/**
 * One screen change inside the bedtime window: time it happened, whether the phone was lit
 * (awaken) or went dark (asleep), and the window's wake and bed times it belongs to.
 */
public class SleepStatisticsBean {
    private long time;
    private boolean awaken;
    private long wakeTime;
    private long bedTime;

    public SleepStatisticsBean(long time, boolean awaken, long wakeTime, long bedTime) {
        this.time = time;
        this.awaken = awaken;
        this.wakeTime = wakeTime;
        this.bedTime = bedTime;
    }

    public long getTime() {
        return time;
    }

    public boolean isAwaken() {
        return awaken;
    }

    public long getWakeTime() {
        return wakeTime;
    }

    public long getBedTime() {
        return bedTime;
    }

    @Override
    public String toString() {
        return "SleepStatisticsBean{time=" + time + ", awaken=" + awaken + ", wakeTime=" + wakeTime
                + ", bedTime=" + bedTime + "}";
    }
}

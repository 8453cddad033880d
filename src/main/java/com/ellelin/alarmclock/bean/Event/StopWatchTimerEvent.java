package com.ellelin.alarmclock.bean.Event;

/**
 * Posted by MainActivity when tab 2 switches: true shows the stopwatch, false the timer.
 */
public class StopWatchTimerEvent {
    private final boolean showStopWatch;

    public StopWatchTimerEvent(boolean showStopWatch) {
        this.showStopWatch = showStopWatch;
    }

    public boolean isShowStopWatch() {
        return showStopWatch;
    }
}

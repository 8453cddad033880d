/*
 * Stopwatch built on two numbers: counted, the time from earlier running stretches, and startedAt,
 * the elapsedRealtime when the current stretch began (0 when stopped). elapsed() adds the two, and
 * a handler reposts tick every 10 ms to redraw while running. Start/pause toggles the stretch and
 * updates notification page 1. The second button adds a lap while running and resets while
 * stopped.
 */
package com.ellelin.alarmclock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

import app.util.AlarmScheduler;

/**
 * The stopwatch: start, pause, resume, lap, reset. Once started it keeps a notification (page 1)
 * until reset.
 */
public class StopWatchFragment extends BaseFragment implements View.OnClickListener {
    private final Handler handler = new Handler();
    /** elapsedRealtime when the running stretch began; 0 while not running. */
    private long startedAt;
    /** Time counted before the running stretch. */
    private long counted;
    private TextView timeText;
    private Button lapButton, startButton;
    private ArrayAdapter<String> laps;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeText.setText(format(elapsed()));
            // Reposts itself, so it keeps running until pause or reset removes it.
            handler.postDelayed(this, 10);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_stop_watch, container, false);
        timeText = view.findViewById(R.id.tv_stop_watch_time);
        lapButton = view.findViewById(R.id.btn_stop_watch_lap);
        startButton = view.findViewById(R.id.btn_stop_watch_start);
        laps = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lv_stop_watch_laps)).setAdapter(laps);
        lapButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        updateViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (startedAt == 0) {
                startedAt = SystemClock.elapsedRealtime();
                // One direct run both draws the time and starts the repost loop.
                tick.run();
            } else {
                // Folds the stretch into counted before clearing startedAt, because elapsed()
                // needs startedAt.
                counted = elapsed();
                startedAt = 0;
                handler.removeCallbacks(tick);
            }
            // While running it passes the wall-clock time the count would have begun at, now minus
            // counted; when paused it passes 0 with the frozen time.
            MoreFragment.showNotification(getContext(), 1, format(counted),
                    startedAt == 0 ? 0 : System.currentTimeMillis() - counted);
        } else if (startedAt != 0) {
            // Newest lap goes on top, numbered by count: the third press reads lap 3.
            laps.insert(getString(R.string.lap_item, laps.getCount() + 1, format(elapsed())), 0);
        } else {
            reset();
        }
        updateViews();
    }

    /** Stops and clears it and its laps, takes the notification away. */
    void reset() {
        handler.removeCallbacks(tick);
        startedAt = 0;
        counted = 0;
        laps.clear();
        updateViews();
        AlarmScheduler.cancelNotification(getContext(), MoreFragment.NOTIFICATION_ID + 1);
    }

    private long elapsed() {
        // Example: 5,000 ms counted and running since 2,000 ms ago gives 7,000.
        return counted + (startedAt == 0 ? 0 : SystemClock.elapsedRealtime() - startedAt);
    }

    private void updateViews() {
        if (startedAt == 0) {
            timeText.setText(format(counted));
        }
        // Shows start at zero, resume when paused with time counted, and pause while running.
        startButton.setText(startedAt != 0 ? R.string.pause : counted > 0 ? R.string.resume : R.string.start);
        lapButton.setText(startedAt != 0 ? R.string.lap : R.string.reset);
    }

    private static String format(long ms) {
        // Minutes, seconds, hundredths: 75,430 ms gives "01:15.43"; past 99 minutes the first
        // field just widens.
        return String.format("%02d:%02d.%02d", ms / 60000, ms / 1000 % 60, ms / 10 % 100);
    }

    @Override
    public void onDestroy() {
        // Stops the tick loop so it no longer touches the destroyed view, and removes the
        // notification.
        reset();
        super.onDestroy();
    }
}

/*
 * Shows full screen over the keyguard and registers itself with LockScreenHelper so outside code
 * can refresh its texts. A refresh is made on each resume and then repeats at each minute
 * boundary. Pausing stops the repeats, and destroying the activity unregisters it.
 */
package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

import app.util.AlarmScheduler;
import app.util.LockScreenHelper;

import java.util.Calendar;

/**
 * The app's lock screen over the keyguard: time, date and next alarm, refreshed each minute and
 * by LockScreenHelper.update; a swipe or a tap (any touch that lifts) dismisses it.
 */
public class LockScreenActivity extends BaseActivity implements Runnable {
    /**
     * The Handler is created with the activity on the main thread, so posted runs happen there.
     */
    private final Handler handler = new Handler();
    private TextView timeText, dateText, nextAlarmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before setContentView, as the title feature request needs.
        initWindow(true);
        // SHOW_WHEN_LOCKED draws the window above the keyguard, and DISMISS_KEYGUARD removes a
        // keyguard that has no secure lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_clock_screen);
        timeText = (TextView) findViewById(R.id.tv_clock_time);
        dateText = (TextView) findViewById(R.id.tv_clock_info);
        nextAlarmText = (TextView) findViewById(R.id.tv_clock_next_alarm);
        findViewById(R.id.ll_clock_screen).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finish();
                }
                // The DOWN event is consumed too, so the later UP reaches this listener.
                return true;
            }
        });
        // Cleared in onDestroy, so update() reaches this activity while it exists, including when
        // it is paused.
        LockScreenHelper.setShown(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        run();
    }

    @Override
    protected void onPause() {
        // Drops the pending tick so nothing runs while hidden; onResume restarts it with an
        // immediate refresh.
        handler.removeCallbacks(this);
        super.onPause();
    }

    /** Refreshes the texts and again at the start of the next minute. */
    @Override
    public void run() {
        refresh();
        // The delay reaches the next minute boundary: at 45,300 ms into a minute, it is 60000 -
        // 45300 = 14700 ms.
        handler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
    }

    public void refresh() {
        timeText.setText(LockScreenHelper.timeNow());
        dateText.setText(AlarmScheduler.formatDate(Calendar.getInstance()));
        nextAlarmText.setText(LockScreenHelper.nextAlarmText(this));
    }

    @Override
    protected void onDestroy() {
        LockScreenHelper.setShown(null);
        super.onDestroy();
    }
}

package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

import app.util.LockScreenHelper;

/**
 * The night clock (more menu, or charging at night with `enter_type` 1): the time, how long it
 * has been open and the next alarm, ticking each second; a tap closes it.
 */
public class SleepTimingActivity extends BaseActivity implements Runnable {
    private final Handler handler = new Handler();
    private long openedAt;
    private TextView timeText, elapsedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_clock_screen);
        openedAt = SystemClock.elapsedRealtime();
        timeText = (TextView) findViewById(R.id.tv_clock_time);
        elapsedText = (TextView) findViewById(R.id.tv_clock_info);
        ((TextView) findViewById(R.id.tv_clock_next_alarm)).setText(LockScreenHelper.nextAlarmText(this));
        findViewById(R.id.ll_clock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        run();
    }

    @Override
    public void run() {
        timeText.setText(LockScreenHelper.timeNow());
        long elapsed = SystemClock.elapsedRealtime() - openedAt;
        elapsedText.setText(getString(R.string.sleep_elapsed, DateUtils.formatElapsedTime(elapsed / 1000)));
        // The next whole second since opening, so a late tick does not push the later ones back.
        handler.postDelayed(this, 1000 - elapsed % 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}

/*
 * Wake-up confirmation screen shown over the lock screen. If confirm is not pressed within five
 * minutes, it reopens the ringing screen for the same alarm and closes itself. onCreate turns the
 * screen on, sets the window flags, binds the button and starts the timer. Pressing confirm or
 * destroying the activity cancels the timer, and back and taps outside do nothing.
 */
package com.ellelin.alarmclock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.EventTracker;
import app.util.LockScreenHelper;
import app.util.ScreenHelper;

public class AlarmUpConfirmActivity extends BaseActivitySimple implements View.OnClickListener {
    private Button confirmButton;
    private CountDownTimer countDownTimer;
    private AlarmClock alarmClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.getInstance(this).trackEvent("起床确认页面", "页面浏览");

        ScreenHelper.turnScreenOn(this);
        // These flags keep the window over the keyguard and keep the screen on while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_alarm_up_confirm);

        alarmClock = getIntent().getParcelableExtra("alarm_clock");
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // The timer runs 5 * 60 * 1000 = 300000 ms with a tick every 60000 ms; the ticks do
        // nothing, and only onFinish acts.
        countDownTimer = new CountDownTimer(5 * 60 * 1000, 1 * 60 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(AlarmUpConfirmActivity.this, AlarmRingActivity.class);
                // The alarm_clock extra this screen received is passed on unchanged, with
                // alarm_ring_open_type set to 1.
                intent.putExtra("alarm_clock", alarmClock);
                intent.putExtra("alarm_ring_open_type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeAndFinish();

                EventTracker.getInstance(AlarmUpConfirmActivity.this).trackEvent("起床确认页面", "重新唤醒闹钟");
            }
        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();

        LockScreenHelper.update();
    }

    @Override
    public void onBackPressed() {

    }

    private void closeAndFinish() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                EventTracker.getInstance(AlarmUpConfirmActivity.this).trackEvent("起床确认页面", "确认起床");

                // The timer is cancelled before finishing so that onFinish cannot reopen the ring
                // screen after the user has confirmed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeAndFinish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // It is also cancelled here for exits other than the button, so the timer does not fire
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

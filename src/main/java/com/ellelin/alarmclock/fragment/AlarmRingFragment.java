package com.ellelin.alarmclock.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmClockNapNotificationActivity;
import com.ellelin.alarmclock.activities.AlarmCloseAfterActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.Event.RingVolumeKeyEvent;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import app.util.AlarmScheduler;
import app.util.EventDispatcher;
import app.util.LogUtil;
import app.util.ScreenHelper;
import app.util.ToastUtil;

/**
 * The ringing screen: the time and the alarm's name, the ring and vibration, nap, and closing by
 * the alarm's method (a button, shakes, math problems or a code typed back). A preview (an alarm
 * that is not stored) rings and closes the same way but sets no nap ring and no wake-up check.
 */
public class AlarmRingFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {
    /** Acceleration in m/s² (gravity alone is 9.8) above which a movement counts as a shake. */
    private static final float SHAKE_THRESHOLD = 18f;
    /** Readings within this many ms of a counted shake belong to that shake. */
    private static final long SHAKE_GAP = 400;
    /** The wake-up check comes this long after the alarm is closed. */
    private static final long UP_CONFIRM_DELAY = 5 * 60 * 1000;

    private final Random random = new Random();
    private AlarmClock alarm;
    private int napRanTimes;
    private boolean preview;
    private MediaPlayer player;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private TextView promptText;
    private EditText answerEdit;
    private int shakes;
    private long lastShakeTime;
    private int solved;
    /** The math answer or the code to type; null for the default method and shaking. */
    private String answer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        alarm = intent.getParcelableExtra("alarm_clock");
        napRanTimes = intent.getIntExtra("nap_ran_times", 0);
        // The edit screen's preview, of a new alarm or of a saved one being edited.
        preview = intent.getBooleanExtra("alarm_preview", false);
        ScreenHelper.turnScreenOn(getActivity());
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventDispatcher.getInstance().register(this);
        startRing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_ring, container, false);
        Calendar now = Calendar.getInstance();
        ((TextView) view.findViewById(R.id.tv_ring_time)).setText(
                AlarmScheduler.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        ((TextView) view.findViewById(R.id.tv_ring_tag)).setText(alarm.getTag());
        promptText = (TextView) view.findViewById(R.id.tv_ring_prompt);
        answerEdit = (EditText) view.findViewById(R.id.et_ring_answer);
        Button closeButton = (Button) view.findViewById(R.id.btn_ring_close);
        closeButton.setOnClickListener(this);
        if (alarm.isNap() && napRanTimes < alarm.getNapTimes()) {
            Button napButton = (Button) view.findViewById(R.id.btn_ring_nap);
            napButton.setVisibility(View.VISIBLE);
            napButton.setOnClickListener(this);
        }

        String method = alarm.getMethod();
        if ("alarm_shake".equals(method)) {
            closeButton.setVisibility(View.GONE);
            promptText.setText(getString(R.string.ring_shakes_left, alarm.getShakeCount()));
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        } else if ("alarm_math".equals(method) || "alarm_code".equals(method)) {
            answerEdit.setVisibility(View.VISIBLE);
            closeButton.setText(R.string.ok);
            if ("alarm_math".equals(method)) {
                nextProblem();
            } else {
                answer = String.valueOf(1000 + random.nextInt(9000));
                promptText.setText(getString(R.string.ring_type_code, answer));
            }
        }
        return view;
    }

    /**
     * Plays the ring, looping, on the music stream at the alarm's volume (the edit screen's volume
     * bar uses that stream's scale), and vibrates when the alarm says so.
     */
    private void startRing() {
        Context context = getActivity();
        Uri uri = AlarmScheduler.getRingUri(alarm.getRingUrl());
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getVolume(), 0);
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException e) {
            LogUtil.info("AlarmRingFragment", "ring not played: " + e);
        }
        if (alarm.isVibrate()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 800, 800}, 0);
        }
    }

    private void stopRing() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /** Stops the ring and the shake counting once the screen is done. */
    private void endRing() {
        stopRing();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Subscribe
    public void onVolumeKey(RingVolumeKeyEvent event) {
        stopRing();
    }

    /** A new problem: levels 1 and 2 add one- or two-digit numbers, 3 and 4 multiply them. */
    private void nextProblem() {
        int level = alarm.getMathLevel();
        int a = level == 1 || level == 3 ? 2 + random.nextInt(8) : 10 + random.nextInt(90);
        int b = level == 1 ? 2 + random.nextInt(8) : 10 + random.nextInt(90);
        boolean times = level >= 3;
        answer = String.valueOf(times ? a * b : a + b);
        promptText.setText(a + (times ? " × " : " + ") + b + " = ?");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ring_nap:
                nap();
                break;
            case R.id.btn_ring_close:
                int mathCount = alarm.getMathCount() == 0 ? 3 : alarm.getMathCount();
                if (answer != null && !answer.equals(answerEdit.getText().toString().trim())) {
                    answerEdit.setText("");
                    ToastUtil.show(getActivity(), getString(R.string.ring_wrong_answer));
                } else if ("alarm_math".equals(alarm.getMethod()) && ++solved < mathCount) {
                    answerEdit.setText("");
                    nextProblem();
                } else {
                    closeAlarm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_GAP) {
            lastShakeTime = now;
            shakes++;
            if (shakes >= alarm.getShakeCount()) {
                closeAlarm();
            } else {
                promptText.setText(getString(R.string.ring_shakes_left, alarm.getShakeCount() - shakes));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Silences the ring and, unless previewing, rings again after the nap interval with one more
     * nap counted and posts the nap notification (id -id), whose tap cancels it.
     */
    private void nap() {
        endRing();
        if (!preview) {
            Context context = getActivity();
            long at = System.currentTimeMillis() + alarm.getNapInterval() * 60 * 1000L;
            AlarmScheduler.setAlarmOnce(context, alarm, at, napRanTimes + 1, false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(at);
            Intent intent = new Intent(context, AlarmClockNapNotificationActivity.class);
            intent.putExtra("alarm_clock", alarm);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon_alarmclock_bottom)
                    .setContentTitle(alarm.getTag())
                    .setContentText(getString(R.string.ring_napping, AlarmScheduler.formatTime(
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))))
                    .setContentIntent(PendingIntent.getActivity(context, alarm.getId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(-alarm.getId(), notification);
        }
        getActivity().finish();
    }

    /**
     * Ends the ring, sets one wake-up check a few minutes later unless previewing, and opens the
     * close-after page.
     */
    private void closeAlarm() {
        endRing();
        if (!preview) {
            AlarmScheduler.setAlarmOnce(getActivity(), alarm, System.currentTimeMillis() + UP_CONFIRM_DELAY, 0, true);
        }
        startActivity(new Intent(getActivity(), AlarmCloseAfterActivity.class));
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(this);
        endRing();
        super.onDestroy();
    }
}

/*
 * Runs a countdown timer whose whole state is three fields: endAt (running), left (paused) and
 * ringing (alert on). Preset buttons, the custom-length screen and the resume branch of the pause
 * button all go through start, which sets endAt and runs tick at once. tick then reposts itself on
 * the handler, updating the text and notification, until the time is up and it calls ring. cancel
 * is the only way out of ringing; it clears all three fields, stops the sound and vibration, and
 * removes the notification. updateViews derives every button's visibility and label from those
 * fields, so it must follow each state change.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.CustomTimerEditActivity;
import com.ellelin.alarmclock.activities.QuickTimerEditActivity;

import app.util.AlarmScheduler;

/**
 * The timer: a preset (seconds in "quick_timer_<n>", long press edits it) or a custom length starts
 * a countdown; at zero sound and vibration run until stopped. While set, a notification (page 2).
 */
public class TimeFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Default lengths in seconds (1, 3, 5 and 10 minutes), used when no "quick_timer_<index>"
     * value has been saved.
     */
    private static final int[] PRESETS = {60, 180, 300, 600};
    /** Request code of the custom length; a preset's is its index. */
    private static final int CUSTOM = 4;

    /**
     * Created without a looper argument, so tick runs on the thread that constructed the fragment,
     * the one that touches the views.
     */
    private final Handler handler = new Handler();
    private SharedPreferences prefs;
    /** elapsedRealtime of the end; 0 while not counting. */
    private long endAt;
    /** Time left while paused; 0 when none is set. */
    private long left;
    /**
     * With endAt and left this gives four states: idle (all zero or false), running (endAt set),
     * paused (left set) and ringing (flag set, both times zero).
     */
    private boolean ringing;
    private Ringtone ringtone;
    private TextView timeText;
    private View presetsLayout, customButton, runLayout;
    private Button pauseButton, cancelButton;
    private final Button[] presets = new Button[PRESETS.length];

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // rest is recomputed from elapsedRealtime each time, so a late callback does not make
            // the count drift. With rest 2500 the post below waits (2499 % 1000) + 1 = 500 ms and
            // lands at 2000, where format's round-up drops from 3 to 2 seconds; at 2000 it waits
            // 1000 ms.
            long rest = endAt - SystemClock.elapsedRealtime();
            if (rest <= 0) {
                // Returns without reposting, so the tick chain ends here.
                ring();
                return;
            }
            timeText.setText(format(rest));
            // The notification text is refreshed once per shown second, alongside the on-screen
            // text.
            MoreFragment.showNotification(getContext(), 2, format(rest), 0);
            // Next when the shown second changes.
            handler.postDelayed(this, (rest - 1) % 1000 + 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_timer, container, false);
        // Assigned before updateViews below, which reads the preset lengths through presetSeconds.
        prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        timeText = view.findViewById(R.id.tv_timer_time);
        presetsLayout = view.findViewById(R.id.llyt_timer_presets);
        runLayout = view.findViewById(R.id.llyt_timer_run);
        pauseButton = view.findViewById(R.id.btn_timer_pause);
        cancelButton = view.findViewById(R.id.btn_timer_cancel);
        for (int i = 0; i < presets.length; i++) {
            presets[i] = new Button(getContext());
            // The Integer index tag is what onClick's default branch and onLongClick read to find
            // the preset.
            presets[i].setTag(i);
            presets[i].setOnClickListener(this);
            presets[i].setOnLongClickListener(this);
            ((ViewGroup) presetsLayout).addView(presets[i],
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        customButton = view.findViewById(R.id.btn_custom_timer);
        customButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Shows the state the fields already hold: idle on first creation, or the same countdown
        // if the view is recreated while the fragment's fields survive.
        updateViews();
        return view;
    }

    private int presetSeconds(int index) {
        return prefs.getInt("quick_timer_" + index, PRESETS[index]);
    }

    @Override
    public void onClick(View v) {
        // Preset buttons are created in code with no id, so their clicks fall through to the
        // default branch.
        switch (v.getId()) {
            case R.id.btn_custom_timer:
                startActivityForResult(new Intent(getContext(), CustomTimerEditActivity.class), CUSTOM);
                break;
            case R.id.btn_timer_pause:
                // endAt != 0 means running: the remaining time moves into left, and the pending
                // tick is removed so the display freezes. Otherwise the stored left is resumed
                // through start.
                if (endAt != 0) {
                    left = endAt - SystemClock.elapsedRealtime();
                    endAt = 0;
                    handler.removeCallbacks(tick);
                    updateViews();
                } else {
                    start(left);
                }
                break;
            case R.id.btn_timer_cancel:
                cancel();
                break;
            default:
                // Multiplying by 1000L keeps the milliseconds in a long; 600 s gives 600000 ms.
                start(presetSeconds((Integer) v.getTag()) * 1000L);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int index = (Integer) v.getTag();
        // The preset index doubles as the request code, so onActivityResult knows which
        // "quick_timer_<n>" key to write.
        startActivityForResult(new Intent(getContext(), QuickTimerEditActivity.class)
                .putExtra("timer_seconds", presetSeconds(index)), index);
        // Returning true consumes the long press, so the same press does not also start the
        // preset.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A missing extra reads as 0; for CUSTOM that makes start(0), whose immediate tick sees
        // rest <= 0 and rings at once.
        int seconds = data.getIntExtra("timer_seconds", 0);
        if (requestCode == CUSTOM) {
            start(seconds * 1000L);
        } else {
            // Saves the edited preset; updateViews then relabels the buttons with the new length.
            prefs.edit().putInt("quick_timer_" + requestCode, seconds).apply();
            updateViews();
        }
    }

    private void start(long ms) {
        endAt = SystemClock.elapsedRealtime() + ms;
        // Running tick synchronously shows the first value and starts the repost chain, and ms <=
        // 0 reaches ring before updateViews runs.
        tick.run();
        updateViews();
    }

    /** The default alarm sound and vibration until cancel. */
    @SuppressWarnings("deprecation")
    private void ring() {
        // Both times are cleared first, so updateViews sees only ringing: it hides the pause
        // button and labels cancel as stop.
        endAt = 0;
        left = 0;
        ringing = true;
        ringtone = RingtoneManager.getRingtone(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (ringtone != null) {
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            // Looping is only set from API 28, so on older devices the sound plays once while the
            // vibration keeps repeating.
            if (Build.VERSION.SDK_INT >= 28) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 800, 600}, 0);
        MoreFragment.showNotification(getContext(), 2, getString(R.string.time_up), 0);
        updateViews();
    }

    /** Stops the countdown or the alert, takes the notification away. */
    void cancel() {
        // Removing the pending tick first stops a queued run from rescheduling or ringing after
        // the cancel.
        handler.removeCallbacks(tick);
        endAt = 0;
        left = 0;
        // Sound and vibration are stopped only when ringing, since a plain countdown started
        // neither.
        if (ringing) {
            ringing = false;
            if (ringtone != null) {
                ringtone.stop();
            }
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
        }
        // tick and ring pass 2 to MoreFragment.showNotification; this cancels id
        // MoreFragment.NOTIFICATION_ID + 2.
        AlarmScheduler.cancelNotification(getContext(), MoreFragment.NOTIFICATION_ID + 2);
        updateViews();
    }

    private void updateViews() {
        boolean idle = endAt == 0 && left == 0 && !ringing;
        presetsLayout.setVisibility(idle ? View.VISIBLE : View.GONE);
        customButton.setVisibility(idle ? View.VISIBLE : View.GONE);
        runLayout.setVisibility(idle ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(ringing ? View.GONE : View.VISIBLE);
        // Running shows "pause"; paused shows "resume", whose click goes to start(left).
        pauseButton.setText(endAt != 0 ? R.string.pause : R.string.resume);
        cancelButton.setText(ringing ? R.string.stop : R.string.cancel);
        // While running, tick owns the text; when stopped it shows left, which is 00:00:00 after a
        // cancel or while ringing.
        if (endAt == 0) {
            timeText.setText(format(left));
        }
        for (int i = 0; i < presets.length; i++) {
            // Strips an hours field of zero: 180 s gives "00:03:00" then "03:00", while 3600 s
            // keeps "01:00:00".
            presets[i].setText(format(presetSeconds(i) * 1000L).replaceFirst("^00:", ""));
        }
    }

    /** hh:mm:ss, seconds rounded up. */
    private static String format(long ms) {
        // Rounding up means 1 ms shows as 00:00:01 and 2500 ms as 00:00:03; zero shows only once
        // the time is up.
        long s = (ms + 999) / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    public void onDestroy() {
        // cancel removes the tick and stops any alert, so nothing runs against the destroyed
        // fragment's views.
        cancel();
        super.onDestroy();
    }
}

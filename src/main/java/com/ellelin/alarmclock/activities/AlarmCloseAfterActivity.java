/*
 * Shows the screen seen after an alarm is closed: a saved wallpaper behind a dimming color, an ad
 * slot and a line naming the next scheduled alarm. onCreate tracks a page view, sets the zoom-in
 * entry animation and the window, and lays out the views. It then fills the next-alarm text
 * through formatNextAlarm, which asks AlarmScheduler for the next alarm and its trigger time.
 * Tapping the back area tracks a close event and finishes.
 */
package com.ellelin.alarmclock.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.AlarmClock;

import app.util.AlarmScheduler;
import app.util.EventTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmCloseAfterActivity extends BaseActivity implements View.OnClickListener {
    private TextView nextAlarmText;
    private FrameLayout.LayoutParams adLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.getInstance(this).trackEvent("闹钟关闭后的页面", "页面浏览");

        // The entry animation is zoomin with no exit animation for the previous screen, and
        // initWindow(false) runs before setContentView.
        overridePendingTransition(R.anim.zoomin, 0);
        initWindow(false);
        setContentView(R.layout.activity_alarm_close_after);

        // The wallpaper path comes from the private preferences file
        // extra_weac_shared_preferences_file and is passed to setWallpaper with the black_trans40
        // color.
        SharedPreferences preferences = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
        // This is null when no wallpaper path was ever saved, and setWallpaper receives it as
        // is.
        String wallpaperPath = preferences.getString("wallpaper_path", null);
        ViewGroup parentView = (ViewGroup) findViewById(R.id.llyt_activity_alarm_close);
        ImageView wallpaperView = (ImageView) findViewById(R.id.iv_wallpaper);
        AlarmScheduler.setWallpaper(parentView, wallpaperView, this, wallpaperPath, getResources().getColor(R.color.black_trans40));

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back_close);
        backLayout.setOnClickListener(this);

        nextAlarmText = (TextView) findViewById(R.id.tv_next_alarm_info);

        FrameLayout layout = (FrameLayout)findViewById(R.id.fl_ad);
        AlarmScheduler.loadAd(this, 4, layout, adLayoutParams);

        // This may be null when no alarm is pending, and formatNextAlarm then shows no_next_alarm.
        AlarmClock alarmClock = AlarmScheduler.getNextAlarmClock();
        nextAlarmText.setText(formatNextAlarm(alarmClock));
    }

    /**
     * Builds the next-alarm line from next_alarm_info_str, filling in a time and the date that
     * formatDate gives for the calendar.
     */
    private String formatNextAlarm(AlarmClock alarmClock) {
        String text;
        if (alarmClock != null) {
            int h = alarmClock.getHour();
            int m = alarmClock.getMinute();
            String weeks = alarmClock.getWeeks();

            Calendar calendar = Calendar.getInstance();
            // The calendar is set to the value getNextAlarmTime returns for the alarm's hour,
            // minute and weeks, and only its date is used in the 24-hour branch.
            calendar.setTimeInMillis(AlarmScheduler.getNextAlarmTime(h, m, weeks));
            // 首先判断24小时制/12小时制
            if (DateFormat.is24HourFormat(this)) {
                String time = AlarmScheduler.formatTime(alarmClock.getHour(), alarmClock.getMinute());
                text = String.format(getString(R.string.next_alarm_info_str), time,
                        AlarmScheduler.formatDate(calendar));
            } else {
                // Hour and minute are forced to the alarm's own values so AM_PM and hh:mm match
                // them, while the date from getNextAlarmTime is kept.
                calendar.set(Calendar.HOUR_OF_DAY, alarmClock.getHour());
                calendar.set(Calendar.MINUTE, alarmClock.getMinute());
                String t;
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    t = getString(R.string.am);
                } else {
                    t = getString(R.string.pm);
                }

                // hh gives hours 01 to 12, so an alarm at 13:05 shows as 01:05 followed by the pm
                // string.
                SimpleDateFormat sdfdate = new SimpleDateFormat("hh:mm");
                String strtime = sdfdate.format(calendar.getTime());
                String displayText = strtime + " " + t;
                text = String.format(getString(R.string.next_alarm_info_str), displayText,
                        AlarmScheduler.formatDate(calendar));
            }
        } else {
            text = getString(R.string.no_next_alarm);
        }
        return text;
    }

    /**
     * Only the back area is handled: it logs a close event and then finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_close:
                EventTracker.getInstance(this).trackEvent("闹钟关闭后的页面", "关闭页面");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Bedtime screen. It loads the saved SleepAlarmClockBean, shows bed and wake time as hour and
 * minute, and builds seven day toggles from the bean's week string. Picking a time changes only
 * the bean in memory. save() turns the ticked days into the week string, stores the bean and the
 * preference keys, and sets the bed and wake reminders from copies of the bean. Times are kept as
 * milliseconds since midnight.
 */
package com.ellelin.alarmclock.fragment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;

import app.util.AlarmScheduler;
import app.util.BeanLoader;
import app.util.ToastUtil;

/**
 * The bedtime tab: bed and wake time, days and on/off, which take effect on save (stored, and
 * the bedtime and wake reminders set); below them this week's sleep chart.
 */
public class SleepAlarmClockFragment extends BaseFragment implements View.OnClickListener {
    /** Request codes of the two reminders; they go to their own receiver, so no alarm shares them. */
    private static final int BED_ALARM_ID = 1, WAKE_ALARM_ID = 2;
    /**
     * Day label ids in toggle order, Monday first; index i stands for day i + 1.
     */
    private static final int[] DAY_NAMES = {R.string.one_h, R.string.two_h, R.string.three_h,
            R.string.four_h, R.string.five_h, R.string.six_h, R.string.day};

    private SleepAlarmClockBean bean;
    private TextView bedText, wakeText;
    private CompoundButton openSwitch;
    private final ToggleButton[] days = new ToggleButton[7];
    private View statisticsView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_sleep_alarm_clock, container, false);
        prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        bean = BeanLoader.load(getActivity(), SleepAlarmClockBean.class);
        bedText = (TextView) view.findViewById(R.id.tv_sleep_bed_time);
        wakeText = (TextView) view.findViewById(R.id.tv_sleep_wake_time);
        bedText.setOnClickListener(this);
        wakeText.setOnClickListener(this);
        view.findViewById(R.id.btn_sleep_save).setOnClickListener(this);
        openSwitch = (CompoundButton) view.findViewById(R.id.sw_sleep_open);
        // The on/off state lives in shared preferences, defaulting to on, not in the bean.
        openSwitch.setChecked(prefs.getBoolean("sleep_alarm_is_open", true));
        statisticsView = view.findViewById(R.id.sleep_statistics_view);

        // One toggle per day, Monday (1) to Sunday (7), as AlarmClock's weeks count them.
        LinearLayout dayLayout = (LinearLayout) view.findViewById(R.id.ll_sleep_days);
        String week = bean.getWeek();
        for (int i = 0; i < 7; i++) {
            String name = getString(DAY_NAMES[i]);
            days[i] = (ToggleButton) inflater.inflate(R.layout.item_day_toggle, dayLayout, false);
            days[i].setTextOn(name);
            days[i].setTextOff(name);
            // A day is ticked when its digit appears anywhere in the week string: "1,3," ticks
            // Monday and Wednesday, and a null week ticks none.
            days[i].setChecked(week != null && week.contains(String.valueOf(i + 1)));
            days[i].setText(name);
            dayLayout.addView(days[i]);
        }
        showTimes();
        return view;
    }

    private void showTimes() {
        bedText.setText(format(bean.getBedTime()));
        wakeText.setText(format(bean.getWakeTime()));
    }

    private static String format(long msOfDay) {
        // Example: 23:30 is 84,600,000 ms. Dividing by 3,600,000 gives hour 23, and the remaining
        // 1,800,000 over 60,000 gives minute 30.
        return AlarmScheduler.formatTime((int) (msOfDay / 3600000), (int) (msOfDay % 3600000 / 60000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sleep_bed_time:
                pickTime(true);
                break;
            case R.id.tv_sleep_wake_time:
                pickTime(false);
                break;
            case R.id.btn_sleep_save:
                save();
                break;
            default:
                break;
        }
    }

    private void pickTime(final boolean bed) {
        long time = bed ? bean.getBedTime() : bean.getWakeTime();
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Back to milliseconds of the day: 7:15 gives (420 + 15) × 60000 = 26,100,000.
                long ms = (hourOfDay * 60L + minute) * 60000L;
                if (bed) {
                    bean.setBedTime(ms);
                } else {
                    bean.setWakeTime(ms);
                }
                // Shown at once, but stored only when save runs.
                showTimes();
            }
        }, (int) (time / 3600000), (int) (time % 3600000 / 60000), true).show();
    }

    /**
     * Stores the setting, marks it finished, writes the bed/wake keys the sleep chart reads and
     * sets both reminders; no day ticked means once (week null).
     */
    private void save() {
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (days[i].isChecked()) {
                // Monday and Wednesday ticked build "1,3,", trailing comma included.
                week.append(i + 1).append(',');
            }
        }
        bean.setWeek(week.length() > 0 ? week.toString() : null);
        BeanLoader.save(getActivity(), bean);
        // Fits an int, since a day has at most 86,400,000 ms.
        int bedTime = (int) bean.getBedTime();
        int wakeTime = (int) bean.getWakeTime();
        // Each time is written under two keys. The finish flag is set on every save.
        prefs.edit().putBoolean("sleep_alarm_is_open", openSwitch.isChecked())
                .putBoolean("sleep_alarm_setting_finish", true)
                .putInt("setting_bed_time", bedTime).putInt("dao_bed_time", bedTime)
                .putInt("setting_wake_time", wakeTime).putInt("dao_wake_time", wakeTime)
                .apply();
        // Each reminder is a fresh copy of the bean with a fixed id, and only the bedtime copy has
        // the bed flag set.
        setReminder(BED_ALARM_ID, true);
        setReminder(WAKE_ALARM_ID, false);
        // Redraws the chart so it picks up the times just written.
        statisticsView.invalidate();
        ToastUtil.show(getActivity(), getString(R.string.sleep_saved));
    }

    private void setReminder(int id, boolean bedAlarm) {
        SleepAlarmClockBean reminder = new SleepAlarmClockBean();
        reminder.setId(id);
        reminder.setBedTime(bean.getBedTime());
        reminder.setWakeTime(bean.getWakeTime());
        reminder.setWeek(bean.getWeek());
        reminder.setBedAlarm(bedAlarm);
        AlarmScheduler.setSleepAlarm(getActivity(), reminder);
    }
}

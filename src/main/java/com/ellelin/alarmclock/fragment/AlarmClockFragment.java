/*
 * Lists the stored alarms as rows built by hand in a LinearLayout and turns the user's edits into
 * storage and scheduling changes. The list is rebuilt from AlarmClockManager on each resume and on
 * each AlarmClockUpdateEvent, which arrives only while the fragment is registered between onResume
 * and onPause. Taps open AlarmClockEditActivity for a result, with request code 1 for a new alarm
 * and 2 for an existing one. onActivityResult then deletes, inserts or updates the alarm and sets
 * or cancels it through AlarmScheduler, while a row's switch writes its on/off state at once.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AddAlarmActivity;
import com.ellelin.alarmclock.activities.AlarmClockAddFinishActivity;
import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.bean.Event.AlarmClockUpdateEvent;
import com.squareup.otto.Subscribe;

import app.util.AlarmClockManager;
import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;
import app.util.EventDispatcher;

import java.util.List;

/**
 * Tab 0: the stored alarms with an on/off switch each. Add and row taps open the edit screen for
 * a result, which is saved (and scheduled) or deleted here.
 */
public class AlarmClockFragment extends BaseFragment {

    /**
     * Set in onCreateView and refilled by loadAlarms.
     */
    private LinearLayout listLayout;
    private TextView emptyText;

    /**
     * On the very first start, with no alarm stored, the quick add page opens once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("is_first_alarm_added", false) && AlarmClockManager.getInstance().queryAll().isEmpty()) {
            // The flag is written before the page opens, so the quick add page comes at most once
            // even if no alarm is added there.
            preferences.edit().putBoolean("is_first_alarm_added", true).apply();
            startActivity(new Intent(getActivity(), AddAlarmActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_clock, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_list);
        emptyText = (TextView) view.findViewById(R.id.tv_alarm_empty);
        view.findViewById(R.id.btn_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 carries no alarm extra, and onActivityResult does not look at the
                // code but tells a new alarm by its id of 0.
                startActivityForResult(new Intent(getActivity(), AlarmClockEditActivity.class), 1);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so updates sent while paused are missed, and the
        // loadAlarms call right after makes up for them.
        EventDispatcher.getInstance().register(this);
        loadAlarms();
    }

    @Override
    public void onPause() {
        EventDispatcher.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onAlarmClockUpdate(AlarmClockUpdateEvent event) {
        loadAlarms();
    }

    private void loadAlarms() {
        List<AlarmClock> alarms = AlarmClockManager.getInstance().queryAll();
        emptyText.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
        // Old rows are dropped first, since this runs on each resume and each update event and
        // would otherwise stack duplicate rows.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < alarms.size(); i++) {
            final AlarmClock alarm = alarms.get(i);
            // A final copy of the index for the click listener below.
            final int position = i;
            View row = inflater.inflate(R.layout.item_alarm_clock, listLayout, false);
            AlarmClockEditFragment.showTime(getActivity(), alarm, (TextView) row.findViewById(R.id.tv_alarm_time),
                    (TextView) row.findViewById(R.id.tv_am_or_pm));
            ((TextView) row.findViewById(R.id.tv_alarm_repeat)).setText(alarm.getWeeks() == null
                    ? getString(R.string.repeat_once) : alarm.getRepeat());
            ((TextView) row.findViewById(R.id.tv_alarm_tag)).setText(alarm.getTag());
            Switch onOffSwitch = (Switch) row.findViewById(R.id.switch_alarm_on_off);
            // The checked state is set before the listener is attached, so filling the row does
            // not write the alarm back to storage.
            onOffSwitch.setChecked(alarm.isOnOff());
            onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The captured alarm is changed too, so a later tap on this row passes the
                    // current state to the edit screen.
                    alarm.setOnOff(isChecked);
                    AlarmClockManager.getInstance().setAlarmOn(isChecked, alarm.getId());
                    AlarmNotificationHelper.showNext(getActivity());
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlarmClockEditActivity.class);
                    intent.putExtra("alarm_clock", alarm);
                    intent.putExtra("edit_alarm_position", position);
                    // Request code 2, with the alarm and its row position attached.
                    startActivityForResult(intent, 2);
                }
            });
            listLayout.addView(row);
        }
    }

    /**
     * Saves what the edit screen returns: a delete removes the alarm from storage and from
     * AlarmManager; otherwise the alarm (always on) is inserted or updated and scheduled, and a
     * new one is then shown on the finish page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel nothing is saved, and the data extras are read only past this check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        AlarmClock alarm = data.getParcelableExtra("alarm_clock");
        AlarmClockManager manager = AlarmClockManager.getInstance();
        if (data.getBooleanExtra("is_delete_alarm", false)) {
            manager.delete(alarm.getId());
            // Deleting from storage alone would leave the ring scheduled, so the pending alarm is
            // cancelled as well.
            AlarmScheduler.cancelAlarm(getActivity(), alarm.getId());
        } else if (alarm.getId() == 0) {
            // An id of 0 marks an alarm that is not yet stored.
            manager.insert(alarm);
            AlarmScheduler.setAlarm(getActivity(), alarm);
            Intent intent = new Intent(getActivity(), AlarmClockAddFinishActivity.class);
            intent.putExtra("alarm_clock", alarm);
            startActivity(intent);
        } else {
            manager.update(alarm);
            AlarmScheduler.setAlarm(getActivity(), alarm);
        }
        // onResume, which follows, reloads the list.
        AlarmNotificationHelper.showNext(getActivity());
    }
}

/*
 * Lets the user create or change one AlarmClock and hands the result back to the hosting activity
 * through setResult, under the "alarm_clock" extra. onCreate takes the alarm from the launching
 * intent, or builds a new one when the intent has none. onCreateView then runs the init methods in
 * a fixed order, and each one binds views and seeds fields on the shared alarm object. Click and
 * checked-change callbacks edit that object in place: day toggles, method rows, switches, the
 * volume bar, the time dialog and the results of the sub-activities. updateRepeat turns the seven
 * day flags and the weekLabels map into the alarm's repeat text and weeks string. Accepting or
 * deleting writes a result and finishes the activity, and cancelling only finishes it.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmRingActivity;
import com.ellelin.alarmclock.activities.MathEditActivity;
import com.ellelin.alarmclock.activities.NapEditActivity;
import com.ellelin.alarmclock.activities.RingSelectActivity;
import com.ellelin.alarmclock.activities.ShakeEditActivity;
import com.ellelin.alarmclock.bean.AlarmClock;
import com.ellelin.alarmclock.view.ExpandLayout;

import app.util.AdManager;
import app.util.LogTracker;
import app.util.AppState;
import app.util.ViewAnimator;
import app.util.EventTracker;
import app.util.LogUtil;
import app.util.AlarmScheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * Holds all of its editing state in instance fields that the listeners share. The alarm field is
 * the single object that is edited and later returned, so any view callback that changes a setting
 * must write to it, or the change is lost on accept.
 */
public class AlarmClockEditFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The alarm being edited. It never becomes null after onCreate, because a missing intent extra
     * is replaced by a new AlarmClock.
     */
    private AlarmClock alarm;
    /**
     * A scratch buffer reused by updateRepeat, first for the label text and then for the weeks
     * string. It is cleared with setLength(0) before each use.
     */
    private StringBuilder weeksBuilder;
    /**
     * Maps a day number from 1 (Monday) to 7 (Sunday) to its short label. Being a TreeMap, it
     * gives the labels back in weekday order no matter which order the days were ticked in.
     * Created in initWeekViews, so it is null before that call.
     */
    private TreeMap<Integer, String> weekLabels;

    /**
     * Per-day selection flags. updateRepeat reads them and has to agree with weekLabels; every
     * place that sets a flag also puts or removes the matching label.
     */
    private Boolean mondaySelected = false;
    private Boolean tuesdaySelected = false;
    private Boolean wednesdaySelected = false;
    private Boolean thursdaySelected = false;
    private Boolean fridaySelected = false;
    private Boolean saturdaySelected = false;
    private Boolean sundaySelected = false;
    /**
     * Tracks only whether the working-day shortcut was last used to select. It does not follow the
     * individual Monday to Friday toggles, so the next tap flips on this flag alone.
     */
    private Boolean workingDaysSelected = false;
    private Boolean weekendSelected = false;
    /**
     * Mirrors whether the method list is open, so that a tap on the header calls the right one of
     * expandMethods and collapseMethods, which both just call toggleExpand.
     */
    private boolean methodExpanded = false;
    /**
     * Set only in onCreate when no alarm came with the intent. The init methods read it to choose
     * between defaults from SharedPreferences and the alarm's stored values.
     */
    private boolean isNewAlarm = false;
    private TextView ringDescribeText;

    private ToggleButton mondayToggle;
    private ToggleButton tuesdayToggle;
    private ToggleButton wednesdayToggle;
    private ToggleButton thursdayToggle;
    private ToggleButton fridayToggle;
    private ToggleButton saturdayToggle;
    private ToggleButton sundayToggle;
    private TextView timeText;
    /**
     * Hour and minute as last reported by the time picker. They are seeded from the alarm in
     * initTimePicker, so pressing OK without moving the picker keeps the old time.
     */
    private int pickedHour;
    private int pickedMinute;
    private TextView amPmText;
    private TextView countdownText;
    /**
     * Cancelled in closeFragment when it is not null.
     */
    private CountDownTimer countDownTimer;
    private ExpandLayout repeatExpandLayout;
    private Switch repeatSwitch;

    private SharedPreferences preferences;
    private ExpandLayout expandLayout;
    private LinearLayout defaultLayout;
    private ImageView defaultArrow;
    private LinearLayout shakeLayout;
    private ImageView shakeArrow;
    private LinearLayout mathLayout;
    private ImageView mathArrow;
    private LinearLayout codeLayout;
    private ImageView codeArrow;
    private TextView methodText;
    private TextView methodTitleText;
    private LinearLayout methodLayout;
    private ImageView methodArrow;
    private LinearLayout methodContentLayout;
    private ImageView methodIcon;
    private LinearLayout mathValueLayout;

    /**
     * Index of the alarm in the caller's list, read from "edit_alarm_position" with a default of
     * 0. It is only sent back, on delete.
     */
    private int editPosition;
    private TextView methodValueText;
    FrameLayout.LayoutParams adLayoutParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad counter below lives in AppState and is not per instance, so it counts edit-page
        // opens across the whole process. With the default config "5", the fifth open triggers
        // showFullAd(0) and resets the count to 0.
        super.onCreate(savedInstanceState);
        AdManager adManager = AdManager.getInstance(getActivity());
        // parseInt throws NumberFormatException if the config value is not a plain integer.
        int count = Integer.parseInt(adManager.getConfigValue("full_open_alarm_edit", "5"));
        // Show the full-screen ad once the edit page has been opened the configured number of times
        AppState.adAddCount++;
        LogUtil.debug("AlarmClockEditFragment", "count = " + count + "adAddCount = " + AppState.adAddCount);
        if (count == AppState.adAddCount) {
            AdManager.getInstance(getActivity()).showFullAd(0);
            AppState.adAddCount = 0;
        }

        EventTracker.getInstance(getActivity()).trackEvent("屏幕浏览", "编辑闹钟页面");
        // A missing "alarm_clock" extra marks this as a new alarm. Such an alarm starts with the
        // default dismissal method, and every other field is filled later by the init methods from
        // saved preferences.
        alarm = getActivity().getIntent().getParcelableExtra("alarm_clock");
        editPosition = getActivity().getIntent().getIntExtra("edit_alarm_position", 0);
        if (alarm == null) {
            isNewAlarm = true;
            alarm = new AlarmClock();
            alarm.setMethod("alarm_default");
        }
        if (!isNewAlarm) {
            EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "编辑已有闹钟");
        }
        // Runs for both new and existing alarms, so saving from this page always returns an alarm
        // that is switched on.
        alarm.setOnOff(true);
        // Shared preferences file that also holds volume, ring, wallpaper, nap settings and the
        // default time. initVibrateAndNap and saveDefaultTime use this field, so onCreate must run
        // before them.
        preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_clock_new_edit, container, false);
        FrameLayout adFl = (FrameLayout) view.findViewById(R.id.fl_ad);
        // adLayoutParams is not assigned anywhere in this class before it is passed here.
        AlarmScheduler.loadAd(getActivity(), 0, adFl, adLayoutParams);
        initWallpaper(view);
        // The order matters. initMethodViews binds countdownText, repeatExpandLayout and
        // repeatSwitch, and initWeekViews uses all three. Ticking toggles in initWeekViews fires
        // onCheckedChanged, which calls updateCountdown, which writes to countdownText.
        initMethodViews(view);
        initWeekViews(view);
        initTagEdit(view);
        initRing(view);
        initVolumeBar(view);
        initVibrateAndNap(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The bar's range is the music stream's maximum volume. For a new alarm the starting value is
     * the last volume the user set on any alarm (default 8), and the stored alarm volume is used
     * otherwise.
     */
    private void initVolumeBar(View view) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volumnSeekBar = (SeekBar) view.findViewById(R.id.volumn_sk);
        volumnSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (isNewAlarm) {
            SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            int volumn = preferences.getInt("alarm_volume", 8);
            alarm.setVolume(volumn);
        }
        // The value is not clamped. A saved volume above the stream maximum is handed to
        // setProgress as is.
        volumnSeekBar.setProgress(alarm.getVolume());
        volumnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The volume is saved only when the drag ends, not on each progress change. It goes
            // onto the alarm and into "alarm_volume", so it becomes the starting volume for the
            // next new alarm.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alarm.setVolume(seekBar.getProgress());
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "音量调节", "调整" + seekBar.getProgress());
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","volume change" + seekBar.getProgress());
                SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("alarm_volume", seekBar.getProgress());
                edit.apply();
            }
        });
    }

    /**
     * Reads the stored wallpaper path, which is null when none was chosen, and lets AlarmScheduler
     * apply it to the page's background with a 40% black tint color.
     */
    private void initWallpaper(View view) {
        ViewGroup container = (ViewGroup) view.findViewById(R.id.new_alarm_clock_llyt);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_wallpaper);
        SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        String uri = preferences.getString("wallpaper_path", null);
        AlarmScheduler.setWallpaper(container, imageView, getActivity(), uri, getActivity().getResources().getColor(R.color.black_trans40));

    }

    /**
     * Binds the header actions, the dismissal-method rows, the repeat switch and the time row. It
     * then shows the current method summary and sets the method list's initial open state.
     */
    private void initMethodViews(View view) {
        countdownText = (TextView) view.findViewById(R.id.time_picker_tv);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.ll_action_cancel);
        cancelLayout.setOnClickListener(this);
        LinearLayout acceptLayout = (LinearLayout) view.findViewById(R.id.ll_action_accept);
        acceptLayout.setOnClickListener(this);
        methodLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_method);
        methodArrow = (ImageView) view.findViewById(R.id.iv_alarm_mothed_arrow);

        LinearLayout methodInfoLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_method_info);
        methodInfoLayout.setOnClickListener(this);
        methodContentLayout = (LinearLayout) view.findViewById(R.id.ll_tv_method_content);
        methodIcon = (ImageView) view.findViewById(R.id.iv_alarm_method);
        mathValueLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_math_value_info);
        methodText = (TextView) view.findViewById(R.id.tv_alarm_method);
        methodValueText = (TextView) view.findViewById(R.id.tv_alarm_method_value);
        methodTitleText = (TextView) view.findViewById(R.id.tv_title_alarm_method);

        defaultLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_default);
        defaultArrow = (ImageView) view.findViewById(R.id.iv_select_default_arrow);
        defaultLayout.setOnClickListener(this);
        shakeLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_skake);
        shakeArrow = (ImageView) view.findViewById(R.id.iv_select_shake_arrow);
        shakeLayout.setOnClickListener(this);
        mathLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_math);
        mathArrow = (ImageView) view.findViewById(R.id.iv_select_math_arrow);
        mathLayout.setOnClickListener(this);
        codeLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_code);
        codeArrow = (ImageView) view.findViewById(R.id.iv_select_code_arrow);
        codeLayout.setOnClickListener(this);

        // The repeat panel starts collapsed here. initWeekViews later opens it if the alarm
        // already has weeks.
        repeatExpandLayout = (ExpandLayout) view.findViewById(R.id.expand_repeat);
        repeatExpandLayout.initExpand(false,getActivity());
        repeatSwitch = (Switch) view.findViewById(R.id.switch_repeat);
        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning repeat on with no weeks yet preselects Monday to Friday. The flags and
                // labels are set first. applyWeeks then ticks each toggle, and each tick reaches
                // onCheckedChanged, where updateRepeat stores "1,2,3,4,5,".
                if (isChecked) {
                    if (alarm.getWeeks() == null) {
                        mondaySelected = true;
                        tuesdaySelected = true;
                        wednesdaySelected = true;
                        thursdaySelected = true;
                        fridaySelected = true;
                        weekLabels.put(1, getString(R.string.one_h));
                        weekLabels.put(2, getString(R.string.two_h));
                        weekLabels.put(3, getString(R.string.three_h));
                        weekLabels.put(4, getString(R.string.four_h));
                        weekLabels.put(5, getString(R.string.five_h));
                        applyWeeks("1,2,3,4,5");
                    }
                    repeatExpandLayout.expand();
                } else {
                    mondaySelected = false;
                    tuesdaySelected = false;
                    wednesdaySelected = false;
                    thursdaySelected = false;
                    fridaySelected = false;
                    saturdaySelected = false;
                    sundaySelected = false;
                    weekLabels.remove(1);
                    weekLabels.remove(2);
                    weekLabels.remove(3);
                    weekLabels.remove(4);
                    weekLabels.remove(5);
                    weekLabels.remove(6);
                    weekLabels.remove(7);
                    updateRepeat();
                    repeatExpandLayout.collapse();
                }
            }
        });
        LinearLayout dateLinearLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_date);
        dateLinearLayout.setOnClickListener(this);
        timeText = (TextView) view.findViewById(R.id.tv_alarm_time);
        amPmText = (TextView) view.findViewById(R.id.tv_am_or_pm);
        // The static helper is also used by the time dialog's OK button after the hour or minute
        // changes.
        showTime(getActivity(), alarm, timeText, amPmText);

        LinearLayout previewAlarmLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_preview);
        previewAlarmLayout.setOnClickListener(this);
        LinearLayout deleteAlarmLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_delete);
        deleteAlarmLayout.setOnClickListener(this);

        // Any method string other than shake, math or default, including null, is shown as the
        // verification-code method. expandMethods picks the highlighted row by the same rule.
        String method = alarm.getMethod();
        if ("alarm_shake".equals(method)) {
            methodText.setText(getString(R.string.shake));
            methodIcon.setImageResource(R.drawable.icon_shake_blue);
            methodValueText.setVisibility(View.VISIBLE);
            // Only shake and math carry a value line. showShakeCount and showMathLevel set its
            // text only for known values, so any other number leaves the text as it was.
            showShakeCount(alarm.getShakeCount());
        } else if ("alarm_math".equals(method)) {
            methodText.setText(getString(R.string.math_problem));
            methodIcon.setImageResource(R.drawable.icon_calculate_blue);
            methodValueText.setVisibility(View.VISIBLE);
            showMathLevel(alarm.getMathLevel());
        } else if ("alarm_default".equals(method)) {
            methodText.setText(getString(R.string.my_default));
            methodIcon.setImageResource(R.drawable.icon_default_blue);
            methodValueText.setVisibility(View.INVISIBLE);
        } else {
            methodValueText.setVisibility(View.INVISIBLE);
            methodText.setText(getString(R.string.verificaion_code));
            methodIcon.setImageResource(R.drawable.icon_captcha_blue);
        }

        expandLayout = (ExpandLayout) view.findViewById(R.id.expandLayout);
        // Starts collapsed. expandMethods and collapseMethods both call toggleExpand, so one of
        // them must run next to reach the wanted state.
        expandLayout.initExpand(false,getActivity());
        // The method list is shown expanded the first two times
        if (AppState.methodExpandCount < 2) {
            AppState.methodExpandCount++;
            expandMethods();
        } else if (expandLayout.isExpand()) {
            collapseMethods();
        }
    }


    /**
     * 初始化时间选择器
     *
     * @param timePicker 时间选择器
     */
    private void initTimePicker(TimePicker timePicker) {
        AlarmScheduler.setTimePickerColor(timePicker, getResources().getColor(R.color.white));
        if (DateFormat.is24HourFormat(getActivity())) {
            timePicker.setIs24HourView(true);
        }
        // The picker follows the device's 12/24-hour setting. In 12-hour mode, setCurrentHour
        // still takes 0 to 23.
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMinute());
        pickedHour = alarm.getHour();
        pickedMinute = alarm.getMinute();
        // Only updates the pending fields. The alarm changes only when the dialog's OK button
        // copies them over.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker alarmTimePicker, int hour, int minute) {
                pickedHour = hour;
                pickedMinute = minute;
            }
        });
    }

    /**
     * Wires the day toggles to this fragment's onCheckedChanged, then restores the alarm's stored
     * days.
     */
    private void initWeekViews(View view) {
        TextView workingDayTextView = (TextView) view.findViewById(R.id.tv_working_day);
        workingDayTextView.setOnClickListener(this);
        TextView weekendTextView = (TextView) view.findViewById(R.id.tv_weekend);
        weekendTextView.setOnClickListener(this);

        mondayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_monday));
        tuesdayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_tuesday));
        wednesdayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_wednesday));
        thursdayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_thursday));
        fridayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_friday));
        saturdayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_saturday));
        sundayToggle = ((ToggleButton) view.findViewById(R.id.tog_btn_sunday));

        mondayToggle.setOnCheckedChangeListener(this);
        tuesdayToggle.setOnCheckedChangeListener(this);
        wednesdayToggle.setOnCheckedChangeListener(this);
        thursdayToggle.setOnCheckedChangeListener(this);
        fridayToggle.setOnCheckedChangeListener(this);
        saturdayToggle.setOnCheckedChangeListener(this);
        sundayToggle.setOnCheckedChangeListener(this);

        // weekLabels must exist before applyWeeks runs, because ticking a toggle calls
        // onCheckedChanged, which puts into this map.
        weeksBuilder = new StringBuilder();
        weekLabels = new TreeMap<>();
        String weeks = alarm.getWeeks();
        // With null weeks, applyWeeks does nothing and the panel stays closed. setChecked(false)
        // only fires the switch listener if the switch was checked before.
        if (weeks == null) {
            applyWeeks(weeks);
            repeatExpandLayout.collapse();
            repeatSwitch.setChecked(false);
        } else {
            // Ticking the stored days makes updateRepeat rebuild repeat and weeks from the
            // toggles. A stored "1,2,3,4,5,6,7" ends up marked as every day again.
            applyWeeks(weeks);
            repeatExpandLayout.expand();
            // The switch listener sees non-null weeks at this point, so it only opens the panel
            // and leaves the selected days alone.
            repeatSwitch.setChecked(true);
        }

    }

    /**
     * Ticks the toggle for each day number in a comma-separated list. Setting a toggle that was
     * unchecked fires onCheckedChanged, which updates the flags, labels, weeks and countdown; a
     * toggle that is already checked fires nothing.
     */
    private void applyWeeks(String weeks) {
        // Both null and the "alarm_week_null" marker mean no days, and nothing is ticked.
        if (!"alarm_week_null".equals(weeks) && weeks != null) {
            // String.split drops trailing empty strings, so the trailing comma that updateRepeat
            // writes is harmless: "1,3," splits to ["1","3"].
            String[] weekArray = weeks.split(",");
            int length = weekArray.length;
            for (int i = 0; i < length; i++) {
                // A piece that is not an integer throws NumberFormatException. Numbers outside 1
                // to 7 reach the default branch and are ignored.
                int day = Integer.parseInt(weekArray[i]);
                switch (day) {
                    case 1:
                        mondayToggle.setChecked(true);
                        break;
                    case 2:
                        tuesdayToggle.setChecked(true);
                        break;
                    case 3:
                        wednesdayToggle.setChecked(true);
                        break;
                    case 4:
                        thursdayToggle.setChecked(true);
                        break;
                    case 5:
                        fridayToggle.setChecked(true);
                        break;
                    case 6:
                        saturdayToggle.setChecked(true);
                        break;
                    case 7:
                        sundayToggle.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * A new alarm gets the default name on the alarm and leaves the field blank. An existing alarm
     * shows its saved name in the field.
     */
    private void initTagEdit(View view) {
        final EditText tagEdit = (EditText) view.findViewById(R.id.tag_edit_text);
        if (isNewAlarm) {
            alarm.setTag(getString(R.string.alarm_clock));
        } else {
            tagEdit.setText(alarm.getTag());
        }
        tagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field does not leave an empty name: the alarm falls back to the
                // default alarm_clock string. Any other text is stored and tracked on every
                // change, one character at a time.
                if (!s.toString().equals("")) {
                    alarm.setTag(s.toString());
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面","编辑闹钟名称","名称" + s.toString());
                    LogTracker.getInstance(getContext()).logLabeledEvent("alarm clock edit page","edit alarm click name", "name " +s.toString());
                } else {
                    alarm.setTag(getString(R.string.alarm_clock));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * A new alarm takes the last chosen ring from preferences. "default_ring_url" is the marker
     * for the built-in ring, and onClick and onActivityResult both compare against it.
     */
    private void initRing(View view) {

        if (isNewAlarm) {
            SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            String ringName = preferences.getString("ring_name", getString(R.string.default_ring));
            String ringUri = preferences.getString("ring_url", "default_ring_url");
            alarm.setRingName(ringName);
            alarm.setRingUrl(ringUri);
        }
        // Tapping the ring row opens RingSelectActivity with request code 1 (see onClick).
        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.ring_llyt);
        linearLayout.setOnClickListener(this);
        ringDescribeText = (TextView) view.findViewById(R.id.ring_describe);
        ringDescribeText.setText(alarm.getRingName());


    }

    /**
     * Both switches report to this fragment's onCheckedChanged. New alarms start with vibrate and
     * nap turned on.
     */
    private void initVibrateAndNap(View view) {
        Switch vibrateSwitch = (Switch) view.findViewById(R.id.vibrate_btn);
        Switch napSwitch = (Switch) view.findViewById(R.id.nap_btn);
        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.nap_llyt);
        linearLayout.setOnClickListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        napSwitch.setOnCheckedChangeListener(this);

        if (isNewAlarm) {
            alarm.setVibrate(true);
            alarm.setNap(true);
        }
        // These five values are read from preferences with defaults of 10, 3, 60, 10 and 100. They
        // overwrite the alarm's stored values even when editing an existing alarm.
        int napInterval = preferences.getInt("nap_interval", 10);
        int napTimes = preferences.getInt("nap_times", 3);
        int graduallyLength = preferences.getInt("alarm_gradually_length", 60);
        int displayLength = preferences.getInt("alarm_display_length", 10);
        int autoCloseLength = preferences.getInt("alarm_auto_close_length", 100);
        alarm.setAutoClose(autoCloseLength);
        alarm.setAlarmRemind(displayLength);
        alarm.setGraduallyLength(graduallyLength);
        alarm.setNapInterval(napInterval);
        alarm.setNapTimes(napTimes);
        // If this changes the switch's state, onCheckedChanged fires. For vibrate it also calls
        // AlarmScheduler.vibrate and records a tracking event.
        vibrateSwitch.setChecked(alarm.isVibrate());
        napSwitch.setChecked(alarm.isNap());

    }

    @Override
    public void onClick(View v) {
        // Request codes for the sub-activities: 1 ring, 2 nap, 3 shake, 4 math. onActivityResult
        // dispatches on the same numbers, so both places must change together.
        switch (v.getId()) {
            case R.id.ll_action_cancel:
                closeFragment();
                break;
            case R.id.tv_working_day:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "weekday", "点击");
                toggleWorkingDays();
                break;
            case R.id.tv_weekend:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "weekend", "点击");
                toggleWeekend();
                break;
            // Accept returns the same alarm object that all the listeners have been editing.
            // saveDefaultTime also stores its hour and minute as the default time.
            case R.id.ll_action_accept:
                if (isNewAlarm) {
                    EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "创建新闹钟");
                }
                // getRingUrl is dereferenced here. The ring URL is set in initRing for new alarms
                // and in onActivityResult, and an existing alarm brings its own.
                if (alarm.getRingUrl().equals("default_ring_url")) {
                    EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "默认铃声");
                }
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "重复天数", alarm.getRepeat());
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "设置闹钟时间", alarm.getHour() + ":" + alarm.getMinute());
                if (alarm.isNap()) {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "开");
                } else {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "关");
                }
                if (alarm.isVibrate()) {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "开");
                } else {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "关");
                }
                saveDefaultTime();
                Intent data = new Intent();
                data.putExtra("alarm_clock", alarm);
                getActivity().setResult(Activity.RESULT_OK, data);
                closeFragment();
                break;

            // Toggles the method list. methodExpanded decides which call is made, so both methods
            // keep it up to date.
            case R.id.ll_alarm_method_info:
                if (methodExpanded) {
                    collapseMethods();
                } else {
                    expandMethods();
                }
                break;
            // The default method needs no extra settings, so it is applied right away without a
            // sub-activity. The value line is hidden because this method has no count or level.
            case R.id.ll_alarm_default:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "默认响铃", "点击");
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","select default ring");
                methodIcon.setVisibility(View.VISIBLE);
                mathValueLayout.setVisibility(View.VISIBLE);
                alarm.setMethod("alarm_default");
                methodText.setText(getString(R.string.my_default));
                methodValueText.setVisibility(View.INVISIBLE);
                methodIcon.setImageResource(R.drawable.icon_default_blue);
                collapseMethods();
                break;
            case R.id.ll_alarm_skake:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟关闭方法选择", "shake");
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","select shake ring");
                // A fast repeated tap is ignored after tracking, so a double tap cannot start two
                // edit activities.
                if (AlarmScheduler.isFastClick()) {
                    break;
                }
                Intent intent = new Intent(getActivity(), ShakeEditActivity.class);
                int shakeCount = alarm.getShakeCount();
                // A shake count of 0 means none was ever set, so the editor opens at 30. The extra
                // keys are spelled "alram_…" and must match what ShakeEditActivity and
                // MathEditActivity read.
                if (shakeCount == 0) {
                    intent.putExtra("alram_shake_count", 30);
                } else {
                    intent.putExtra("alram_shake_count", shakeCount);
                }
                // The method switches to shake only when code 3 comes back with RESULT_OK. Backing
                // out leaves the old method in place.
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_alarm_math:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟关闭方法选择", "math");
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","select math ring");
                if (AlarmScheduler.isFastClick()) {
                    break;
                }
                Intent intentMath = new Intent(getActivity(), MathEditActivity.class);
                // Level is passed as stored, while a count of 0 becomes 3. The method changes only
                // when request code 4 comes back OK.
                int mathCount = alarm.getMathCount();
                intentMath.putExtra("alram_math_level", alarm.getMathLevel());
                if (mathCount == 0) {
                    intentMath.putExtra("alram_math_count", 3);
                } else {
                    intentMath.putExtra("alram_math_count", alarm.getMathCount());
                }
                startActivityForResult(intentMath, 4);
                break;
            // Like the default method, the code method is applied at once and shows no value line.
            case R.id.ll_alarm_code:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟关闭方法选择", "code");
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","select code ring");
                if (AlarmScheduler.isFastClick()) {
                    break;
                }
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "输入验证码", "点击");
                methodIcon.setVisibility(View.VISIBLE);
                mathValueLayout.setVisibility(View.VISIBLE);
                alarm.setMethod("alarm_code");
                methodText.setText(getString(R.string.verificaion_code));
                methodIcon.setImageResource(R.drawable.icon_captcha_blue);
                methodValueText.setVisibility(View.INVISIBLE);
                collapseMethods();
                break;
            // Opens the time dialog. The alarm's time changes only when its OK button is pressed.
            case R.id.ll_alarm_date:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟时间", "点击");
                showTimePickerDialog();
                break;
            case R.id.ring_llyt:
                if (AlarmScheduler.isFastClick()) {
                    break;
                }
                // Sends the current ring and pager position so that RingSelectActivity can open on
                // them. Code 1 brings back the new name, URL and pager.
                Intent ringIntent = new Intent(getActivity(), RingSelectActivity.class);
                ringIntent.putExtra("ring_name", alarm.getRingName());
                ringIntent.putExtra("ring_url", alarm.getRingUrl());
                ringIntent.putExtra("ring_pager_position", alarm.getRingPager());
                ringIntent.putExtra("ring_request_type", 0);
                startActivityForResult(ringIntent, 1);
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "铃声选择", "点击");
                break;
            // This row has no fast-click guard, unlike the ring and method rows.
            case R.id.nap_llyt:
                Intent napIntent = new Intent(getActivity(), NapEditActivity.class);
                napIntent.putExtra("nap_interval", alarm.getNapInterval());
                napIntent.putExtra("nap_times", alarm.getNapTimes());
                startActivityForResult(napIntent, 2);
                break;
            case R.id.ll_alarm_preview:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟预览", "点击");
                LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","preview click");
                // Passes the alarm with unsaved edits included, so the preview uses what is on
                // screen now.
                previewAlarm(alarm);
                break;
            case R.id.ll_alarm_delete:
                EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "闹钟删除", "点击");
                deleteAlarm();
                break;
        }
    }

    /**
     * Returns the alarm with "is_delete_alarm" and its list position under RESULT_OK. Telling a
     * delete apart from a save is up to the caller.
     */
    private void deleteAlarm() {
        Intent data = new Intent();
        data.putExtra("alarm_clock", alarm);
        data.putExtra("is_delete_alarm", true);
        data.putExtra("edit_alarm_position", editPosition);
        getActivity().setResult(Activity.RESULT_OK, data);
        closeFragment();
    }

    /**
     * Opens the list, hides the current-method summary and turns the arrow. Every option row is
     * reset to a transparent background before the chosen row is painted, so only one row ever
     * looks selected.
     */
    private void expandMethods() {
        methodExpanded = true;
        // toggleExpand switches the state rather than forcing it open. This is only correct if the
        // list was closed, which methodExpanded and the callers ensure.
        expandLayout.toggleExpand();
        EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "多功叫醒展开");
        ViewAnimator.hideView(methodIcon);
        ViewAnimator.hideView(mathValueLayout);
        ViewAnimator.playHideAnimation(getActivity(), mathValueLayout);
        methodArrow.setRotation(180);
        defaultLayout.setVisibility(View.VISIBLE);
        defaultLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        shakeLayout.setVisibility(View.VISIBLE);
        shakeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mathLayout.setVisibility(View.VISIBLE);
        mathLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        codeLayout.setVisibility(View.VISIBLE);
        codeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Maps the method to a row index: shake 1, math 2, default 0, and anything else 3 (code).
        // initMethodViews uses the same mapping.
        String method = alarm.getMethod();
        if ("alarm_shake".equals(method)) {
            setMethodHighlight(1);
        } else if ("alarm_math".equals(method)) {
            setMethodHighlight(2);
        } else if ("alarm_default".equals(method)) {
            setMethodHighlight(0);
        } else {
            setMethodHighlight(3);
        }
    }

    /**
     * The "alarm_preview" extra is set so AlarmRingActivity can tell a preview from a real alarm.
     * The flags start it as a new task and clear any copy already on top.
     */
    private void previewAlarm(AlarmClock alarmClock) {
        Intent intent = new Intent(getContext(),AlarmRingActivity.class);
        EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "打开铃声预览", "点击");
        intent.putExtra("alarm_clock",alarmClock);
        intent.putExtra("alarm_preview", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * The stored hour and minute become the default time under "default_alarm_hour" and
     * "default_alarm_minute". Only accept calls this, so cancel and delete do not change it.
     */
    private void saveDefaultTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("default_alarm_hour", alarm.getHour());
        editor.putInt("default_alarm_minute", alarm.getMinute());
        editor.apply();
    }

    /**
     * finish() only schedules the activity's end, so the timer cancel and transition override that
     * follow still run on the live activity. The override sets no enter animation and slides the
     * page out to the bottom.
     */
    private void closeFragment() {
        getActivity().finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getActivity().overridePendingTransition(0, R.anim.move_out_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so backing out of a sub-activity changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A missing ring_url extra gives null, which counts as a non-default ring in
                    // the check below.
                    String ringName = data.getStringExtra("ring_name");
                    String ringUri = data.getStringExtra("ring_url");
                    int pager = data.getIntExtra("ring_pager_position", 0);
                    if (!"default_ring_url".equals(ringUri)) {
                        EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "选择默认之外铃声");
                    }
                    ringDescribeText.setText(ringName);
                    alarm.setRingName(ringName);
                    alarm.setRingUrl(ringUri);
                    alarm.setRingPager(pager);
                    break;
                case 2:
                    // Missing extras fall back to 10 and 3, the same defaults initVibrateAndNap
                    // uses for preferences.
                    int napInterval = data.getIntExtra("nap_interval", 10);
                    int napTimes = data.getIntExtra("nap_times", 3);
                    alarm.setNapInterval(napInterval);
                    alarm.setNapTimes(napTimes);
                    LogUtil.info("AlarmClockEditFragment", "小睡间隔：" + napInterval);
                    LogUtil.info("AlarmClockEditFragment", "小睡次数：" + napTimes);
                    break;
                case 3:
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "摇晃", "点击");
                    // A missing extra falls back to 30, the same default that onClick sends.
                    int shakeCount = data.getIntExtra("alram_shake_count", 30);
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面","摇晃",shakeCount+"");
                    alarm.setShakeCount(shakeCount);
                    alarm.setMethod("alarm_shake");
                    methodText.setText(getString(R.string.shake));
                    methodIcon.setImageResource(R.drawable.icon_shake_blue);
                    showShakeCount(shakeCount);
                    methodValueText.setVisibility(View.VISIBLE);
                    // The method list was left open while the sub-activity ran. It is closed only
                    // here, after the new method and value are shown.
                    collapseMethods();
                    break;
                case 4:
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "数学题", "点击");
                    // A missing extra falls back to level 3, which shows as normal in
                    // showMathLevel.
                    int mathLevel = data.getIntExtra("alram_math_level", 3);
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面","数学题","3");
                    alarm.setMathLevel(mathLevel);
                    alarm.setMethod("alarm_math");
                    methodText.setText(getString(R.string.math_problem));
                    methodIcon.setImageResource(R.drawable.icon_calculate_blue);
                    showMathLevel(mathLevel);
                    methodValueText.setVisibility(View.VISIBLE);
                    collapseMethods();
                    break;
            }
        }
    }

    /**
     * Levels 1 to 4 map to easiest, easy, normal and hard. Any other level, including 0 for a
     * never-set alarm, leaves the value text unchanged.
     */
    private void showMathLevel(int mathLevel) {
        switch (mathLevel) {
            case 1:
                methodValueText.setText(R.string.easiest);
                break;
            case 2:
                methodValueText.setText(R.string.easy);
                break;
            case 3:
                methodValueText.setText(R.string.normal);
                break;
            case 4:
                methodValueText.setText(R.string.hard);
                break;
        }
    }

    /**
     * Only the ten counts 10, 20, …, 100 have labels. Any other count, such as 0 or 35, leaves the
     * value text unchanged.
     */
    private void showShakeCount(int shakeCount) {
        switch (shakeCount) {
            case 10:
                methodValueText.setText(R.string.times_10);
                break;
            case 20:
                methodValueText.setText(R.string.times_20);
                break;
            case 30:
                methodValueText.setText(R.string.times_30);
                break;
            case 40:
                methodValueText.setText(R.string.times_40);
                break;
            case 50:
                methodValueText.setText(R.string.times_50);
                break;
            case 60:
                methodValueText.setText(R.string.times_60);
                break;
            case 70:
                methodValueText.setText(R.string.times_70);
                break;
            case 80:
                methodValueText.setText(R.string.times_80);
                break;
            case 90:
                methodValueText.setText(R.string.times_90);
                break;
            case 100:
                methodValueText.setText(R.string.times_100);
                break;
        }
    }

    /**
     * Mirror of expandMethods. It closes the list through toggleExpand and brings the summary icon
     * and value line back, so it too assumes the list is open when it is called.
     */
    private void collapseMethods() {
        methodExpanded = false;
        methodArrow.setRotation(0);
        expandLayout.toggleExpand();
        ViewAnimator.playShowAnimation(getActivity(), mathValueLayout);
        ViewAnimator.showView(mathValueLayout);
        ViewAnimator.showView(methodIcon);

    }

    /**
     * Shows the arrow only on the row for the given index and paints that row with the pressed
     * color. Indexes outside 0 to 3 change nothing.
     */
    private void setMethodHighlight(int type) {
        switch (type) {
            case 0:
                defaultArrow.setVisibility(View.VISIBLE);
                shakeArrow.setVisibility(View.INVISIBLE);
                mathArrow.setVisibility(View.INVISIBLE);
                codeArrow.setVisibility(View.INVISIBLE);
                defaultLayout.setBackgroundColor(getResources().getColor(R.color.alarm_mothed_press_color));
                break;
            case 1:
                defaultArrow.setVisibility(View.INVISIBLE);
                shakeArrow.setVisibility(View.VISIBLE);
                mathArrow.setVisibility(View.INVISIBLE);
                codeArrow.setVisibility(View.INVISIBLE);
                shakeLayout.setBackgroundColor(getResources().getColor(R.color.alarm_mothed_press_color));
                break;
            case 2:
                defaultArrow.setVisibility(View.INVISIBLE);
                shakeArrow.setVisibility(View.INVISIBLE);
                mathArrow.setVisibility(View.VISIBLE);
                codeArrow.setVisibility(View.INVISIBLE);
                mathLayout.setBackgroundColor(getResources().getColor(R.color.alarm_mothed_press_color));
                break;
            case 3:
                defaultArrow.setVisibility(View.INVISIBLE);
                shakeArrow.setVisibility(View.INVISIBLE);
                mathArrow.setVisibility(View.INVISIBLE);
                codeArrow.setVisibility(View.VISIBLE);
                codeLayout.setBackgroundColor(getResources().getColor(R.color.alarm_mothed_press_color));
                break;
        }
    }


    /**
     * Handles the seven day toggles and the nap and vibrate switches. Each day branch keeps the
     * flag and the weekLabels entry in step, then recomputes repeat and weeks, then the countdown.
     * updateCountdown reads the weeks that updateRepeat has just written, so updateRepeat must
     * come first.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tog_btn_monday:
                if (isChecked) {
                    mondaySelected = true;
                    weekLabels.put(1, getString(R.string.one_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    mondaySelected = false;
                    weekLabels.remove(1);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_tuesday:
                if (isChecked) {
                    tuesdaySelected = true;
                    weekLabels.put(2, getString(R.string.two_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    tuesdaySelected = false;
                    weekLabels.remove(2);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_wednesday:
                if (isChecked) {
                    wednesdaySelected = true;
                    weekLabels.put(3, getString(R.string.three_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    wednesdaySelected = false;
                    weekLabels.remove(3);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_thursday:
                if (isChecked) {
                    thursdaySelected = true;
                    weekLabels.put(4, getString(R.string.four_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    thursdaySelected = false;
                    weekLabels.remove(4);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_friday:
                if (isChecked) {
                    fridaySelected = true;
                    weekLabels.put(5, getString(R.string.five_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    fridaySelected = false;
                    weekLabels.remove(5);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_saturday:
                if (isChecked) {
                    saturdaySelected = true;
                    weekLabels.put(6, getString(R.string.six_h));
                    updateRepeat();
                    updateCountdown();
                } else {
                    saturdaySelected = false;
                    weekLabels.remove(6);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.tog_btn_sunday:
                if (isChecked) {
                    sundaySelected = true;
                    // Sunday uses key 7, so it sorts after Saturday in the TreeMap.
                    weekLabels.put(7, getString(R.string.day));
                    updateRepeat();
                    updateCountdown();
                } else {
                    sundaySelected = false;
                    weekLabels.remove(7);
                    updateRepeat();
                    updateCountdown();
                }
                break;
            case R.id.nap_btn:
                if (isChecked) {
                    alarm.setNap(true);
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "打开");
                    LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","nap is open");
                } else {
                    alarm.setNap(false);
                    LogTracker.getInstance(getContext()).logEvent("alarm clock edit page","nap is close");
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "小睡开关", "关闭");
                }
                break;
            case R.id.vibrate_btn:
                if (isChecked) {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "振动开关", "开关打开");
                    // AlarmScheduler.vibrate runs on every switch-on, including the one caused by
                    // initVibrateAndNap's setChecked.
                    AlarmScheduler.vibrate(getActivity());
                    alarm.setVibrate(true);
                } else {
                    EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "振动开关", "开关关闭");
                    alarm.setVibrate(false);
                }
                break;
        }
    }

    /**
     * Selects or clears Monday to Friday together. Each setChecked that changes a toggle also
     * fires onCheckedChanged, which sets the same flag and label again and recomputes; the final
     * updateRepeat and updateCountdown cover toggles whose state did not change.
     */
    private void toggleWorkingDays() {
        if (workingDaysSelected) {
            mondaySelected = false;
            mondayToggle.setChecked(false);
            weekLabels.remove(1);

            tuesdaySelected = false;
            tuesdayToggle.setChecked(false);
            weekLabels.remove(2);

            wednesdaySelected = false;
            wednesdayToggle.setChecked(false);
            weekLabels.remove(3);

            thursdaySelected = false;
            thursdayToggle.setChecked(false);
            weekLabels.remove(4);

            fridaySelected = false;
            fridayToggle.setChecked(false);
            weekLabels.remove(5);

            workingDaysSelected = false;
        } else {
            mondaySelected = true;
            mondayToggle.setChecked(true);
            weekLabels.put(1, getString(R.string.one_h));

            tuesdaySelected = true;
            tuesdayToggle.setChecked(true);
            weekLabels.put(2, getString(R.string.two_h));

            wednesdaySelected = true;
            wednesdayToggle.setChecked(true);
            weekLabels.put(3, getString(R.string.three_h));

            thursdaySelected = true;
            thursdayToggle.setChecked(true);
            weekLabels.put(4, getString(R.string.four_h));

            fridaySelected = true;
            fridayToggle.setChecked(true);
            weekLabels.put(5, getString(R.string.five_h));


            workingDaysSelected = true;
        }
        updateRepeat();
        updateCountdown();
    }

    /**
     * Same pattern as toggleWorkingDays, for days 6 and 7, with its own weekendSelected flag.
     */
    private void toggleWeekend() {
        if (weekendSelected) {
            saturdaySelected = false;
            saturdayToggle.setChecked(false);
            weekLabels.remove(6);

            sundaySelected = false;
            sundayToggle.setChecked(false);
            weekLabels.remove(7);

            weekendSelected = false;
        } else {
            saturdaySelected = true;
            saturdayToggle.setChecked(true);
            weekLabels.put(6, getString(R.string.six_h));

            sundaySelected = true;
            sundayToggle.setChecked(true);
            weekLabels.put(7, getString(R.string.day));

            weekendSelected = true;
        }
        updateRepeat();
        updateCountdown();
    }

    /**
     * Derives both the repeat text and the weeks string from the seven flags. Seven selected days
     * give every_day and "1,2,3,4,5,6,7", with no trailing comma. No selected days give
     * repeat_once and null weeks, which applyWeeks and the repeat switch read as "no days".
     */
    private void updateRepeat() {
        // Non-short-circuit & on the unboxed Booleans. The result is the same as && because every
        // flag is always evaluated anyway.
        if (mondaySelected & tuesdaySelected & wednesdaySelected & thursdaySelected & fridaySelected & saturdaySelected & sundaySelected) {
            alarm.setRepeat(getString(R.string.every_day));
            alarm.setWeeks("1,2,3,4,5,6,7");
        } else if (!mondaySelected & !tuesdaySelected & !wednesdaySelected & !thursdaySelected & !fridaySelected & !saturdaySelected & !sundaySelected) {
            alarm.setRepeat(getResources().getString(R.string.repeat_once));
            alarm.setWeeks(null);
        } else {
            weeksBuilder.setLength(0);
            // Labels come out in day order from the TreeMap, each followed by the caesura
            // separator.
            for (String string : weekLabels.values()) {
                weeksBuilder.append(string).append(getResources().getString(R.string.caesura));
            }
            // Trims exactly one character, which removes the final separator when R.string.caesura
            // is one character long. For Monday and Wednesday the result is label1 + sep + label3.
            weeksBuilder.setLength(weeksBuilder.length() - 1);
            alarm.setRepeat(weeksBuilder.toString());

            // Rebuilds the weeks string in day order with a comma after each day. Monday and
            // Wednesday give "1,3,"; applyWeeks accepts the trailing comma.
            weeksBuilder.setLength(0);
            if (mondaySelected) {
                weeksBuilder.append("1,");
            }
            if (tuesdaySelected) {
                weeksBuilder.append("2,");
            }
            if (wednesdaySelected) {
                weeksBuilder.append("3,");
            }
            if (thursdaySelected) {
                weeksBuilder.append("4,");
            }
            if (fridaySelected) {
                weeksBuilder.append("5,");
            }
            if (saturdaySelected) {
                weeksBuilder.append("6,");
            }
            if (sundaySelected) {
                weeksBuilder.append("7,");
            }
            alarm.setWeeks(weeksBuilder.toString());
            EventTracker.getInstance(getActivity()).trackLabeledEvent("编辑页面", "重复周期", weeksBuilder.toString());
        }

    }

    /**
     * Splits the time until the next ring into days, hours and minutes with integer division,
     * after adding 60000 ms. Example: 25 h 30 min plus one minute is 91,860,000 ms, which gives 1
     * day (86,400,000), then 1 h, then 31 min, shown as countdown_day_hour_minute.
     */
    private void updateCountdown() {
        long timeDifference = AlarmScheduler.getNextAlarmTime(alarm.getHour(), alarm.getMinute(), alarm.getWeeks()) - System.currentTimeMillis() + 60000;
        long days = timeDifference / (1000 * 60 * 60 * 24);
        long hours = (timeDifference - (days * 1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (timeDifference - (days * 1000 * 60 * 60 * 24) - (hours * 1000 * 60 * 60)) / (1000 * 60);
        // Exactly whole days with no hours and no minutes show the day-only text.
        if (days > 0) {
            if (hours == 0 && minutes == 0) {
                String countdown = getString(R.string.countdown_day);
                countdownText.setText(String.format(countdown, days));
            } else {
                String countdown = getString(R.string.countdown_day_hour_minute);
                countdownText.setText(String.format(countdown, days, hours, minutes));
            }
        } else if (hours > 0) {
            // Example: a 59.5-minute gap becomes 3,630,000 ms, which gives 1 hour and 0 minutes,
            // so countdown_hour is shown with 1.
            if (minutes != 0) {
                String countdown = getResources().getString(R.string.countdown_hour_minute);
                countdownText.setText(String.format(countdown, hours, minutes));
            } else {
                String countdown = getResources().getString(R.string.countdown_hour);
                countdownText.setText(String.format(countdown, hours));
            }
        } else if (minutes != 0) {
            String countdown = getString(R.string.countdown_minute);
            countdownText.setText(String.format(countdown, minutes));
        } else {
            String countdown = getString(R.string.countdown_day);
            countdownText.setText(String.format(countdown, 1));
        }
    }

    /**
     * Shows a dialog with a time picker. OK copies pickedHour and pickedMinute into the alarm and
     * redraws the time text, and Cancel drops the picker's changes.
     */
    public void showTimePickerDialog() {
        EventTracker.getInstance(getActivity()).trackEvent("编辑页面", "修改时间");
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.alarm_edit_timepicker_dialog_layout, null);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.alarm_edit_change_time_picker);
        // initTimePicker sets the 24-hour mode, the starting time and the listener that fills
        // pickedHour and pickedMinute.
        initTimePicker(timePicker);
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMinute());
        Button btnSure = (Button) view.findViewById(R.id.sure_btn);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setHour(pickedHour);
                alarm.setMinute(pickedMinute);
                showTime(getActivity(), alarm, timeText, amPmText);
                dialog.cancel();
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        int screenWidth = AlarmScheduler.getScreenWidth();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiplying before dividing keeps integer precision: a 1079-px screen gives 7553 /
            // 10 = 755, where 1079 / 10 * 7 would give 749.
            params.width = screenWidth * 7 / 10;
            params.gravity = Gravity.CENTER;
        }
        dialog.show();

    }

    /**
     * Static, so it uses only the views and context passed in. In 24-hour mode the AM/PM label is
     * removed from layout and AlarmScheduler.formatTime supplies the text.
     */
    static void showTime(Context context, AlarmClock alarm, TextView timeText, TextView amPmText) {
        if (DateFormat.is24HourFormat(context)) {
            amPmText.setVisibility(View.GONE);
            String timeFormat = AlarmScheduler.formatTime(alarm.getHour(), alarm.getMinute());
            timeText.setText(timeFormat);
        } else {
            amPmText.setVisibility(View.VISIBLE);
            // Today's calendar with the alarm's hour and minute gives both the AM/PM marker and
            // the 12-hour text. Hour 13 shows "01:00" with pm, and hour 0 shows "12:00" with am,
            // since "hh" runs from 1 to 12.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendar.set(Calendar.MINUTE, alarm.getMinute());
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                amPmText.setText(R.string.am);
            } else {
                amPmText.setText(R.string.pm);
            }
            // No locale is passed, so the formatter uses the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            timeText.setText(format.format(calendar.getTime()));
        }
    }
}

package com.ellelin.alarmclock.fragment;

public class SleepAlarmClockFragment extends BaseFragment {
}

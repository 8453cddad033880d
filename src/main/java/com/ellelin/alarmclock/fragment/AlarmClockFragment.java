package com.ellelin.alarmclock.fragment;

public class AlarmClockFragment extends BaseFragment {
}

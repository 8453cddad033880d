package com.ellelin.alarmclock.fragment;

public class AlarmRingFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class CustomTimerEditFragment extends BaseFragment {
}

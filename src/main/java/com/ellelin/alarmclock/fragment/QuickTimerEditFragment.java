package com.ellelin.alarmclock.fragment;

public class QuickTimerEditFragment extends BaseFragment {
}

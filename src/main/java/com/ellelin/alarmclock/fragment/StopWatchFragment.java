package com.ellelin.alarmclock.fragment;

public class StopWatchFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class TimeFragment extends BaseFragment {
}

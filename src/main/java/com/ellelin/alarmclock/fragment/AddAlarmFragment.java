package com.ellelin.alarmclock.fragment;

public class AddAlarmFragment extends BaseFragment {
}

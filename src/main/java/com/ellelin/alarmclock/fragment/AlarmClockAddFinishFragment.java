package com.ellelin.alarmclock.fragment;

public class AlarmClockAddFinishFragment extends BaseFragment {
}

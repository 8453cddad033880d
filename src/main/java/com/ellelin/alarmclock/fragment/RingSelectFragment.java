package com.ellelin.alarmclock.fragment;

public class RingSelectFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class SettingFragment extends BaseFragment {
}

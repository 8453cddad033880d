package com.ellelin.alarmclock.fragment;

public class ThemeFragment extends BaseFragment {
}

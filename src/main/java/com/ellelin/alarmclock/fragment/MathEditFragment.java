package com.ellelin.alarmclock.fragment;

public class MathEditFragment extends BaseFragment {
}

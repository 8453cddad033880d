package com.ellelin.alarmclock.fragment;

public class ShakeEditFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class NapEditFragment extends BaseFragment {
}

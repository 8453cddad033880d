package com.ellelin.alarmclock.fragment;

public class MoreFragment extends BaseFragment {
}

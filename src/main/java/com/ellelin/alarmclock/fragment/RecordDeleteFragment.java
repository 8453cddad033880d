package com.ellelin.alarmclock.fragment;

public class RecordDeleteFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class RecordRenameFragment extends BaseFragment {
}

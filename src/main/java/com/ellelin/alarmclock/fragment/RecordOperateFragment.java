package com.ellelin.alarmclock.fragment;

public class RecordOperateFragment extends BaseFragment {
}

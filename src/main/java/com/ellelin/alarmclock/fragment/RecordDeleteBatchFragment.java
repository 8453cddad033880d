package com.ellelin.alarmclock.fragment;

public class RecordDeleteBatchFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

public class RecordDetailFragment extends BaseFragment {
}

package com.ellelin.alarmclock.fragment;

/**
 * Edits a quick timer preset: the custom length editor, starting from the preset passed in.
 */
public class QuickTimerEditFragment extends CustomTimerEditFragment {
}

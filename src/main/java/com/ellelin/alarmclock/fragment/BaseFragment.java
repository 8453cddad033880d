package com.ellelin.alarmclock.fragment;

import android.support.v4.app.Fragment;

/**
 * The app's fragments share this base.
 */
public abstract class BaseFragment extends Fragment {
}

/*
 * Confirmation dialog for one recording. It reuses the base dialog's layout with a confirm text.
 * On OK it deletes the file, sets RESULT_OK and lets the dialog close.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelin.alarmclock.R;

/**
 * Asks before deleting the recording; OK deletes it and returns RESULT_OK.
 */
public class RecordDeleteFragment extends RecordDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        text.setText(R.string.record_delete_confirm);
        return view;
    }

    @Override
    protected boolean onOk() {
        // Returning true lets the base onClick finish the activity.
        file.delete();
        getActivity().setResult(Activity.RESULT_OK);
        return true;
    }
}

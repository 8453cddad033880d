/*
 * Menu for one recording whose path arrives in "record_path". Each button starts the matching
 * dialog activity with the same path and finishes this menu. Because the intent forwards results,
 * a dialog's RESULT_OK reaches whoever started this menu, as if that caller had opened the dialog
 * directly.
 */
package com.ellelin.alarmclock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.RecordDeleteActivity;
import com.ellelin.alarmclock.activities.RecordDetailActivity;
import com.ellelin.alarmclock.activities.RecordRenameActivity;

import java.io.File;

/**
 * Choices for one recording ("record_path"): rename, delete or detail. The chosen screen
 * replaces this one and its result goes to whoever opened this one.
 */
public class RecordOperateFragment extends BaseFragment implements View.OnClickListener {
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        path = getActivity().getIntent().getStringExtra("record_path");
        View view = inflater.inflate(R.layout.fm_record_operate, container, false);
        ((TextView) view.findViewById(R.id.record_title)).setText(RingSelectFragment.nameOf(new File(path)));
        view.findViewById(R.id.record_rename).setOnClickListener(this);
        view.findViewById(R.id.record_delete).setOnClickListener(this);
        view.findViewById(R.id.record_detail).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id other than rename or delete falls through to the detail screen.
        Class<?> target = v.getId() == R.id.record_rename ? RecordRenameActivity.class
                : v.getId() == R.id.record_delete ? RecordDeleteActivity.class : RecordDetailActivity.class;
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("record_path", path);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new one. It is
        // set before this activity finishes, and it only has a target if this activity was itself
        // started for a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing at once removes the menu, so leaving the dialog returns straight to the
        // caller.
        getActivity().finish();
    }
}

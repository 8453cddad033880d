package com.ellelin.alarmclock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

import java.io.File;

/**
 * Base of the small dialogs on one recording (its path in the "record_path" extra): its name as
 * the title, a text, a name field (hidden), Cancel and OK. Cancel closes; OK closes when onOk
 * says so.
 */
public abstract class RecordDialogFragment extends BaseFragment implements View.OnClickListener {
    protected File file;
    protected TextView title;
    protected TextView text;
    protected EditText edit;
    protected View cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        file = new File(getActivity().getIntent().getStringExtra("record_path"));
        View view = inflater.inflate(R.layout.fm_record_dialog, container, false);
        title = (TextView) view.findViewById(R.id.record_title);
        text = (TextView) view.findViewById(R.id.record_text);
        edit = (EditText) view.findViewById(R.id.record_edit);
        cancel = view.findViewById(R.id.record_cancel);
        title.setText(RingSelectFragment.nameOf(file));
        cancel.setOnClickListener(this);
        view.findViewById(R.id.record_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.record_ok || onOk()) {
            getActivity().finish();
        }
    }

    /** Does the dialog's action; returns false to keep the dialog open. */
    protected abstract boolean onOk();
}

/*
 * Rename dialog. It shows the name field prefilled with the current name. On OK it builds the new
 * file in the same folder, with the old extension appended. An empty name or an existing file
 * shows a toast and keeps the dialog open.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelin.alarmclock.R;

import java.io.File;

import app.util.ToastUtil;

/**
 * Renames the recording, keeping its extension. An empty name or one another recording has is
 * refused with a message; a rename returns RESULT_OK with the new "record_path".
 */
public class RecordRenameFragment extends RecordDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        title.setText(R.string.record_rename);
        edit.setVisibility(View.VISIBLE);
        edit.setText(RingSelectFragment.nameOf(file));
        return view;
    }

    @Override
    protected boolean onOk() {
        String name = edit.getText().toString().trim();
        // The extension is whatever follows the name nameOf returns: "Record 3.3gp" gives ".3gp",
        // and a file without a dot gives "".
        String extension = file.getName().substring(RingSelectFragment.nameOf(file).length());
        File target = new File(file.getParentFile(), name + extension);
        // An unchanged name is refused too, since the target is then the file itself and exists.
        if (name.length() == 0 || target.exists()) {
            ToastUtil.show(getActivity(), getString(name.length() == 0 ? R.string.record_name_empty : R.string.record_name_taken));
            return false;
        }
        // If renameTo fails no result is set, yet true still closes the dialog.
        if (file.renameTo(target)) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("record_path", target.getPath()));
        }
        return true;
    }
}

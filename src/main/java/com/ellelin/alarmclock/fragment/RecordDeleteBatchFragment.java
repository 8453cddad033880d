/*
 * Shows every recording in a multiple-choice list and deletes the ticked ones when Delete is
 * pressed. The file array is read once when the view is built and is shared by the list labels and
 * the click handler, so list position i and files[i] name the same recording. After deleting, the
 * activity closes with RESULT_OK.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelin.alarmclock.R;

import java.io.File;

/**
 * Lists the recordings with tick boxes; Delete removes the ticked ones and returns RESULT_OK.
 */
public class RecordDeleteBatchFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_record_delete_batch, container, false);
        // Read once and kept final so the delete handler sees the same oldest-first order as the
        // list; it is empty when the folder does not exist.
        final File[] files = RingSelectFragment.listRecords(getActivity());
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = RingSelectFragment.nameOf(files[i]);
        }
        final ListView list = (ListView) view.findViewById(R.id.record_batch_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.record_batch_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.length; i++) {
                    // get(i) answers false for positions never ticked, so those files are kept.
                    if (checked.get(i)) {
                        files[i].delete();
                    }
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return view;
    }
}

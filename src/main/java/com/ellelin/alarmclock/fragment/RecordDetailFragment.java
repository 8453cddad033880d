/*
 * Info dialog for one recording. It reads the duration from the media file's metadata, then fills
 * the text with the elapsed time, the file size and the last-modified date. Cancel is hidden, so
 * OK is the only button and it just closes.
 */
package com.ellelin.alarmclock.fragment;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelin.alarmclock.R;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the recording's name, length, size and date; OK closes.
 */
public class RecordDetailFragment extends RecordDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hidden because this dialog has no action to cancel.
        cancel.setVisibility(View.GONE);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getPath());
        // null when the file holds no duration.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            // declared from API 29 on; nothing is left to free
        }
        // Milliseconds become whole seconds, truncated: "61500" gives 61, which formatElapsedTime
        // shows as 1:01. A missing duration shows as zero.
        long seconds = duration == null ? 0 : Long.parseLong(duration) / 1000;
        text.setText(getString(R.string.record_detail_text, DateUtils.formatElapsedTime(seconds),
                Formatter.formatFileSize(getActivity(), file.length()),
                DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
        return view;
    }

    @Override
    protected boolean onOk() {
        // Nothing to do, and true lets the dialog close.
        return true;
    }
}

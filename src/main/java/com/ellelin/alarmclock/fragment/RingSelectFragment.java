/*
 * Ring picker with two pages sharing one list. The names and urls lists are parallel and refilled
 * by showPage, and the adapter highlights the row whose url equals ringUrl. The selection
 * (ringName, ringUrl, ringPager) starts from the intent extras, changes on each tap, and on Back
 * is returned to the caller and saved to shared preferences. Page 1 also records new files into
 * the "record" folder with MediaRecorder and sends edits to other activities; their RESULT_OK
 * comes back through onActivityResult to reload the list and repair the selection. The static
 * helpers are also used by the record dialogs.
 */
package com.ellelin.alarmclock.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.RecordDeleteBatchActivity;
import com.ellelin.alarmclock.activities.RecordOperateActivity;
import com.ellelin.alarmclock.activities.RingSelectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.util.AlarmScheduler;
import app.util.LogUtil;

/**
 * Ring picker. Page 0: the built-in default ring and the system alarm rings; page 1: the
 * recordings in the app's "record" folder, with record/stop and batch delete. A tap plays and
 * selects a ring, a long press on a recording opens RecordOperateActivity. Back stops playing,
 * returns the choice and keeps it as the ring of new alarms.
 */
public class RingSelectFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RingSelectActivity.BackPressListener {

    /**
     * Row labels; urls holds, at the same index, the url or path each row stands for, and both are
     * always filled together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View systemTab;
    private View recordTab;
    private View recordBar;
    private Button recordButton;
    /** The page shown. */
    private int page;
    private String ringName;
    private String ringUrl;
    /** The page the selected ring is on. */
    private int ringPager;
    /**
     * The one player in use; each tap releases the previous one before creating a new one.
     */
    private MediaPlayer player;
    /**
     * Non-null exactly while recording, which is how the record button chooses between start and
     * stop.
     */
    private MediaRecorder recorder;
    /**
     * The file the current or last recording writes to.
     */
    private File recordFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        ringName = intent.getStringExtra("ring_name");
        ringUrl = intent.getStringExtra("ring_url");
        ringPager = intent.getIntExtra("ring_pager_position", 0);
        // Opens on the page the current ring belongs to.
        page = ringPager;
        ((RingSelectActivity) getActivity()).setBackPressListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_ring_select, container, false);
        systemTab = view.findViewById(R.id.ring_tab_system);
        recordTab = view.findViewById(R.id.ring_tab_record);
        recordBar = view.findViewById(R.id.record_bar);
        recordButton = (Button) view.findViewById(R.id.record_btn);
        systemTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        view.findViewById(R.id.record_batch_btn).setOnClickListener(this);
        // The url test runs on every bind, so notifyDataSetChanged is enough to move the highlight
        // to a new selection.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setBackgroundResource(urls.get(position).equals(ringUrl)
                        ? R.color.alarm_mothed_press_color : R.color.transparent);
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.ring_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        // Runs last because showPage uses the tabs, the bar and the adapter set up above.
        showPage(page);
        return view;
    }

    /** Fills the list with page p's rings and marks its tab. */
    private void showPage(int p) {
        // Both lists are cleared and refilled together, which keeps index i of names matching
        // index i of urls.
        page = p;
        names.clear();
        urls.clear();
        if (p == 0) {
            names.add(getString(R.string.default_ring));
            // Marker url for the built-in ring; it goes to AlarmScheduler.getRingUri like any
            // other url, and onActivityResult falls back to it.
            urls.add("default_ring_url");
            RingtoneManager manager = new RingtoneManager(getActivity());
            manager.setType(RingtoneManager.TYPE_ALARM);
            Cursor cursor = manager.getCursor();
            // The cursor position is the index getRingtoneUri takes, so each title is paired with
            // its own uri.
            while (cursor.moveToNext()) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                urls.add(manager.getRingtoneUri(cursor.getPosition()).toString());
            }
        } else {
            for (File file : listRecords(getActivity())) {
                names.add(nameOf(file));
                urls.add(file.getPath());
            }
        }
        // The faded tab is the page not shown.
        systemTab.setAlpha(p == 0 ? 1f : 0.4f);
        recordTab.setAlpha(p == 1 ? 1f : 0.4f);
        recordBar.setVisibility(p == 1 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_tab_system:
                showPage(0);
                break;
            case R.id.ring_tab_record:
                showPage(1);
                break;
            case R.id.record_btn:
                // One button both starts and stops recording; after a stop, page 1 reloads so the
                // new file appears in the list.
                if (recorder != null) {
                    stopRecord();
                    showPage(1);
                } else {
                    startRecord();
                }
                break;
            case R.id.record_batch_btn:
                // Request code 2; onActivityResult ignores request codes and only checks for
                // RESULT_OK.
                startActivityForResult(new Intent(getActivity(), RecordDeleteBatchActivity.class), 2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection happens before playback, so a ring that fails to play stays selected.
        ringName = names.get(position);
        ringUrl = urls.get(position);
        ringPager = page;
        adapter.notifyDataSetChanged();
        // Releases any earlier player so only one ring sounds at a time.
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(getActivity(), AlarmScheduler.getRingUri(ringUrl));
            player.prepare();
            player.start();
        } catch (IOException e) {
            // A failure to play is only logged; the selection is kept.
            LogUtil.info("RingSelectFragment", "cannot play " + ringUrl + ": " + e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only recordings have operations; returning false leaves a long press on a system ring
        // unhandled.
        if (page != 1) {
            return false;
        }
        Intent intent = new Intent(getActivity(), RecordOperateActivity.class);
        intent.putExtra("record_path", urls.get(position));
        // Request code 1; rename and delete answer here through RecordOperateActivity's forwarded
        // result.
        startActivityForResult(intent, 1);
        return true;
    }

    /**
     * A rename, delete or batch delete has happened: reloads the recordings. When the selected
     * recording is gone it follows a rename ("record_path") or falls back to the default ring.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled dialogs and the detail dialog set no RESULT_OK, so nothing reloads.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a selected recording whose file is gone is changed. If "Record 2.3gp" was renamed
        // to "Walk.3gp", data carries the new path, which becomes the selection on page 1. After a
        // delete or batch delete, data is null, so the default ring on page 0 is chosen. A
        // selection on page 0 is never touched.
        if (ringPager == 1 && !new File(ringUrl).exists()) {
            String renamed = data == null ? null : data.getStringExtra("record_path");
            ringPager = renamed == null ? 0 : 1;
            ringUrl = renamed == null ? "default_ring_url" : renamed;
            ringName = renamed == null ? getString(R.string.default_ring) : nameOf(new File(renamed));
        }
        // Reloads page 1 even if page 0 was shown, because every edit comes from the recordings
        // page.
        showPage(1);
    }

    private void startRecord() {
        // Without the permission it only asks and returns, so this press records nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        // Stops any ring still playing before the microphone starts.
        stopPlay();
        File dir = recordDir(getActivity());
        dir.mkdirs();
        int n = 1;
        // Takes the first unused number: if numbers 1 and 2 exist, n runs 1, 2, 3 and the file
        // gets number 3.
        do {
            recordFile = new File(dir, getString(R.string.record_name, n++) + ".3gp");
        } while (recordFile.exists());
        recorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and output file set in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFile.getPath());
        try {
            // Takes the new name at once, before the recorder writes to it.
            recordFile.createNewFile();
            recorder.prepare();
        } catch (IOException e) {
            LogUtil.info("RingSelectFragment", "cannot record: " + e);
            // A recorder that failed to prepare is released and cleared, so the button still shows
            // start and the next press tries again.
            recorder.release();
            recorder = null;
            return;
        }
        // The button text changes only after recording has actually begun.
        recorder.start();
        recordButton.setText(R.string.record_stop);
    }

    private void stopRecord() {
        // Back and onDestroy call this whether or not a recording is running, so it returns early
        // when idle.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            recordFile.delete();
        }
        recorder.release();
        recorder = null;
        recordButton.setText(R.string.record_start);
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPress() {
        // Both are stopped before the screen closes, so nothing keeps sounding or writing
        // afterwards.
        stopPlay();
        stopRecord();
        Intent data = new Intent();
        data.putExtra("ring_name", ringName);
        data.putExtra("ring_url", ringUrl);
        data.putExtra("ring_pager_position", ringPager);
        getActivity().setResult(Activity.RESULT_OK, data);
        // Saved as the ring for new alarms; only the name and url are stored here, not the page.
        getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).edit()
                .putString("ring_name", ringName).putString("ring_url", ringUrl).apply();
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Frees the player and recorder when the fragment goes away without Back.
        stopPlay();
        stopRecord();
        super.onDestroy();
    }

    /** The app's own folder of recordings. */
    static File recordDir(Context context) {
        // Inside the app's private files folder, which needs no storage permission.
        return new File(context.getFilesDir(), "record");
    }

    /** The recordings, oldest first. */
    static File[] listRecords(Context context) {
        File[] files = recordDir(context).listFiles();
        // listFiles gives null when the folder does not exist yet, such as before the first
        // recording; that counts as no recordings.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares the values instead of subtracting them, so large time gaps cannot
                // overflow an int result.
                return a.lastModified() < b.lastModified() ? -1 : a.lastModified() == b.lastModified() ? 0 : 1;
            }
        });
        return files;
    }

    /** A recording's name: its file name without the extension. */
    static String nameOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: ".3gp" stays ".3gp", while
        // "Walk.take.3gp" gives "Walk.take".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}

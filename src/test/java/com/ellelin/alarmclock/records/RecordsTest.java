/*
 * Tests the ring selection screen and the recording screens it opens, driving each activity the
 * way the edit screen and Android would start it. setUp makes every MediaPlayer report a 1000 ms
 * source and records each player's shadow in creation order, so playback state can be checked by
 * index. Recordings are empty .3gp files under files/record. The helpers keep the current ring
 * activity and its list in fields, and opIntent holds the last operate request so that finish can
 * deliver a forwarded result back to the ring screen. Results from child screens are handed back
 * by hand with receiveResult.
 */
package com.ellelin.alarmclock.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.AlarmClockEditActivity;
import com.ellelin.alarmclock.activities.RingSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Ring select and recordings, started as the alarm edit screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds the shadow of every MediaPlayer created during the test, in creation order, so
     * players.get(0) is the first one made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private RingSelectActivity ring;
    private ListView list;
    /**
     * Holds the intent that opened the current RecordOperateActivity. finish uses it as the
     * request key, because a forwarded result answers the request that opened the operate screen.
     */
    private Intent opIntent;

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration and a 0 preparation delay, so prepare and
        // start complete immediately.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void ringSelectPlaysAndReturnsTheChoiceToTheEditScreen() throws Exception {
        File morning = recording("Morning");
        Activity edit = Robolectric.buildActivity(AlarmClockEditActivity.class).setup().get();
        // Clicking the ring row starts RingSelectActivity. That same intent opens the screen here
        // and later serves as the request key for receiveResult.
        edit.findViewById(R.id.ring_llyt).performClick();
        Intent start = shadowOf(edit).getNextStartedActivity();
        openRing(start);
        assertEquals(ctx.getString(R.string.default_ring), list.getAdapter().getItem(0));
        tap(0);
        // Tapping the default ring plays it on the first player. Switching to the recordings tab
        // and tapping one ends that player, so only one plays at a time.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ring.findViewById(R.id.ring_tab_record).performClick();
        tap(indexOf("Morning"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Leaving with back ends the second player too and returns RESULT_OK with the chosen path
        // and page position 1. The path is also saved under "ring_url" in preferences.
        Intent result = back();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(morning.getPath(), result.getStringExtra("ring_url"));
        assertEquals(1, result.getIntExtra("ring_pager_position", 0));
        assertEquals(morning.getPath(), ctx.getSharedPreferences("extra_weac_shared_preferences_file", 0).getString("ring_url", null));
        shadowOf(edit).receiveResult(start, Activity.RESULT_OK, result);
        // The edit screen shows just the name, without the directory or the .3gp extension.
        assertEquals("Morning", text(edit, R.id.ring_describe));
    }

    @Test
    public void recordRenameDetailDeleteAndDeleteSeveral() throws Exception {
        File a = recording("A"), b = recording("B"), c = recording("C");
        // Granting RECORD_AUDIO lets the record button work; the first click starts a recording,
        // the second stops it, and the result is "Recording 1".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openRing(ringIntent("default_ring_url"));
        ring.findViewById(R.id.record_btn).performClick();
        ring.findViewById(R.id.record_btn).performClick();
        assertTrue(indexOf("Recording 1") >= 0);
        Activity rename = operate("A", R.id.record_rename);
        EditText name = rename.findViewById(R.id.record_edit);
        // "C" is already taken, and a blank name is refused. Both attempts show their toast and
        // keep the rename screen open.
        name.setText("C");
        rename.findViewById(R.id.record_ok).performClick();
        assertEquals(ctx.getString(R.string.record_name_taken), ShadowToast.getTextOfLatestToast());
        name.setText(" ");
        rename.findViewById(R.id.record_ok).performClick();
        assertEquals(ctx.getString(R.string.record_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        name.setText("Wake");
        finish(rename, R.id.record_ok);
        // Renaming moves A's file, so the list shows "Wake" and the old file is gone.
        assertTrue(indexOf("Wake") >= 0 && !a.exists());
        Activity detail = operate("Wake", R.id.record_detail);
        assertEquals("Wake", text(detail, R.id.record_title));
        assertTrue(text(detail, R.id.record_text).contains("00:00"));
        finish(operate("Wake", R.id.record_delete), R.id.record_ok);
        assertEquals(-1, indexOf("Wake"));
        ring.findViewById(R.id.record_batch_btn).performClick();
        Intent bIntent = shadowOf(ring).getNextStartedActivity();
        Activity batch = start(bIntent);
        ListView ticks = batch.findViewById(R.id.record_batch_list);
        // Ticking rows 0 and 1 should remove B and C, which leaves only the new recording in the
        // list. The result code is passed back with null data.
        ticks.setItemChecked(0, true);
        ticks.setItemChecked(1, true);
        batch.findViewById(R.id.record_batch_delete).performClick();
        shadowOf(ring).receiveResult(bIntent, shadowOf(batch).getResultCode(), null);
        assertFalse(b.exists() || c.exists());
        assertEquals(1, list.getCount());
    }

    @Test
    public void deletedSelectedRecordingFallsBackToDefault() throws Exception {
        File b = recording("B");
        // B is opened as the selected ring, so deleting it makes back return "default_ring_url"
        // with page position 0.
        openRing(ringIntent(b.getPath()));
        finish(operate("B", R.id.record_delete), R.id.record_ok);
        Intent result = back();
        assertEquals("default_ring_url", result.getStringExtra("ring_url"));
        assertEquals(0, result.getIntExtra("ring_pager_position", 1));
    }

    private File recording(String name) throws Exception {
        File file = new File(ctx.getFilesDir(), "record/" + name + ".3gp");
        file.getParentFile().mkdirs();
        // createNewFile is asserted true, so a file left over from an earlier test fails straight
        // away.
        assertTrue(file.createNewFile());
        return file;
    }

    /** As the edit screen starts it, for a ring on the recordings page. */
    private Intent ringIntent(String url) {
        return new Intent(ctx, RingSelectActivity.class).putExtra("ring_name", "x").putExtra("ring_url", url)
                .putExtra("ring_pager_position", 1);
    }

    private void openRing(Intent start) {
        ring = Robolectric.buildActivity(RingSelectActivity.class, start).setup().get();
        list = ring.findViewById(R.id.ring_list);
    }

    private int indexOf(String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared as display names, which have no extension. The method returns -1
            // when no item matches.
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        // The null view and id 0 are passed because only the position matters to the listener
        // here.
        list.performItemClick(null, position, 0);
    }

    private Intent back() {
        // Asserts that the screen is finishing with RESULT_OK, then returns its result intent for
        // the caller to inspect.
        ring.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ring.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ring).getResultCode());
        return shadowOf(ring).getResultIntent();
    }

    /** Long-presses a recording, picks a RecordOperateActivity entry, returns the screen it opens. */
    private Activity operate(String name, int choice) throws Exception {
        // Calls the long-click listener directly with the row index. A missing name would pass -1
        // as the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(name), 0);
        opIntent = shadowOf(ring).getNextStartedActivity();
        Activity operate = start(opIntent);
        operate.findViewById(choice).performClick();
        assertTrue(operate.isFinishing());
        Intent next = shadowOf(operate).getNextStartedActivity();
        // The chosen entry starts its screen with FLAG_ACTIVITY_FORWARD_RESULT, so that screen's
        // result goes to the ring screen rather than to the operate screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return start(next);
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name and built with the same intent, so
        // the extras carry over.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Clicks a closing button; the forwarded result reaches the ring screen. */
    private void finish(Activity screen, int button) {
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        // The result is delivered under opIntent, the ring screen's original request, because the
        // forwarded result answers that request.
        shadowOf(ring).receiveResult(opIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}

/*
 * Drives three separate UI pieces under Robolectric: the single-button dialog activity, built from
 * an intent that carries its title, detail and button text; the log output produced when the main
 * activity starts; and the measure pass of the square image view. Each test builds its own subject
 * and shares no fields, so the tests can run in any order. The logging test swaps System.out for a
 * buffer while the activity starts, puts the real stream back in a finally block, and then checks
 * both the captured text and Robolectric's ShadowLog entries.
 */
package com.ellelin.alarmclock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.activities.MyDialogActivitySingle;
import com.ellelin.alarmclock.view.SquareImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The one-button dialog, the event loggers and the square image view.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogAndViewsTest {

    @Test
    public void singleDialogShowsItsExtrasAndReturnsOk() {
        // The three extras are keyed "title", "detail" and "sure_text", and the activity is
        // expected to copy each one into its matching view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDialogActivitySingle.class)
                .putExtra("title", "Permission").putExtra("detail", "Allow drawing over apps").putExtra("sure_text", "Go");
        MyDialogActivitySingle activity = Robolectric.buildActivity(MyDialogActivitySingle.class, intent).setup().get();
        assertEquals("Permission", ((TextView) activity.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Allow drawing over apps", ((TextView) activity.findViewById(R.id.dialog_detail)).getText().toString());
        Button button = activity.findViewById(R.id.dialog_sure_btn);
        assertEquals("Go", button.getText().toString());

        // Back is expected to be swallowed, so the dialog closes only through its button, and then
        // with RESULT_OK.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        button.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Built with no extras, the button falls back to the R.string.ok text instead of staying
        // blank.
        MyDialogActivitySingle plain = Robolectric.buildActivity(MyDialogActivitySingle.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDialogActivitySingle.class)).setup().get();
        assertEquals(plain.getString(R.string.ok), ((Button) plain.findViewById(R.id.dialog_sure_btn)).getText().toString());
    }

    @Test
    public void appEventsReachTheDebugLoggers() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once, and the finally block restores
        // the real stream even if the launch throws.
        System.setOut(new PrintStream(captured, true));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Idling the main looper runs the work MainActivity posted during setup before the
            // logs are read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        boolean firebase = false;
        boolean ads = false;
        // Both flags are ORed over every entry under the tag, so one matching message anywhere is
        // enough. The first flag looks for a fixed marker string and the second for the ADSDK_
        // prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugFireBase")) {
            firebase |= item.msg.contains("\u7248\u672c\u53f7=");
            ads |= item.msg.startsWith("ADSDK_");
        }
        assertTrue("EventTracker events reach DebugFirebaseLogger", firebase);
        assertTrue("the ad loaders' events reach AdManager's logger", ads);
        assertTrue("LogTracker events reach DebugFacebookLogger",
                captured.toString().contains("DebugFacebook, name=MainActivity_version"));
    }

    @Test
    public void squareImageViewTakesItsHeightFromItsWidth() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        // Width 120 and height 300 are both EXACTLY, and the view must still measure as 120 by
        // 120, ignoring the 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }
}

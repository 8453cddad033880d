/*
 * Hosts AlarmRingFragment in a dialog-style single-fragment screen, ignores the back key and turns
 * volume keys into RingVolumeKeyEvent posts on EventDispatcher.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ellelin.alarmclock.bean.Event.RingVolumeKeyEvent;
import com.ellelin.alarmclock.fragment.AlarmRingFragment;

import app.util.EventDispatcher;

public class AlarmRingActivity extends SingleFragmentDialogActivity {

    @Override
    protected Fragment createFragment() {
        return new AlarmRingFragment();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The switch has only a default case, so every key event goes straight to the default
        // dispatch.
        switch (event.getAction()) {
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mute, volume up and volume down all post the same event, and the key is still passed on
        // to super.onKeyDown afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_VOLUME_UP:
                EventDispatcher.getInstance().post(new RingVolumeKeyEvent());
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                EventDispatcher.getInstance().post(new RingVolumeKeyEvent());
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}

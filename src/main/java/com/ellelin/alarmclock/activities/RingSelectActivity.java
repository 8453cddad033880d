/*
 * Hosts a new RingSelectFragment and lets one BackPressListener, set through setBackPressListener,
 * receive back-key presses.
 */
package com.ellelin.alarmclock.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ellelin.alarmclock.fragment.RingSelectFragment;

public class RingSelectActivity extends SingleFragmentActivity {
    private BackPressListener backPressListener;

    @Override
    protected Fragment createFragment() {
        return new RingSelectFragment();
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * Calls the listener on back-key down when one is set. Every key returns false, and no key is
     * passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK&&backPressListener!=null) {
            backPressListener.onBackPress();
        }
        return false;
    }

    public interface BackPressListener{
        void onBackPress();
    }
}

package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * A single fragment in a dialog-style window as wide as the screen; a touch outside does not
 * close it.
 */
public abstract class SingleFragmentDialogActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Single-button dialog screen whose title, detail and optional button label come from the title,
 * detail and sure_text intent extras. The window is stretched to full width with its height
 * wrapping the content. setFinishOnTouchOutside(false) and the empty onBackPressed leave the
 * button as the only way to close it. Pressing the button sets RESULT_OK before finishing, so a
 * caller using startActivityForResult can detect the confirmation.
 */
package com.ellelin.alarmclock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ellelin.alarmclock.R;

public class MyDialogActivitySingle extends BaseActivitySimple {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dialog_single);
        setFinishOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(lp.width, lp.height);
        setupViews();
    }

    private void setupViews() {
        Button button = (Button) findViewById(R.id.dialog_sure_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String detail = intent.getStringExtra("detail");
        String sureText = intent.getStringExtra("sure_text");
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        TextView detailView = (TextView) findViewById(R.id.dialog_detail);
        titleView.setText(title);
        detailView.setText(detail);
        // Without sure_text the button keeps the text from its layout.
        if(null!=sureText){
            button.setText(sureText);
        }
    }
    @Override
    public void onBackPressed() {
        // do nothing
    }
}

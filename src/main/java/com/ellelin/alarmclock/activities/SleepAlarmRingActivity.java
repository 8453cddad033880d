package com.ellelin.alarmclock.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;

/**
 * The bedtime or the wake reminder, by the `sleep_alarm_clock` bean's isBedAlarm (without a bean,
 * the wake reminder, as for a default bean); its button closes it.
 */
public class SleepAlarmRingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_alarm_ring);
        SleepAlarmClockBean bean = (SleepAlarmClockBean) getIntent().getSerializableExtra("sleep_alarm_clock");
        ((TextView) findViewById(R.id.tv_sleep_ring)).setText(bean != null && bean.isBedAlarm()
                ? R.string.sleep_ring_bed : R.string.sleep_ring_wake);
        findViewById(R.id.btn_sleep_ring_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

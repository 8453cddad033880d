/*
 * Hosts the stopwatch and timer pages of one tab and posts their ongoing notifications. Both child
 * fragments are added once and not replaced; only the visibility of their containers changes,
 * first from the "is_show_stop_watch" preference and later on each StopWatchTimerEvent. The
 * fragment listens on the event bus from onCreate to onDestroy, so it also gets events while its
 * tab is not in front. showNotification is static and needs only a context, and the page number
 * picks its icon, title, request code and id.
 */
package com.ellelin.alarmclock.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.activities.MainActivity;
import com.ellelin.alarmclock.bean.Event.ExitResetEvent;
import com.ellelin.alarmclock.bean.Event.StopWatchTimerEvent;
import com.squareup.otto.Subscribe;

import app.util.AlarmScheduler;
import app.util.EventDispatcher;

/**
 * Tab 2: holds the stopwatch and the timer as child fragments and shows one of them, starting
 * from "is_show_stop_watch" and switched by StopWatchTimerEvent. ExitResetEvent resets both.
 */
public class MoreFragment extends BaseFragment {
    /** Plus the page (1 stopwatch, 2 timer). */
    static final int NOTIFICATION_ID = 0x7fff0010;

    /**
     * Set in onCreateView and read by show.
     */
    private View stopWatchLayout, timerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
        // After a restore, the child FragmentManager brings the children back itself, so adding
        // them again would make duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_stop_watch, new StopWatchFragment(), "stop_watch")
                    .add(R.id.fl_timer, new TimeFragment(), "timer")
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_more, container, false);
        stopWatchLayout = view.findViewById(R.id.fl_stop_watch);
        timerLayout = view.findViewById(R.id.fl_timer);
        show(getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE)
                .getBoolean("is_show_stop_watch", true));
        return view;
    }

    /**
     * Exactly one of the two containers is visible after each call.
     */
    private void show(boolean stopWatch) {
        stopWatchLayout.setVisibility(stopWatch ? View.VISIBLE : View.GONE);
        timerLayout.setVisibility(stopWatch ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onStopWatchTimer(StopWatchTimerEvent event) {
        show(event.isShowStopWatch());
    }

    /**
     * Finds both children by the tags they were given when added in onCreate.
     */
    @Subscribe
    public void onExitReset(ExitResetEvent event) {
        ((StopWatchFragment) getChildFragmentManager().findFragmentByTag("stop_watch")).reset();
        ((TimeFragment) getChildFragmentManager().findFragmentByTag("timer")).cancel();
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The ongoing notification of page 1 (stopwatch) or 2 (timer); its tap opens MainActivity with
     * that "go_pager". A chronometerBase above 0 (wall clock) shows a running clock from it.
     */
    @SuppressWarnings("deprecation")
    static void showNotification(Context context, int page, String text, long chronometerBase) {
        // Using the page as the PendingIntent request code keeps the stopwatch and timer intents
        // apart, so one page's "go_pager" extra does not replace the other's.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(page == 1 ? R.drawable.icon_stop_watch_bottom : R.drawable.icon_timer_bottom)
                .setContentTitle(context.getString(page == 1 ? R.string.stop_watch : R.string.timer))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, page,
                        new Intent(context, MainActivity.class).putExtra("go_pager", page), AlarmScheduler.pendingFlags()));
        // With a base above 0, the notification's time shows a clock counting from that base; 0 or
        // less leaves a plain notification.
        if (chronometerBase > 0) {
            builder.setWhen(chronometerBase).setUsesChronometer(true);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID + page, builder.build());
    }
}

/*
 * Main screen: a ViewPager of four fragments driven by a bottom tab bar, plus a "more" popup with
 * settings, sleep timing, feedback and rating entries. onCreate does its startup work first: an
 * optional full-screen ad, an overlay or ROM permission request, the next-alarm notification, the
 * service start, usage tracking and install-date bookkeeping. Only then does it build the views
 * and pick the starting page from the go_pager extra, which onNewIntent also honours. selectPage
 * and the pager's change listener call each other, and the shared currentPage field is the guard
 * that stops the loop. showStopWatch, saved under is_show_stop_watch, decides whether page 2's tab
 * and switch button show the stopwatch or the timer icons.
 */
package com.ellelin.alarmclock.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.Event.ExitResetEvent;
import com.ellelin.alarmclock.bean.Event.StopWatchTimerEvent;
import com.ellelin.alarmclock.fragment.AlarmClockFragment;
import com.ellelin.alarmclock.fragment.MoreFragment;
import com.ellelin.alarmclock.fragment.SleepAlarmClockFragment;
import com.ellelin.alarmclock.fragment.StopWatchFragment;
import com.ellelin.alarmclock.fragment.ThemeFragment;
import com.ellelin.alarmclock.fragment.TimeFragment;
import com.ellelin.alarmclock.service.DaemonService;

import app.util.AdManager;
import app.util.AlarmNotificationHelper;
import app.util.AlarmScheduler;
import app.util.AppState;
import app.util.EventDispatcher;
import app.util.EventTracker;
import app.util.LockScreenHelper;
import app.util.LogTracker;
import app.util.LogUtil;
import app.util.RomUtils;
import app.util.SdkInitializer;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick serves the tabs, the timer switch button and
 * the more-popup items.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True when the page-2 tab shows the stopwatch and false when it shows the timer. onCreate
     * loads it from prefs with a default of true, and toggleStopWatch flips it and saves it.
     */
    private boolean showStopWatch;

    private FragmentManager fragmentManager;
    private AlarmClockFragment alarmClockFragment;
    private StopWatchFragment stopWatchFragment;
    private TimeFragment timeFragment;
    private ThemeFragment themeFragment;
    private SleepAlarmClockFragment sleepAlarmFragment;

    private ViewGroup moreTab;
    private ImageView alarmIcon, stopWatchIcon, bedIcon, themeIcon, moreIcon, watchTimerSwitch;
    private TextView alarmLabel, stopWatchLabel, bedLabel, themeLabel, moreLabel;
    private View alarmLineView, bedLineView, timerWatchLineView, themeLineView;

    /**
     * currentPage starts at -1 so that the first selectPage call always passes its change guard.
     */
    private int currentPage = -1, selectedColor, unselectedColor;

    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private FrameLayout timerEnterButton;

    private PopupWindow morePopup;
    /**
     * Time in ms of the last back press that showed the exit toast. With 0 the first press always
     * falls outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;
    private SharedPreferences prefs;
    FrameLayout.LayoutParams adLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen ad is shown when the full_open config value equals "1", and "1" is also
        // the default passed in.
        if (AdManager.getInstance(this).getConfigValue("full_open", "1").equals("1")) {
            AdManager.getInstance(this).showFullAd(0);
        }
        // Devices that need a ROM-specific permission get that request. All other devices get the
        // standard overlay permission request, but only while overlays are not yet allowed.
        if (RomUtils.needsRomPermission()) {
            if (!RomUtils.hasRomPermission(this)) {
                RomUtils.requestRomPermission(this);
            }
        } else {
            if (!LockScreenHelper.canDrawOverlays(this)) {
                requestOverlayPermission();
            }
        }
        // Shows the notification for the upcoming alarm only when one is scheduled.
        if (AlarmScheduler.getNextAlarmClock() != null) {
            AlarmNotificationHelper.show(getApplicationContext(), AlarmScheduler.getNextAlarmClock());
        }
        // initWallpaper reads the same preferences file, which also holds the stopwatch flag and
        // the install time.
        prefs = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install opens page 2 in stopwatch mode.
        showStopWatch = prefs.getBoolean("is_show_stop_watch", true);
        SdkInitializer.getInstance(this).init();
        EventTracker.getInstance(this).trackEvent("\u5c4f\u5e55\u6d4f\u89c8", "\u4e3b\u9875\u9762");
        initWindow(false);
        startService(new Intent(this, DaemonService.class));
        // The layout must be set before initWallpaper and initViews, because both look up views in
        // it.
        setContentView(R.layout.activity_main);

        initWallpaper();
        fragmentManager = getSupportFragmentManager();
        selectedColor = getResources().getColor(R.color.white);
        unselectedColor = getResources().getColor(R.color.white_trans50);
        initViews();
        // Page 1 is the default start, and since currentPage is -1 here the call always applies. A
        // go_pager of 2 then opens page 2 and calls toggleStopWatch(true), which ends in timer
        // mode. A value of 1 opens page 2 in stopwatch mode, and any other value stays on page 1.
        selectPage(1);
        if (getIntent().getIntExtra("go_pager", 0) == 2) {
            selectPage(2);
            toggleStopWatch(true);
        } else if (getIntent().getIntExtra("go_pager", 0) == 1) {
            selectPage(2);
            toggleStopWatch(false);
        }

        EventTracker.getInstance(this).trackEvent("\u7248\u672c\u53f7", "\u7248\u672c" + AlarmScheduler.getVersionName(this));
        LogTracker.getInstance(this).logEvent(MainActivity.class.getSimpleName(), "version" + AlarmScheduler.getVersionName(this));
        // On the first launch install_app_time is 0, so the current time is stored and no
        // active-days event is sent. Later launches report the whole days since that stored time.
        if (prefs.getLong("install_app_time", 0) != 0) {
            Calendar calendar = Calendar.getInstance();
            long installDate = prefs.getLong("install_app_time", 0);
            // Integer division truncates, so 36 hours after install gives 129,600,000 / 86,400,000
            // = 1 day.
            int activeDays = (int) ((calendar.getTimeInMillis() - installDate) / (24L * 60 * 60 * 1000));
            EventTracker.getInstance(this).trackEvent("\u4e3b\u754c\u9762", activeDays + "\u6d3b\u8dc3\u5929\u6570");

            LogTracker.getInstance(this).logEvent(MainActivity.class.getSimpleName(), activeDays + "active day");

        } else {
            prefs.edit().putLong("install_app_time", Calendar.getInstance().getTimeInMillis()).apply();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles go_pager the same way as onCreate, but for an instance that is already running
        // and without resetting to page 1 first. Any other value leaves the current page as it is.
        super.onNewIntent(intent);
        //跳秒表界面
        if (intent.getIntExtra("go_pager", 0) == 2) {
            selectPage(2);
            toggleStopWatch(true);
        } else if (intent.getIntExtra("go_pager", 0) == 1) {
            selectPage(2);
            toggleStopWatch(false);
        }
    }

    /**
     * Acts only on API 23 and above, opening this package's overlay settings with request code 1.
     * Below that it does nothing.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                // If this settings screen cannot be started the exception lands here, and the user
                // gets a toast instead of a crash.
                Toast.makeText(this,R.string.request_permission_error_msg,Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loads the ad into fl_ad on every resume, not only when the activity is created.
        AlarmScheduler.loadAd(this, 0, (FrameLayout) findViewById(R.id.fl_ad), adLayoutParams);
    }

    private void initWallpaper() {
        // Passes the saved wallpaper_path, or null when none is saved, together with the
        // black_trans40 color.
        AlarmScheduler.setWallpaper((ViewGroup) findViewById(R.id.llyt_activity_main), (ImageView) findViewById(R.id.iv_wallpaper),
                this, getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE).getString("wallpaper_path", null), getResources().getColor(R.color.black_trans40));
    }

    private void initViews() {
        ViewGroup alarmTab = findViewById(R.id.tab_alarm_clock);
        ViewGroup stopWatchTab = findViewById(R.id.tab_wea);
        ViewGroup timeTab = findViewById(R.id.tab_time);
        ViewGroup themeTab = findViewById(R.id.tab_theme);
        moreTab = findViewById(R.id.tab_more);

        alarmLabel = findViewById(R.id.tv_alarm_clock);
        alarmIcon = findViewById(R.id.iv_alarmclock);
        stopWatchLabel = findViewById(R.id.tv_stop_watch);
        stopWatchIcon = findViewById(R.id.iv_stopwatch);
        bedLabel = findViewById(R.id.tv_bed_time);
        bedIcon = findViewById(R.id.iv_bed_time);
        themeLabel = findViewById(R.id.tv_theme);
        themeIcon = findViewById(R.id.iv_theme);
        moreLabel = findViewById(R.id.tv_more);
        moreIcon = findViewById(R.id.iv_more);

        alarmLineView = findViewById(R.id.view_line_alarm);
        bedLineView = findViewById(R.id.view_line_bed);
        timerWatchLineView = findViewById(R.id.view_line_timer_watch);
        themeLineView = findViewById(R.id.view_line_theme);

        timerEnterButton = findViewById(R.id.fl_btn_timer_enter);
        watchTimerSwitch = findViewById(R.id.iv_watch_timer_switch);
        // Hidden at start; it becomes visible only on page 2, through the pager listener.
        timerEnterButton.setVisibility(View.GONE);
        timerEnterButton.setOnClickListener(this);

        alarmTab.setOnClickListener(this);
        stopWatchTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        themeTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);

        // The pager list holds four fragments in the order alarm, sleep alarm, more, theme, so
        // pager positions 0 to 3 index into this order.
        fragments = new ArrayList<>();
        alarmClockFragment = new AlarmClockFragment();
        stopWatchFragment = new StopWatchFragment();
        timeFragment = new TimeFragment();
        themeFragment = new ThemeFragment();
        sleepAlarmFragment = new SleepAlarmClockFragment();

        MoreFragment moreFragment = new MoreFragment();
        fragments.add(alarmClockFragment);
        fragments.add(sleepAlarmFragment);
        fragments.add(moreFragment);
        fragments.add(themeFragment);

        viewPager = (ViewPager) findViewById(R.id.fragment_container);
        pagerAdapter = new FragmentListAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is at least the page count, so all four fragments stay attached instead of
        // being destroyed when off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Routes swipes through selectPage. When selectPage itself moved the pager,
                // currentPage already equals position, so this call does nothing.
                selectPage(position);
                // selectPage never shows the button, so this is the place where page 2 makes it
                // visible.
                if (position == 2) {
                    timerEnterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On page 2 the button hides while dragging and comes back once the pager settles
                // on page 2.
                if (currentPage == 2 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    timerEnterButton.setVisibility(View.GONE);
                } else if (currentPage == 2 && state == ViewPager.SCROLL_STATE_IDLE) {
                    timerEnterButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tab clicks map to pager positions 0 to 3. The remaining ids belong to the more popup's
        // items, which showMorePopup wires to this listener.
        switch (v.getId()) {
            case R.id.tab_alarm_clock:
                selectPage(0);
                break;
            case R.id.tab_time:
                selectPage(1);
                break;
            case R.id.tab_wea:
                selectPage(2);
                break;
            case R.id.tab_theme:
                selectPage(3);
                break;
            case R.id.tab_more:
                showMorePopup(moreTab);
                break; 
            case R.id.fl_btn_timer_enter:
                // isFastClick filters out rapid repeats. Passing the current showStopWatch flips
                // the mode: true switches to the timer and false switches to the stopwatch.
                if (!AlarmScheduler.isFastClick()) {
                    toggleStopWatch(showStopWatch);
                }
                break;
            case R.id.tv_setting:
                EventTracker.getInstance(this).trackEvent("\u4e3b\u9875\u9762", "\u70b9\u51fb\u8bbe\u7f6e");
                LogTracker.getInstance(this).logEvent("MainActivity page", "click setting");
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.move_in_bottom, 0);
                // showMorePopup is the only place these item ids get this listener, so morePopup
                // has been assigned whenever these cases run.
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_bed_clock:
                AlarmScheduler.launchActivity(this, SleepTimingActivity.class);
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_feedback:
                Uri uri = Uri.parse("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_rate:
                // Tries the store app first. It falls back to the store's web page when openMarket
                // returns false, which happens for an empty package name or when
                // com.android.vending is not installed.
                if (!openMarket(v.getContext(), this.getPackageName(), "dialog_five")) {
                    openGooglePlay(v.getContext(), this.getPackageName(), "dialog_five");
                }
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With true it sets showStopWatch to false, posts StopWatchTimerEvent(false), puts the timer
     * icon on the tab and the stopwatch icon on the switch button, and saves false. With false it
     * does the mirror image. Callers pass the current flag to flip the mode, or a fixed value to
     * force one.
     */
    private void toggleStopWatch(boolean toStopWatch) {
        if (toStopWatch) {//切换到秒表/计时器界面
            showStopWatch = false;
            EventDispatcher.getInstance().post(new StopWatchTimerEvent(false));
            watchTimerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_watch_bottom));
            setTabState(stopWatchIcon, R.drawable.icon_timer_bottom, stopWatchLabel, selectedColor, true);
            prefs.edit().putBoolean("is_show_stop_watch", false).apply();
        } else {//切换到计时器/秒表界面
            showStopWatch = true;
            EventDispatcher.getInstance().post(new StopWatchTimerEvent(true));
            watchTimerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_timer_bottom));
            setTabState(stopWatchIcon, R.drawable.icon_stop_watch_bottom, stopWatchLabel, selectedColor, true);
            prefs.edit().putBoolean("is_show_stop_watch", true).apply();
        }
    }

    /**
     * Does nothing when pageIndex already equals currentPage. currentPage is updated before
     * setCurrentItem because that call fires onPageSelected, which calls back into selectPage and
     * must then hit the guard. The button is hidden off page 2 here, but only the pager listener
     * shows it.
     */
    private void selectPage(int pageIndex) {
        if (currentPage != pageIndex) {
            currentPage = pageIndex;
            if (pageIndex != 2 && timerEnterButton.getVisibility() == View.VISIBLE) {
                timerEnterButton.setVisibility(View.GONE);
            }
            viewPager.setCurrentItem(pageIndex, false);
            // Resets every tab to its unselected look before the chosen tab is highlighted.
            resetTabStates();
            switch (pageIndex) {
                case 0:
                    setTabState(alarmIcon, R.drawable.icon_alarmclock_bottom, alarmLabel, selectedColor, true);
                    alarmLineView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    setTabState(bedIcon, R.drawable.icon_bedtime_slelect, bedLabel, selectedColor, true);

                    bedLineView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The page-2 tab icon follows the current mode, and the switch button shows
                    // the other mode's icon.
                    if (showStopWatch) {
                        watchTimerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_timer_bottom));
                        setTabState(stopWatchIcon, R.drawable.icon_stop_watch_bottom, stopWatchLabel, selectedColor, true);
                    } else {
                        watchTimerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_stop_watch_bottom));
                        setTabState(stopWatchIcon, R.drawable.icon_timer_bottom, stopWatchLabel, selectedColor, true);
                    }
                    timerWatchLineView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    setTabState(themeIcon, R.drawable.icon_theme_bottom, themeLabel, selectedColor, true);
                    themeLineView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Sets each tab's unselected icon, with the page-2 tab's icon chosen by showStopWatch. All
     * four underline views become INVISIBLE, so they keep their layout space.
     */
    private void resetTabStates() {
        setTabState(alarmIcon, R.drawable.icon_alarmclock_bottom_unselect, alarmLabel, unselectedColor, false);
        setTabState(bedIcon, R.drawable.icon_bedtime_unselect, bedLabel, unselectedColor, false);
        if (showStopWatch) {
            setTabState(stopWatchIcon, R.drawable.icon_stop_watch_bottom_unselect, stopWatchLabel, unselectedColor, false);
        } else {
            setTabState(stopWatchIcon, R.drawable.icon_timer_bottom_unselect, stopWatchLabel, unselectedColor, false);
        }
        setTabState(themeIcon, R.drawable.icon_theme_bottom_unselect, themeLabel, unselectedColor, false);
        alarmLineView.setVisibility(View.INVISIBLE);
        bedLineView.setVisibility(View.INVISIBLE);
        timerWatchLineView.setVisibility(View.INVISIBLE);
        themeLineView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a new focusable PopupWindow on every call, anchored below attachView, and stores it
     * in morePopup in place of any earlier one.
     */
    private void showMorePopup(View attachView) {
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.alarm_more_popupwindow_layout, null);
        morePopup = new PopupWindow(contentView, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // A background drawable, even one without a bitmap, is what lets outside touches dismiss
        // the popup on older platform versions.
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.showAsDropDown(attachView);
        contentView.findViewById(R.id.tv_setting).setOnClickListener(this);
        contentView.findViewById(R.id.tv_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.tv_rate).setOnClickListener(this);
        contentView.findViewById(R.id.tv_bed_clock).setOnClickListener(this);
    }

    /**
     * Loads iconRes once and uses it twice. It becomes the label's top compound drawable, with
     * bounds set to its minimum size because setCompoundDrawables needs explicit bounds, and it
     * becomes the ImageView's image.
     */
    private void setTabState(ImageView icon, int iconRes, TextView lable, int textColor, boolean isSelected) {
        Drawable iconDrawable = getResources().getDrawable(iconRes);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            lable.setCompoundDrawables(null, iconDrawable, null, null);
        }
        icon.setImageDrawable(iconDrawable);
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("MainActivity", "onDestroy()");
        super.onDestroy();
    }

    /**
     * This is the Adapater
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            fragments = data;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Back needs two presses within 2000 ms to exit. A press at 10,000 ms after a long gap shows
     * the toast and records 10,000. A second press at 11,500 gives 1,500 ≤ 2000, so the activity
     * finishes, AppState.status becomes 0, ExitResetEvent is posted and the task moves to the
     * back. Back key-down events return true, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(MainActivity.this, getString(R.string.press_again_exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
                AppState.status = 0;
                EventDispatcher.getInstance().post(new ExitResetEvent());
                moveTaskToBack(false);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns false for a null or empty package name or when com.android.vending is not installed.
     * Otherwise it starts a view intent limited to that package and returns true. screen is
     * appended after a percent-encoded utm_source= in the referrer parameter.
     */
    public boolean openMarket(Context context, String packageName, String screen) {
        // screen参数是用户信息统计中来源屏幕的标识
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        String url = "market://details?id=" + packageName + "&referrer=utm_source%3D" + screen;
        if (isAppInstalled(context, "com.android.vending")) {
            Intent marketintent = new Intent(Intent.ACTION_VIEW);
            marketintent.setPackage("com.android.vending");
            marketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketintent.setData(Uri.parse(url));
            startActivity(marketintent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Web counterpart of openMarket: it uses the same id and referrer parameters and does no check
     * for an installed app.
     */
    public static void openGooglePlay(Context context, String packageName, String screen) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3D" + screen));
        context.startActivity(intent);
    }

    /**
     * True only when getPackageInfo finds the package; a null name and a NameNotFoundException
     * both give false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;

        try {
            if (packagename != null) {
                packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}

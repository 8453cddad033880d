/*
 * Draws a weekly sleep chart: a vertical time axis from bedtime to wake time in two-hour steps,
 * one column per day with rounded gradient bars for each sleep interval, and the average sleep per
 * day across the top. Each onDraw rebuilds the per-day record lists through getWeekSleepData. That
 * method queries SleepRecordManager for each day, pads intervals that are missing an end, and for
 * empty days after the recorded install time fabricates and saves a bed/wake pair from the
 * settings. onDraw then widens the axis bounds mBedHour/mWakeHour from those lists and maps each
 * interval into pixels against that window. It also reports per-day and average durations to
 * EventTracker.
 */
package com.ellelin.alarmclock.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ellelin.alarmclock.R;
import com.ellelin.alarmclock.bean.SleepAlarmClockBean;
import com.ellelin.alarmclock.bean.SleepStatisticsBean;

import app.util.AlarmScheduler;
import app.util.BeanLoader;
import app.util.EventTracker;
import app.util.LogUtil;
import app.util.SleepRecordManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠统计
 */
public class SleppStatisticsView extends View {
    /**
     * Replaced for every bar, because each gradient spans that bar's own rectangle.
     */
    private LinearGradient bedWakeGradient;
    /**
     * Set in onMeasure; every drawing coordinate is a fraction of these two sizes.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Paint for the average-sleep line; its text size follows the user's font scale through
     * scaledDensity.
     */
    private Paint averagePaint;

    private Paint barPaint;
    private SimpleDateFormat format;

    private Paint mPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    /**
     * Holds the bounds of the sample average text measured in init; only its height is used, to
     * place the average line's baseline.
     */
    private Rect mBounds;
    /**
     * Reset before the bars are drawn and accumulated across all days; the per-day fields are
     * derived from it by subtraction.
     */
    private long totalSleepTime = 0;

    /**
     * Each day's share is the running total at that column minus the earlier days' shares.
     */
    private long mondaySleepTime;
    private long tuesdaySleepTime;
    private long wednesdaySleepTime;
    private long thursdaySleepTime;
    private long fridaySleepTime;
    private long saturdaySleepTime;
    private long sundaySleepTime;

    /**
     * Replaced on every draw with one inner list per day, oldest day first.
     */
    private List<List<SleepStatisticsBean>> mLists = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen2 = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen3 = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen4 = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen5 = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen6 = new ArrayList<>();
    private List<SleepStatisticsBean> mTempBeen7 = new ArrayList<>();

    /**
     * Length in milliseconds of the axis window; it is the divisor that maps timestamps to pixel
     * offsets.
     */
    private long sleepingNeedTime;
    /**
     * Axis bounds in hours, seeded from the saved alarm in init; onDraw then adjusts them from
     * record data and keeps the result across redraws.
     */
    private int mWakeHour = 0;
    private int mBedHour = 0;
    /**
     * Always drawn as seven column labels, whatever number of days mLists holds.
     */
    private String[] mWeeks = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private String[] mHours = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
    /**
     * True until the first day's data replaces the seeded hour; never reset, so later draws only
     * adjust from the stored values.
     */
    private boolean isWake = true;
    private boolean isBed = true;
    private Context context;

    public SleppStatisticsView(Context context) {
        this(context, null);
    }

    public SleppStatisticsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleppStatisticsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The install time is written only once; getWeekSleepData fabricates records only for days
        // whose window starts after it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        long firstInstallTime = sharedPreferences.getLong("first_install_millis", 0);
        if (firstInstallTime == 0) { // 第一次安装时记录安装时间
            sharedPreferences.edit().putLong("first_install_millis", Calendar.getInstance().getTimeInMillis()).apply();
        }
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setTypeface(typeface);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setColor(Color.GREEN);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(40);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(typeface);
        mBounds = new Rect();


        float density = getResources().getDisplayMetrics().scaledDensity;

        // 睡眠时间
        averagePaint = new Paint();
        averagePaint.setTextSize(16 * density);
        averagePaint.setColor(getResources().getColor(R.color.white));
        averagePaint.setAntiAlias(true);
        // Only the height of these bounds is used, as a vertical offset for the average line.
        averagePaint.getTextBounds("Average sleep time:8hrs and 32 mins", 0, "Average sleep time:8hrs and 32 mins".length(), mBounds);//获取绘制文字的宽度和高度。
        averagePaint.setTypeface(typeface);

        // 睡眠时间柱图
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.LTGRAY);
        barPaint.setAntiAlias(true);


        // These hours are used unchanged when no day has more than one record.
        SleepAlarmClockBean sleepAlarmClockBean = BeanLoader.load(context,SleepAlarmClockBean.class);
        mWakeHour = AlarmScheduler.getCalendar((int) sleepAlarmClockBean.getWakeTime()).get(Calendar.HOUR_OF_DAY);
        mBedHour = AlarmScheduler.getCalendar((int) sleepAlarmClockBean.getBedTime()).get(Calendar.HOUR_OF_DAY);
        LogUtil.debug("Hour", "   getWakeTime= " + sleepAlarmClockBean.getWakeTime() + "    getBedTime=  " + sleepAlarmClockBean.getBedTime());


    }


    /**
     * The desired width is 360dp, for example 720px at density 2. The resolved width is then the
     * desired height, so under a wrap_content or unspecified height the view is square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = (int) (360 * getResources().getDisplayMetrics().density);
        int width = measureDimension(mWidth, widthMeasureSpec);
        int height = measureDimension(width, heightMeasureSpec);
        viewWidth=width;
        viewHeight=height;
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the desired length at the spec size, and
     * UNSPECIFIED falls through and returns the desired length unchanged.
     */
    private int measureDimension(int length, int measureSpec) {
        int mLength = length;
        int mode = MeasureSpec.getMode(measureSpec);  //获取测量模式
        switch (mode) {
            case MeasureSpec.EXACTLY: //当控件的layout_width或layout_height指定为具体数值时生效
                mLength = MeasureSpec.getSize(measureSpec);      //父容器已经为子控件创建了大小
                break;
            case MeasureSpec.AT_MOST:   //当控件的layout_width或layout_height指定为WRAP_CONTENT时
                mLength = Math.min(mLength, MeasureSpec.getSize(measureSpec));  //此时子控件的尺寸应该为最大，但不能超过父控件
                break;
        }
        return mLength;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Queries, and may also save records, on every draw.
        mLists = getWeekSleepData();


        for (int i = 0; i < mLists.size(); i++) {
            LogUtil.debug("mLists", "mLists.size() = " + mLists.size() + "   mLists.get(i) = " + mLists.get(i).size() + "   i == " + i);
                List<SleepStatisticsBean> dayRecords = mLists.get(i);
                // Days with one record or none leave the axis bounds unchanged.
                if (dayRecords.size() <= 1) {
                    LogUtil.debug("mLists", "continue ");
                } else {
                    for (int j = 0; j < dayRecords.size(); j++) {
                        int hourOfDay = AlarmScheduler.getHourOfDay(dayRecords.get(j).getTime());
                        if (!dayRecords.get(j).isAwaken()) {
                            // The first sleep record ever seen overrides the seeded bedtime hour.
                            if (isBed) {
                                mBedHour = hourOfDay;
                                isBed = false;
                            }
                            // Compared on a clock that starts at noon, so a sleep after
                            // midnight (a waking in the night) does not count as earlier than
                            // the evening's.
                            if ((mBedHour + 12) % 24 > (hourOfDay + 12) % 24) {
                                // For example, with mBedHour 23, hour 22 compares 11 > 10 and
                                // wins, while hour 1 compares 11 > 13, fails, and 23 stays.
                                mBedHour = hourOfDay;
                            }
                        }
                    }

                    long maxHour = 0;

                    // The latest timestamp of the day is taken as the wake moment, whatever its
                    // awaken flag.
                    for (int j = 0; j < dayRecords.size(); j++) {
                        long date = dayRecords.get(j).getTime();
                        if (maxHour < date) {
                            maxHour = date;
                        }
                    }

                    int hourOfDay = AlarmScheduler.getHourOfDay(maxHour);

                    if (isWake) {
                        mWakeHour = hourOfDay;
                        isWake = false;
                    }
                    // A stored wake hour at or after bedtime (an evening value) gives way to any
                    // earlier morning hour; otherwise the later hour wins. For example, with bed
                    // 22 and wake 7, a new hour 8 gives 8.
                    if (mWakeHour >= mBedHour && hourOfDay < mBedHour) {
                        mWakeHour = hourOfDay;
                    } else if (mWakeHour < hourOfDay){
                        mWakeHour = hourOfDay;
                    }
                    LogUtil.debug("Hour=================", "  mBedHour = " + mBedHour + "   mWakeHour =  " + mWakeHour + "  maxHour = " + hourOfDay);
                }
        }

        LogUtil.debug("假数据", "=================================================");

        // 刻度按偶数小时对齐
        int bedHour = mBedHour;
        // Adding one before rounding up keeps the axis at least an hour past the latest wake hour:
        // 7 becomes 8, and 8 becomes 10.
        int wakeHour = mWakeHour + 1;

        if (bedHour % 2 == 1) {
            bedHour -= 1;
        }
        if (wakeHour % 2 == 1) {
            wakeHour += 1;
        }
        // When the bed hour is later than the wake hour, the wake time moves a day ahead so the
        // window crosses midnight.
        Calendar bedCalender = AlarmScheduler.getCalendar(bedHour * 60 * 60 * 1000);
        Calendar wakeCalender = AlarmScheduler.getCalendar(wakeHour * 60 * 60 * 1000);
        if (bedCalender.getTimeInMillis() > wakeCalender.getTimeInMillis()) {
            wakeCalender.add(Calendar.DATE, 1);
        }
        LogUtil.debug("开始位置和结束","bedCal = =="+ bedCalender.getTimeInMillis());
        LogUtil.debug("开始位置和结束","wakeCal = =="+wakeCalender.getTimeInMillis());
        // For example, 22:00 to 08:00 gives 36,000,000 ms.
        sleepingNeedTime = Math.abs(wakeCalender.getTimeInMillis() - bedCalender.getTimeInMillis());

        int drawNum;
        // drawNum counts the grid lines including both ends; 22 to 8 gives (24-22+8)/2+1 = 6
        // lines: 22, 0, 2, 4, 6, 8.
        if (wakeHour > bedHour) {
            drawNum = (wakeHour - bedHour) / 2 - 1 + 2;
        } else {
            drawNum = (24 - bedHour + wakeHour) / 2 - 1 + 2;
        }

        // Seven tenths of the height is split into drawNum-1 gaps starting at 3/20 of the height;
        // setHeight is the pixel length of the whole window.
        int height = viewHeight * 7 / 10 / (drawNum - 1);

        LogUtil.debug("Hour", "  mBedHour = " + mBedHour + "   mWakeHour =  " + mWakeHour);
        LogUtil.debug("Hour", "bedHour = " + bedHour + "wakeHour =  " + wakeHour);
        int setHeight = height * (drawNum - 1);
        for (int i = 0; i < drawNum; i++) {
            Paint.FontMetricsInt fontMetricsInt;
            // The first and last lines, the bed and wake bounds, get larger, brighter text.
            if (i == 0|i==drawNum-1) {
                mLinePaint.setColor(getResources().getColor(R.color.white_trans90));
                mTextPaint.setTextSize(50);
                fontMetricsInt = mTextPaint.getFontMetricsInt();
                mTextPaint.setColor(getResources().getColor(R.color.white_trans90));
            } else {
                mTextPaint.setTextSize(40);
                fontMetricsInt = mTextPaint.getFontMetricsInt();
                mLinePaint.setColor(getResources().getColor(R.color.white_trans40));
                mTextPaint.setColor(getResources().getColor(R.color.white_trans40));
            }
            canvas.drawLine(viewWidth / 20, (viewHeight * 3 / 20 ) + height * i, viewWidth / 20 + viewWidth * 4 / 5, (viewHeight * 3 / 20 ) + height * i, mLinePaint);

            // Labels sit at the right edge. top minus bottom is negative, so subtracting a quarter
            // of it moves the baseline down toward the line.
            canvas.drawText(mHours[bedHour], viewWidth * 9 / 10 + viewWidth / 40, (viewHeight * 3 / 20) + (height * i) - ((fontMetricsInt.top - fontMetricsInt.bottom) / 4), mTextPaint);
            // Labels advance two hours per line and wrap from 22 to 0.
            bedHour += 2;
            if (bedHour > 22) {
                bedHour = 0;
            }
        }


        long lineStart = 0;
        mTextPaint.setTextSize(45);
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        mTextPaint.setColor(getResources().getColor(R.color.white));
        for (int i = 1; i < 8; i++) {
            // The column x is width*i/10 + width/20; the bars reuse the same formula so they sit
            // under their labels.
            canvas.drawText(mWeeks[i - 1], viewWidth *i *4/40 +viewWidth/20, (viewHeight * 9/10 ) - ((fontMetricsInt.top - fontMetricsInt.bottom) / 2), mTextPaint);
        }
        totalSleepTime = 0;
        // Both window ends step back size+1 days and then forward one day per column, so column i
        // sits i-(size+1) days from the calendar dates and the last column one day before them.
        bedCalender.add(Calendar.DATE, -(mLists.size() + 1));
        wakeCalender.add(Calendar.DATE, -(mLists.size() + 1));
        for (int i = 1; i < mLists.size() + 1; i++) {


            bedCalender.add(Calendar.DATE, 1);
            wakeCalender.add(Calendar.DATE, 1);
            LogUtil.debug("开始位置和结束", "bedCal = " + bedCalender.getTimeInMillis());
            LogUtil.debug("开始位置和结束", "wakeCal = " + wakeCalender.getTimeInMillis());
            List<SleepStatisticsBean> dayRecords = mLists.get(i - 1);
            for (int j = 0; j < dayRecords.size(); j++) {

                SleepStatisticsBean sleepStatisticsBean = dayRecords.get(j);
                LogUtil.debug("开始位置和结束", "sleepStatisticsBean = " + sleepStatisticsBean.toString());
                // A sleep record opens an interval clamped up to the window start; a wake record
                // closes it, clamped down to the window end.
                if (!sleepStatisticsBean.isAwaken()) {
                    lineStart = sleepStatisticsBean.getTime();
                    LogUtil.debug("开始位置和结束", "lineStart = " + lineStart);
                    if (lineStart < bedCalender.getTimeInMillis()) {
                        lineStart = bedCalender.getTimeInMillis();
                    }
                    LogUtil.debug("开始位置和结束", "lineStart = " + lineStart);
                } else {

                    long lineEnd = sleepStatisticsBean.getTime();
                    if (lineEnd > wakeCalender.getTimeInMillis()) {
                        lineEnd = wakeCalender.getTimeInMillis();
                    }
                    // A wake record with no open start, or an interval that is empty after
                    // clamping, draws nothing and resets the start.
                    if (lineStart <= 0 || lineStart >= lineEnd) {
                        LogUtil.debug("开始位置和结束", "viewEnd > viewStart");
                        LogUtil.debug("开始位置和结束", "lineEnd = " + lineEnd);
                        lineStart = 0;
                        continue;
                    }

                    LogUtil.debug("开始位置和结束", "lineEnd = " + lineEnd + "  bedCal.getTimeInMillis()" + bedCalender.getTimeInMillis() + "====" + (lineEnd - bedCalender.getTimeInMillis()));
                    LogUtil.debug("开始位置和结束", "lineStart = " + lineStart + "  bedCal.getTimeInMillis()" + bedCalender.getTimeInMillis() + "====" + (lineStart - bedCalender.getTimeInMillis()));
                    // For example, with the window from 22:00 spanning 10 hours and setHeight
                    // 700px, a sleep at 23:30 maps to 1.5/10*700 = 105px.
                    long viewStart = (lineStart - bedCalender.getTimeInMillis()) * setHeight / sleepingNeedTime;
                    long viewEnd = (lineEnd - bedCalender.getTimeInMillis()) * setHeight / sleepingNeedTime;

                    // The bar is 20px wide, centred on the day's column, and runs from the mapped
                    // start to the mapped end.
                    RectF rect = new RectF((viewWidth * i *4 /40 + viewWidth / 20)-10, (viewHeight *3/20 + viewStart), (viewWidth * i *4 /40 + viewWidth / 20)+10, (viewHeight * 3/20 + viewEnd));
                    bedWakeGradient = new LinearGradient((viewWidth * i *4 /40 + viewWidth / 20)-10, (viewHeight * 3/20 + viewStart), (viewWidth * i *4 /40 + viewWidth / 20)+10, (viewHeight * 3/20 + viewEnd), context.getResources().getColor(R.color.sleep_alarm_bed),
                            context.getResources().getColor(R.color.sleep_alarm_wake), Shader.TileMode.MIRROR);
                    barPaint.setShader(bedWakeGradient);
                    canvas.drawRoundRect(rect, 8, 8, barPaint);
                    // Only the clamped, visible part of the interval counts toward the total.
                    totalSleepTime += Math.abs(lineEnd - lineStart);
                    LogUtil.debug("开始位置和结束", "viewStart = " + viewStart + " viewEnd = " + viewEnd);

                    // Resetting the start means the next wake record needs a new sleep record
                    // before it draws.
                    lineStart = 0;
                }
            }
            // Each case derives that day's duration from the running total minus the earlier days,
            // then sends it to the tracker.
            switch (i) {
                case 1:
                    mondaySleepTime = totalSleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周一", "时长 = " + mondaySleepTime);
                    break;
                case 2:
                    tuesdaySleepTime = totalSleepTime - mondaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周二", "时长 = " + tuesdaySleepTime);
                    break;
                case 3:
                    wednesdaySleepTime = totalSleepTime - mondaySleepTime - tuesdaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周三", "时长 = " + wednesdaySleepTime);
                    break;
                case 4:
                    thursdaySleepTime = totalSleepTime - mondaySleepTime - tuesdaySleepTime - wednesdaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周四", "时长 = " + thursdaySleepTime);
                    break;
                case 5:
                    fridaySleepTime = totalSleepTime - mondaySleepTime - tuesdaySleepTime - thursdaySleepTime - wednesdaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周五", "时长 = " + fridaySleepTime);
                    break;
                case 6:
                    saturdaySleepTime = totalSleepTime - mondaySleepTime - tuesdaySleepTime - thursdaySleepTime - wednesdaySleepTime - fridaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周六", "时长 = " + saturdaySleepTime);
                    break;
                case 7:
                    sundaySleepTime = totalSleepTime - mondaySleepTime - tuesdaySleepTime - thursdaySleepTime - wednesdaySleepTime - fridaySleepTime - saturdaySleepTime;
                    EventTracker.getInstance(context).trackLabeledEvent("睡眠分析页面", "周日", "时长 = " + sundaySleepTime);
                    break;
            }


            LogUtil.debug("开始位置和结束", "viewStart = " + i);

        }
        String averageTime;
        // The average divides by every day in the list, including days without bars; an empty list
        // shows zero.
        if(mLists.size()!=0){
            averageTime=formatDuration((int) (totalSleepTime/mLists.size()));
        }else{
            averageTime=formatDuration(0);
        }
        EventTracker.getInstance(context).trackEvent("睡眠分析页面", "平均时长 = " + averageTime);
            // Drawn at the left, with its baseline half the sample text height above one tenth of
            // the view height.
            canvas.drawText(String.format(getContext().getString(R.string.average_sleep_time), averageTime), viewWidth / 20, viewHeight / 10 - mBounds.height() / 2, averagePaint);

    }

    /**
     * Truncates to whole hours and minutes and drops the seconds. For example, 30,720,000 ms gives
     * 8 hrs and 32 mins.
     */
    public static String formatDuration(int t){
        int hour = t / (60 * 60 * 1000) ;
        int min = (t - (hour * 60* 60 * 1000)) / (60 * 1000);
        int s = (t - (hour * 60* 60 * 1000)-(min * 60 * 1000)) / (1000);
        if(s>=60){
            min = min + s%60/60;
        }
        if(min>=60){
            min = min%60;
            hour = hour + min/60;
        }
        return hour + " hrs" + " and " + min + " mins";
    }

    /**
     * 本周每天的睡眠数据
     */
    private List<List<SleepStatisticsBean>> getWeekSleepData() {
        // The setting times build the fabricated records for empty days.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        int mBedTime = sharedPreferences.getInt("setting_bed_time", 82800000);
        int mWakeTime = sharedPreferences.getInt("setting_wake_time", 25200000);
        Calendar bedCalender = AlarmScheduler.getCalendar(mBedTime);
        Calendar wakeCalender = AlarmScheduler.getCalendar(mWakeTime);
        // The wake time moves a day ahead when the bed time is later, so a fabricated pair spans
        // midnight.
        if (mBedTime > mWakeTime) {
            wakeCalender.add(Calendar.DATE, 1);
        }
        // These times bound the query window; the wake end is always pushed one day past the bed
        // start.
        int mDaoBedTime = sharedPreferences.getInt("dao_bed_time", 82800000);
        int mDaoWakeTime = sharedPreferences.getInt("dao_wake_time", 25200000);
        List<List<SleepStatisticsBean>> sleepStatisticsBeenList = new ArrayList<>();

        Calendar obtainDaoWakeTime = AlarmScheduler.getCalendar(mDaoWakeTime);
        Calendar obtainDaoBedTime = AlarmScheduler.getCalendar(mDaoBedTime);
        obtainDaoWakeTime.add(Calendar.DATE, 1);

        Log.e("第一次时间", "bedCalender == " + format.format(obtainDaoBedTime.getTimeInMillis()) + "  wakeCalender ==" + format.format(obtainDaoWakeTime.getTimeInMillis()));

        // DAY_OF_WEEK counts from Sunday = 1, so week becomes 8 on Monday, 7 on Sunday and day-1
        // otherwise. The loop runs week-1 times: 7 days on Monday, 6 on Sunday and 1 on Tuesday.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

        LogUtil.debug("week", "week = " + week);
        if (week == 0) {
            week = 7;
        }
        if (week == 1) {
            week = 8;
        }

        // The windows step back week days and then forward one day per iteration, so the first
        // iteration lands week-1 days back.
        obtainDaoBedTime.add(Calendar.DATE, -week);
        obtainDaoWakeTime.add(Calendar.DATE, -week);

        bedCalender.add(Calendar.DATE, -week);
        wakeCalender.add(Calendar.DATE, -week);

        for (int i = 1; i < week; i++) {
            ArrayList<SleepStatisticsBean> tempBeen = new ArrayList<>();
            obtainDaoBedTime.add(Calendar.DATE, 1);
            obtainDaoWakeTime.add(Calendar.DATE, 1);

            bedCalender.add(Calendar.DATE, 1);
            wakeCalender.add(Calendar.DATE, 1);

            List<SleepStatisticsBean> list = SleepRecordManager.getInstance().queryRange(obtainDaoBedTime.getTimeInMillis(), obtainDaoWakeTime.getTimeInMillis());
            if (list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    // A day starting with a wake record gets a sleep record at its bed time, and a
                    // day ending asleep gets a wake record at its wake time, so onDraw can pair
                    // intervals.
                    if (list.get(j).isAwaken() && j == 0) {
                        tempBeen.add(new SleepStatisticsBean(list.get(j).getBedTime(), false, list.get(j).getWakeTime(), list.get(j).getBedTime()));
                    }
                    tempBeen.add(list.get(j));
                    if (!list.get(j).isAwaken() && j == list.size() - 1) {
                        tempBeen.add(new SleepStatisticsBean(list.get(j).getWakeTime(), true, list.get(j).getWakeTime(), list.get(j).getBedTime()));
                    }

                }

            } else {
                // An empty day is filled only if the install time precedes that window's bed time.
                // The filler pair is saved, so drawing changes stored data.
                if (sharedPreferences.getLong("first_install_millis", 0) < obtainDaoBedTime.getTimeInMillis()) {
                    SleepStatisticsBean bedRecord = new SleepStatisticsBean(bedCalender.getTimeInMillis(), false, wakeCalender.getTimeInMillis(), bedCalender.getTimeInMillis());
                    SleepStatisticsBean wakeRecord = new SleepStatisticsBean(wakeCalender.getTimeInMillis(), true, wakeCalender.getTimeInMillis(), bedCalender.getTimeInMillis());
                    tempBeen.add(bedRecord);
                    tempBeen.add(wakeRecord);
                    SleepRecordManager.getInstance().save(bedRecord);
                    SleepRecordManager.getInstance().save(wakeRecord);
                }
            }
            // Since i runs from 1 to at most 7, every branch appends the day, and the list stays
            // in date order.
            switch (i) {
                case 1:
                    sleepStatisticsBeenList.add(tempBeen);
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    break;
                case 2:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
                case 3:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
                case 4:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
                case 5:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
                case 6:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
                case 7:
                    LogUtil.debug("获取到的数据", "tempBeen = " + tempBeen.size());
                    sleepStatisticsBeenList.add(tempBeen);
                    break;
            }

            Log.e("数据库查询日期", "FIRST_INSTALL_MILLIS == " + format.format(sharedPreferences.getLong("first_install_millis", 0)));
            Log.e("数据库查询日期", "bedCalender == " + format.format(obtainDaoBedTime.getTimeInMillis()) + "  wakeCalender ==" + format.format(obtainDaoWakeTime.getTimeInMillis()));


        }
        return sleepStatisticsBeenList;
    }


}

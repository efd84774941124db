/*
 * Builds a screen-wide dialog of wheel pickers anchored at the bottom, and reports the user's
 * choice as a string through DateTimeChange. init chooses the layout by compentCount. One wheel
 * lists mFillingTime as given. Two wheels pair a day list with half-hour slots worked out from
 * timeSpilt, spiltStartTime, workTime and add_time. Three wheels parse mFillingTime into a day
 * label, start times and end times. The wheels share state through the instance fields, which
 * listeners rebuild as selections change; in three-wheel mode a change in the span's length is
 * also reported through OnHourChange.
 */
package com.fennenex.dudu.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.PriceBean;
import com.fennenex.dudu.manager.CityPriceManager;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.wheel.widget.ArrayWheelAdapter;
import com.fennenex.wheel.widget.OnWheelChangedListener;
import com.fennenex.wheel.widget.WuBaNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Subclasses can reach the dialog, the result callback and the three-wheel helpers, which are
 * protected.
 */
public class BaseDateTimeDialog {

    /**
     * Replaced by each init call unless the current dialog is still showing; the OK and Cancel
     * handlers dismiss it.
     */
    protected Dialog dialog;

    protected DateTimeChange dateTimeChange;

    private Context mContext;

    private String[] mFillingTime;

    /**
     * Number of wheels; init handles the values 1, 2 and 3.
     */
    private int compentCount = 2;

    /**
     * Day labels shown on the first wheel in two-wheel mode, kept index-aligned with mDatePull.
     */
    private ArrayList<String> mDateDisplayValues = new ArrayList<String>();

    /**
     * Year-format day strings at the same indexes as mDateDisplayValues; the OK handler builds the
     * result from these.
     */
    private ArrayList<String> mDatePull = new ArrayList<String>();

    /**
     * Slot strings for the time wheel, rebuilt by getHourVales or setWorkTime.
     */
    private String[] mHourPull;

    /**
     * Index the time wheel starts on; set from the last digit of a spiltStartTime entry and left
     * as it was when setWorkTime builds the slots.
     */
    int deafualtItem = 0;

    /**
     * Working hours as {first hour, last hour}; slots run up to and including workTime[1].
     */
    private int[] workTime;

    private Calendar mCalendar;

    /**
     * When true, the 11 and 12 o'clock hours are skipped and 10 o'clock gets no half-hour slot.
     */
    private boolean is_lunch_break;

    private String titleDialog = "";

    protected boolean isshowZhi = true;

    /**
     * Index into timeSpilt of the first entry whose hour lies after the current hour, or 0 when
     * none does.
     */
    private int spiltNum;

    /**
     * Each entry packs hour*10 + day code, e.g. 183 is hour 18 with code 3; code 0 means the list
     * starts today (see updateHourControl).
     */
    private int[] timeSpilt;

    /**
     * Holds one entry per split: -1 means the slots start at the current time plus add_time. Any
     * other entry packs first hour*10 + default wheel index, e.g. 92 starts at 9 o'clock and
     * selects item 2.
     */
    private int[] spiltStartTime;

    /**
     * Hours added to the current time before the slots begin; setWorkTime takes it modulo 24.
     */
    private int add_time;

    private String timeChooseTipStr;

    /**
     * Day wheel position in three-wheel mode, read by the start-wheel listener to pick that day's
     * map.
     */
    private int firstIndex;

    TextView title;

    /**
     * Three-wheel columns: day labels, the selected day's sorted start times, and the end times
     * for the selected start. OK and getHour read them back by wheel index.
     */
    public String[][] data;

    /**
     * One callback serves every mode; the string's format depends on compentCount.
     */
    public interface DateTimeChange {
        public void onDateTimeChange(String dateTime);
    }

    public interface OnHourChange {
        public void onHourChange(float hour);
    }

    /**
     * Only three-wheel mode reports through this listener, and it may be left null.
     */
    public void setOnHourChange(OnHourChange onHourChange) {
        this.onHourChange = onHourChange;
    }

    private OnHourChange onHourChange;

    /**
     * @param context
     * @param _timeSpilt 时间点
     * @param _add_time 在当前时间上增加的小时数
     */
    public BaseDateTimeDialog(Context context, int[] _timeSpilt, int[] _spiltStartTime, int _add_time, boolean _is_lunch_break
            , int[] _workTime) {
        // Two-wheel mode; init computes the day and slot lists from a fresh calendar.
        this.mContext = context;
        this.timeSpilt = _timeSpilt;
        this.spiltStartTime = _spiltStartTime;
        this.add_time = _add_time;
        this.is_lunch_break = _is_lunch_break;
        this.workTime = _workTime;
        mCalendar = Calendar.getInstance();
        this.compentCount = 2;
    }

    /**
     * One- or three-wheel mode from preformatted strings; the split, work-time and calendar fields
     * stay unset, and only two-wheel mode reads them.
     */
    public BaseDateTimeDialog(Context context, String[] _filledTime, String _titleDialog, int _compentCount, String _timeChooseTipStr) {
        this.mContext = context;
        this.mFillingTime = _filledTime;
        this.compentCount = _compentCount;
        this.titleDialog = _titleDialog;
        this.timeChooseTipStr = _timeChooseTipStr;
    }

    public BaseDateTimeDialog(Context context, String[] _filledTime, String _titleDialog, String _timeChooseTipStr) {
        // Defaults to a single wheel.
        this(context, _filledTime, _titleDialog, 1, _timeChooseTipStr);
    }

    public String[] getMFillingTime() {
        return mFillingTime;
    }

    public void setMFillingTime(String[] data) {
        mFillingTime = data;
    }

    public void setTitle(String _titleDialog) {
        titleDialog = _titleDialog;
        // title is bound only after init inflates a layout with a non-empty title, so an earlier
        // call just stores the text for init to apply.
        if (title != null)
            title.setText(titleDialog);
    }

    /**
     * Builds and shows the dialog; mContext must be an Activity, because the window width comes
     * from its display. A call while the dialog is showing is ignored, so the wheels aren't
     * rebuilt under the user.
     */
    public void init(Calendar calendar) {
        if (dialog != null && dialog.isShowing())
            return; // 正在显示时不重复创建
        dialog = new Dialog(mContext, R.style.MyDialog);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (compentCount == 1) {// 一个转轮

            view = inflater.inflate(R.layout.pop_menu_for_one, null);

            TextView time_chooseTip = (TextView) view.findViewById(R.id.time_chooseTip);
            if (!TextUtils.isEmpty(timeChooseTipStr)) {
                time_chooseTip.setVisibility(View.VISIBLE);
                time_chooseTip.setText(timeChooseTipStr);
            } else
                time_chooseTip.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(titleDialog)) {
                title = (TextView) view.findViewById(R.id.time_dialog_title);
                title.setText(titleDialog);
            }
            final WuBaNumberPicker wv_month = (WuBaNumberPicker) view
                    .findViewById(R.id.wvMonth);
            wv_month.setAdapter(new ArrayWheelAdapter<String>(mFillingTime,
                    mFillingTime.length));
            wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wv_month.setCurrentItem(0);

            Button btn_sure = (Button) view.findViewById(R.id.btnOK);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The wheel index maps straight into mFillingTime, so the callback gets the
                    // raw string.
                    String dateTime = mFillingTime[wv_month.getCurrentItem()];
                    dateTimeChange.onDateTimeChange(dateTime);
                    dialog.dismiss();
                }
            });

        } else if (compentCount == 2) {// 两个转轮

            // Cleared first because setTodayTime and setTomorrowTime insert into these lists
            // instead of replacing them.
            mDatePull.clear();
            mDateDisplayValues.clear();
            mCalendar = Calendar.getInstance();
            // Fills the day lists, mHourPull and deafualtItem before any wheel gets an adapter.
            updateHourControl();
            view = inflater.inflate(R.layout.popmenu, null);
            final WuBaNumberPicker wv_month = (WuBaNumberPicker) view
                    .findViewById(R.id.wvMonth);
            final WuBaNumberPicker wv_hour = (WuBaNumberPicker) view
                    .findViewById(R.id.wvHour);
            wv_month.setAdapter(new ArrayWheelAdapter<String>(
                    mDateDisplayValues.toArray(new String[mDateDisplayValues.size()])
                    , mDateDisplayValues.size()));
            wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wv_month.setCurrentItem(0);

            wv_month.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                    // Only the first day keeps the time-based start, and updateHourControl
                    // rebuilds mHourPull for it; later days offer the whole working day from
                    // workTime[0].
                    if (newValue == 0) {// 现在设置的是今天
                        updateHourControl();

                        wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull, mHourPull.length));
                        wv_hour.setCurrentItem(deafualtItem);

                    } else if (newValue > 0) {// 现在设置的是以后的日期
                        // Hours from workTime[0] through workTime[1] inclusive, e.g. {9,18} gives
                        // 10.
                        int timeLong = workTime[1] - (workTime[0] - 1);

                        getHourVales(workTime[0], timeLong);

                        wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull, mHourPull.length));
                        wv_hour.setCurrentItem(deafualtItem);

                    }
                }
            });

            wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull,
                    mHourPull.length));
            wv_hour.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wv_hour.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {

                }
            });
            wv_hour.setCurrentItem(deafualtItem);

            Button btn_sure = (Button) view.findViewById(R.id.btnOK);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Joins the year-format day string and the slot with a space.
                    String dateTime = mDatePull.get(wv_month.getCurrentItem())
                            + " "
                            + mHourPull[wv_hour.getCurrentItem()];
                    dateTimeChange.onDateTimeChange(dateTime);
                    dialog.dismiss();
                }
            });

        } else if (compentCount == 3) {//三个转轮,时间段选择，开始时间和结束时间之间可加一个显示"至"字的转轮

            // Reset so a reopened dialog starts on the first day.
            firstIndex = 0;
            data = new String[3][];
            final Object[] dealedData = dealThreeTimeComponeData(mFillingTime);

            // Returns before any view is set or shown when mFillingTime is null or empty.
            if (dealedData == null) return;
            view = inflater.inflate(R.layout.pop_menu_for_three, null);

            if (!TextUtils.isEmpty(titleDialog)) {
                title = (TextView) view.findViewById(R.id.time_three_dialog_title);
                title.setText(titleDialog);
            }
            final WuBaNumberPicker wvWeek = (WuBaNumberPicker) view
                    .findViewById(R.id.wvWeek);
            final WuBaNumberPicker wvStart = (WuBaNumberPicker) view
                    .findViewById(R.id.wvStart);
            final WuBaNumberPicker wvEnd = (WuBaNumberPicker) view
                    .findViewById(R.id.wvEnd);
            final WuBaNumberPicker wvZhi = (WuBaNumberPicker) view
                    .findViewById(R.id.wv_zhi);

            if (isshowZhi) {
                wvZhi.setVisibility(View.VISIBLE);
                wvZhi.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wvZhi.setOnTouchListener(null);
                // Item 1 is the connector text and is selected; isScroll is cleared on this wheel.
                wvZhi.setAdapter(new ArrayWheelAdapter<String>(new String[]{"", "至", ""}, 1));
                wvZhi.setCurrentItem(1);
                wvZhi.isScroll = false;
            } else
                wvZhi.setVisibility(View.GONE);

            data[0] = ((ArrayList<String>) dealedData[0]).toArray(new String[((ArrayList<String>) dealedData[0]).size()]);
            wvWeek.setAdapter(new ArrayWheelAdapter<String>(data[0], data[0].length));
            wvWeek.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wvWeek.setCurrentItem(firstIndex);
            wvWeek.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                    // Changing the day resets both times to that day's earliest start and its
                    // first end; firstIndex records the day for the start listener.
                    data[1] = findstartTimesByWeek(newValue, (List<?>) dealedData[1]);
                    data[2] = findEndTimesByStartTime(newValue, (List<?>) dealedData[1], data[1][0]);
                    firstIndex = newValue;
                    wvStart.setAdapter(new ArrayWheelAdapter<String>(data[1], data[1].length));
                    wvStart.setCurrentItem(0);
                    wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
                    wvEnd.setCurrentItem(0);
                }
            });
            data[1] = findstartTimesByWeek(0, (List<?>) dealedData[1]);
            wvStart.setAdapter(new ArrayWheelAdapter<String>(data[1], data[1].length));
            wvStart.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wvStart.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                    // Rebuilds data[1] for the current day before indexing it with the new
                    // position, then refills the end wheel and rechecks the span.
                    data[1] = findstartTimesByWeek(firstIndex, (List<?>) dealedData[1]);
                    data[2] = findEndTimesByStartTime(firstIndex, (List<?>) dealedData[1], data[1][newValue]);
                    wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
                    wvEnd.setCurrentItem(0);
                    changeHour(wvStart, wvEnd);
                }
            });
            wvStart.setCurrentItem(0);
            // The first end list belongs to the earliest start of the first day.
            data[2] = findEndTimesByStartTime(0, (List<?>) dealedData[1], data[1][0]);
            wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
            wvEnd.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
            wvEnd.setCurrentItem(0);
            wvEnd.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                    changeHour(wvStart, wvEnd);
                }
            });
            // 默认赋值小时
            changeHour(wvStart, wvEnd);
            Button btn_sure = (Button) view.findViewById(R.id.btnOK);
            btn_sure.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    makeResultForThree(wvWeek, wvStart, wvEnd);
                }
            });
        }

        // Shared by every mode, so each layout must provide btnCancel.
        dialog.setContentView(view);
        Button btn_cancel = (Button) view.findViewById(R.id.btnCancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.popuStyle);
        // Width is set to the full display width; onWindowAttributesChanged applies the edited
        // attributes.
        WindowManager.LayoutParams wl = window.getAttributes();
        // 保证按钮可以水平满屏
        wl.width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth();

        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        dialog.onWindowAttributesChanged(wl);
        // Outside taps don't dismiss the dialog; it closes through OK or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Fills mHourPull for size consecutive hours from startTime. Each hour gives an :00 entry and
     * usually a :30 one: workTime[1] gets no :30, and with lunch break 10 o'clock gets none and 11
     * and 12 are skipped. E.g. {9,18}, start 9, size 10 gives 19 entries (9:00 to 18:00) without
     * the break and 14 with it.
     */
    private void getHourVales(int startTime, int size) {

        ArrayList<String> pull = new ArrayList<String>();

        int time = startTime;
        for (int i = 0; i < size; i++) {
            int nowTime = time++;
            if (!((nowTime == 11
                    || nowTime == 12)
                    && is_lunch_break)) {
                String minutes = "00";
                // np_hour_zero_workHour is a format applied to the hour number and the minute
                // text.
                String hourZeroWork = mContext.getResources().getString(R.string.np_hour_zero_workHour);
                pull.add(String.format(hourZeroWork, nowTime, minutes));

                if ((is_lunch_break
                        && nowTime != 10)
                        || !is_lunch_break) {//如果截止到10点以前，默认到10点结束，没有半点

                    // 下班时间那个整点之后不再加半点
                    if (nowTime != workTime[1]) {
                        minutes = "30";
                        pull.add(String.format(hourZeroWork, nowTime, minutes));
                    }

                }
            }

        }

        mHourPull = pull.toArray(new String[pull.size()]);

    }

    /**
     * Picks the split from the current hour, then fills the day lists and slots. Splits are
     * scanned in order and the first whose hour is later than now wins, e.g. {120,183} at 15:00
     * picks 183; after 18:00 none match and split 0 is used.
     */
    private void updateHourControl() {
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//转轮默认
        spiltNum = 0;
        // An empty timeSpilt fills nothing and leaves mHourPull as it was.
        if (timeSpilt.length > 0) {

            //取出在哪个时间段中
            for (int i = 0; i < timeSpilt.length; i++) {
                int startTime = timeSpilt[i] / 10;
                if (startTime > hour) {
                    spiltNum = i;
                    break;
                }
            }
            int isToday = timeSpilt[spiltNum] % 10;
            if (isToday == 0) {//今天

                setTodayTime();
                // A fixed start hour and default index override the start derived from the clock.
                if (spiltStartTime[spiltNum] != -1) {
                    int startTime = spiltStartTime[spiltNum] / 10;
                    deafualtItem = (spiltStartTime[spiltNum] % 10);
                    int timeLong = workTime[1] - (startTime - 1);
                    getHourVales(startTime, timeLong);
                } else
                    setWorkTime(add_time);

            } else {//明天或后天

                int startDay;
                // Code c starts the list c days ahead. Codes 1 and 2 run through the seventh day
                // ahead (7 and 6 entries); higher codes hold eight days, e.g. code 3 gives days 3
                // to 10.
                if (isToday == 2 || isToday == 1) {
                    startDay = isToday - 1;
                    setTomorrowTime(startDay, 7);
                } else {
                    startDay = isToday - 1;
                    setTomorrowTime(startDay, startDay + 8);
                }
                if (spiltStartTime[spiltNum] != -1) {
                    int startTime = spiltStartTime[spiltNum] / 10;
                    deafualtItem = (spiltStartTime[spiltNum] % 10);
                    int timeLong = workTime[1] - (startTime - 1);
                    getHourVales(startTime, timeLong);
                } else
                    setWorkTime(add_time);
            }
        }
    }

    /**
     * Builds slots from the current time shifted by passday hours, up to workTime[1]. It then
     * drops the first hour's slots already past: minutes 1–30 remove :00, and 31–59 remove :00 and
     * :30. E.g. 8:40 shifted by 2 gives 10:40 and size 9, so without the break the list starts at
     * 11:00.
     */
    private void setWorkTime(int passday) {
        int i = passday % 24;
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.HOUR_OF_DAY, i);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMin = calendar.get(Calendar.MINUTE);

        //计算出删除标记
        int addUnit = 0;
        if (startMin >= 1 && startMin <= 30)
            addUnit = 1;
        else if (startMin >= 31 && startMin <= 59)
            addUnit = 2;

        // Zero or negative once startHour passes workTime[1], which leaves the slot list empty.
        int size = workTime[1] - (startHour - 1);

        ArrayList<String> pull = new ArrayList<String>();

        // 先赋今天的值
        int firstHourSlots = 0;
        for (int hourIndex = 0; hourIndex < size; hourIndex++) {
            // Hours come from the advancing clone, so they wrap to 0 after 23.
            int upHour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.add(Calendar.HOUR_OF_DAY, 1);

            // 去除中午吃饭时间
            if (!((upHour == 11
                    || upHour == 12)
                    && is_lunch_break)) {
                String minutes = "00";
                final String hourZeroWork = mContext.getResources().getString(R.string.np_hour_zero_workHour);
                pull.add(String.format(hourZeroWork, upHour, minutes));

                if ((is_lunch_break
                        && upHour != 10)
                        || !is_lunch_break) {//如果截止到10点以前，默认到10点结束，没有半点

                    // 下班时间那个整点之后不再加半点
                    if (upHour != workTime[1]) {
                        minutes = "30";
                        pull.add(String.format(hourZeroWork, upHour, minutes));
                    }

                }
            }


            // Counts the first hour's entries (0, 1 or 2) so the removal below never reaches a
            // later hour, e.g. 11:20 with lunch break produces none and removes nothing.
            if (hourIndex == 0)
                firstHourSlots = pull.size();
        }

        if (addUnit > 0) {
            for (int removeIndex = 0; removeIndex < addUnit && removeIndex < firstHourSlots; removeIndex++) {
                pull.remove(0);
            }
        }

        mHourPull = pull.toArray(new String[pull.size()]);
    }

    /**
     * Appends endDay - startDay days, starting startDay + 1 days after mCalendar, to both day
     * lists; the clone starts one day short because the first pass adds two. A first day that is
     * tomorrow uses the np_tomorrow pattern and later days np_format_date; each mDatePull entry
     * uses np_format_year.
     */
    private void setTomorrowTime(int startDay, int endDay) {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.DAY_OF_YEAR, startDay - 1);

        for (int i = 0; i < endDay - startDay; i++) {

            if (i == 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 2);
                String dateShow;
                if (startDay == 0) {
                    dateShow = mContext.getResources().getString(R.string.np_tomorrow);
                } else {
                    dateShow = DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString();
                }
                mDateDisplayValues.add(i, DateFormat.format(dateShow, calendar).toString());
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString());
            }
            mDatePull.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_year), calendar).toString());
        }

    }

    /**
     * Appends seven days starting today; the clone starts a day back so every pass can add a day
     * first. Entries 0 and 1 use the today and tomorrow patterns, the rest np_format_date.
     */
    private void setTodayTime() {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (i == 0) {
                String dateShow = mContext.getResources().getString(R.string.np_today);
                mDateDisplayValues.add(i, DateFormat.format(dateShow, calendar).toString());
            } else if (i == 1) {
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_tomorrow), calendar).toString());
            } else {
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString());
            }
            mDatePull.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_year), calendar).toString());
        }
    }

    /*
     * 改装三个日期转轮的值
     */
    protected Object[] dealThreeTimeComponeData(String[] data) {

        // Parses strings like "Mon;09:00,10:00;09:00,11:00;14:00,15:00" into a label and a map
        // from start time to comma-joined ends, here {09:00=10:00,11:00, 14:00=15:00}. Returns
        // {labels, maps} as index-aligned lists, or null for null or empty input. Each segment
        // after the label needs a comma, because its second field is read without a check.
        ArrayList<String> weeks = new ArrayList<String>();

        ArrayList<HashMap> startToEndMapList = new ArrayList<HashMap>();

        Object[] os = null;
        if (data != null && data.length > 0) {

            for (int i = 0; i < data.length; i++) {
                String weekStrApp = data[i];
                String[] dataOfDay = weekStrApp.split(";");//按天数分割开，每一天第一个值是星期，后面是时间段
                if (dataOfDay != null && dataOfDay.length > 0) {
                    weeks.add(dataOfDay[0]);//添加星期几
                    HashMap<String, String> startToEndMap = new HashMap<String, String>();
                    for (int j = 1; j < dataOfDay.length; j++) {
                        String[] startEndTime = dataOfDay[j].split(",");
                        // A repeated start time appends its end in input order instead of
                        // overwriting the earlier one.
                        if (startToEndMap.containsKey(startEndTime[0])) {
                            String value = startToEndMap.get(startEndTime[0]) + "," + startEndTime[1];
                            startToEndMap.put(startEndTime[0], value);
                        } else {
                            startToEndMap.put(startEndTime[0], startEndTime[1]);
                        }
                    }
                    startToEndMapList.add(startToEndMap);
                }
            }

            os = new Object[]{weeks, startToEndMapList};

        }

        return os;
    }

    /*
     *  星期转轮改变时，返回相应的开始时间值
     */
    protected String[] findstartTimesByWeek(int index, List list) {
        // Returns the day's start times sorted by hour, then minute, because HashMap key order is
        // unspecified; returns null for an index past the end or a day without slots. Keys must be
        // numbers around a colon, e.g. "9:30" sorts before "10:00" though it is larger as text.
        String[] result = null;

        if (list != null && list.size() > 0 && index < list.size()) {

            HashMap<String, String> startEndTimeMap = (HashMap<String, String>) list.get(index);

            if (startEndTimeMap != null && startEndTimeMap.size() > 0) {

                Set<String> keySet = startEndTimeMap.keySet();

                result = keySet.toArray(new String[keySet.size()]);

                //排序
                Arrays.sort(result, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        // Stays -1 unless the left value is at least the right one, so the result
                        // is -1, 0 or 1.
                        int i = -1;
                        int lIndex = lhs.indexOf(":");
                        int lHourNum = Integer.valueOf(lhs.substring(0, lIndex));
                        int lMinNum = Integer.valueOf(lhs.substring(lIndex + 1));

                        int rIndex = rhs.indexOf(":");
                        int rHourNum = Integer.valueOf(rhs.substring(0, rIndex));
                        int rMinNum = Integer.valueOf(rhs.substring(rIndex + 1));

                        if (lHourNum >= rHourNum) {
                            if (lHourNum > rHourNum) {
                                i = 1;
                            } else {//相同小时比较分钟
                                if (lMinNum >= rMinNum) {

                                    i = lMinNum > rMinNum ? 1 : 0;


                                }
                            }
                        }
                        return i;
                    }
                });

            }

        }

        return result;
    }

    /*
     * 开始时间转轮改变时，随之变化结束时间
     */
    protected String[] findEndTimesByStartTime(int index, List list, String startTime) {
        // Returns the end times stored for startTime in input order, e.g. {"10:00","11:00"} for
        // 09:00 above. Returns null when the day or start is unknown or the stored value is empty.
        String[] ss = null;
        if (list != null && list.size() > 0 && index < list.size()) {

            HashMap<String, String> startEndTimeMap = (HashMap<String, String>) list.get(index);

            if (startEndTimeMap != null && startEndTimeMap.size() > 0 && startEndTimeMap.containsKey(startTime)) {
                String endTimes = startEndTimeMap.get(startTime);
                if (!TextUtils.isEmpty(endTimes)) {
                    ss = endTimes.split(",");
                }

            }
        }

        return ss;
    }


    /**
     * 根据得到的三个转轮值，拼成结果字符串
     *
     * @param one
     * @param two
     * @param three
     */
    protected void makeResultForThree(WuBaNumberPicker one, WuBaNumberPicker two, WuBaNumberPicker three) {
        // Builds "label start-end" from the current wheel indexes, e.g. "Mon 09:00-11:00". Appends
        // seven spaces and the price for the span in hours with a 元 suffix, or nothing when no
        // PriceBean comes back, then closes the dialog.
        String dateTime = data[0][one.getCurrentItem()]
                + " "
                + data[1][two.getCurrentItem()]
                + "-"
                + data[2][three.getCurrentItem()];
        PriceBean pb = CityPriceManager.getInstance((Activity) mContext).getPriceBean(getHour(two, three));
        dateTimeChange.onDateTimeChange(dateTime + "       " + (pb == null ? "" : (pb.getPrice() + "元")));
        dialog.dismiss();
    }

    protected void changeHour(WuBaNumberPicker two, WuBaNumberPicker three) {
        // Reports only when the span differs from the last one computed; mHour starts at 0, so the
        // first call reports any non-zero span, including -1.
        float hour = getHour(two, three);
        if (hour != mHour) {
            if (onHourChange != null)
                onHourChange.onHourChange(hour);
        }
        mHour = hour;
    }

    /**
     * Last span computed by changeHour, in hours.
     */
    float mHour = 0;

    /**
     * Both times parse as HH:mm onto the same day, and the millisecond gap is divided by
     * 3,600,000, e.g. 09:00 to 11:30 is 9,000,000 ms or 2.5. An end before the start gives a
     * negative value, and a parse failure leaves -1.
     */
    private float getHour(WuBaNumberPicker two, WuBaNumberPicker three) {
        String startTime = data[1][two.getCurrentItem()];
        String endTime = data[2][three.getCurrentItem()];
        float hour = -1;
        try {
            Date s = new SimpleDateFormat("HH:mm").parse(startTime);
            Date e = new SimpleDateFormat("HH:mm").parse(endTime);
            hour = (float) Float.valueOf(e.getTime() - s.getTime()) / 3600000;
        } catch (ParseException e) {
        }
        return hour;
    }

    /**
     * Replaces any earlier callback; the OK handlers read this field at click time, so it may be
     * set after init.
     */
    public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
        this.dateTimeChange = dateTimeChanged;
    }
}

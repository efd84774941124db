/*
 * Builds and shows a bottom dialog with two wheels, one for the date and one for the hour, whose
 * choices depend on worktype (0, 1 or 2) and the current clock. init first runs updateDateControl,
 * which fills the parallel date lists and sets isTomorrow and boolWkTimeLine. It then runs
 * updateHourControl, which reads those flags to fill the first-day hour arrays. Turning the date
 * wheel swaps the hour wheel between the first-day arrays and the later-day mDHour arrays, and
 * isScroll records which pair is live. OK joins the matching pull strings with a space and hands
 * the result to the DateTimeChange callback.
 */
package com.fennenex.dudu.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.wheel.widget.ArrayWheelAdapter;
import com.fennenex.wheel.widget.OnWheelChangedListener;
import com.fennenex.wheel.widget.WuBaNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;

public class DateTimeDialog {
    public static final int KQJH_STARTTIME = 10;
    public static final int KQJH_STOPTIME = 20;
    public static final int WK_STARTTIME = 8;
    public static final int WK_STOPTIME = 19;
    public static final int NIL_STARTTIME = 10;
    public static final int NIL_STOPTIME = 23;
    public static final int WK_1720_ENDINDEX = 12;
    /**
     * The display and pull lists run in parallel: entry i of mDatePull is the value sent for the
     * label at entry i of mDateDisplayValues.
     */
    private ArrayList<String> mDateDisplayValues = new ArrayList<String>();
    private ArrayList<String> mDatePull = new ArrayList<String>();
    /**
     * First-day hours live in mHourDisplayValues and mHourPull, and later-day hours in the mDHour
     * pair; each display array lines up index by index with its pull array.
     */
    private String[] mHourDisplayValues;
    private String[] mDHourDisplayValues;
    private String[] mHourPull;
    private String[] mDHourPull;
    /**
     * isTomorrow means the date list starts after today. isScroll means the date wheel is off its
     * first entry, so OK reads the mDHour arrays.
     */
    private boolean isTomorrow = false;
    private boolean isScroll = false;
    /**
     * When boolWkTimeLine is set together with worktype 1 and isTomorrow, the hour wheel opens on
     * index 2 instead of 0.
     */
    private boolean boolWkTimeLine = false;
    private int worktype = 0;
    private Dialog dialog;
    private DateTimeChange dateTimeChange;
    private Context mContext;
    private int month;
    private String winter = "11/12/1/2/3";
    private String summer = "4/5/6/7/8/9/10";

    public DateTimeDialog(Context context, int worktype) {
        mContext = context;
        this.worktype = worktype;
    }

    /**
     * The calendar argument only sets month; the date and hour lists are built from
     * Calendar.getInstance(). The context must be an Activity, since it is cast to one to read the
     * screen width.
     */
    public void init(final Calendar calendar) {
        if (null == calendar) {
            Calendar ca = Calendar.getInstance();
            month = ca.get(Calendar.MONTH) + 1;
        } else {
            month = calendar.get(Calendar.MONTH) + 1;
        }


        // updateHourControl reads isTomorrow and boolWkTimeLine, which updateDateControl sets, so
        // this order matters.
        updateDateControl();
        updateHourControl();
        dialog = new Dialog(mContext, R.style.MyDialog);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popmenu, null);

        final WuBaNumberPicker wv_month = (WuBaNumberPicker) view.findViewById(R.id.wvMonth);
        final WuBaNumberPicker wv_hour = (WuBaNumberPicker) view.findViewById(R.id.wvHour);

        // Days
        wv_month.setAdapter(new ArrayWheelAdapter<String>(mDateDisplayValues
                .toArray(new String[mDateDisplayValues.size()]),
                mDateDisplayValues.size()));
        wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 20);
        wv_month.setCurrentItem(0);
        wv_month.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WuBaNumberPicker wheel, int oldValue,
                                  int newValue) {

                // Going back to the first date restores the first-day hour arrays and sets
                // isScroll false, so OK reads mHourPull again.
                if (worktype == 0 && newValue == 0) {
                    isScroll = false;
                    wv_hour.setAdapter(new ArrayWheelAdapter<String>(
                            mHourDisplayValues, mHourDisplayValues.length));

                    wv_hour.setCurrentItem(0);
                } else if (worktype == 0 && newValue > 0) {
                    isScroll = true;
                    // The size is WK_STOPTIME - 3 = 16, so the hours run from 8 to 23 and index 2
                    // preselects hour 10.
                    getDHourVales(WK_STARTTIME, WK_STOPTIME - 3);
                    wv_hour.setAdapter(new ArrayWheelAdapter<String>(
                            mDHourDisplayValues, mDHourDisplayValues.length));

                    wv_hour.setCurrentItem(2);
                }
                else if (worktype == 1 && newValue == 0) {
                    isScroll = false;
                    wv_hour.setAdapter(new ArrayWheelAdapter<String>(
                            mHourDisplayValues, mHourDisplayValues.length));
                    // This repeats the opening choice made after the listener, so coming back to
                    // the first date lands on the same hour as when the dialog opened.
                    if (worktype == 1 && isTomorrow && boolWkTimeLine) {
                        wv_hour.setCurrentItem(2);
                    } else {
                        wv_hour.setCurrentItem(0);
                    }
                } else if (worktype == 1 && newValue > 0) {
                    isScroll = true;
                    // A size of 19 - 8 = 11 gives hours 8 through 18, and index 2 again selects
                    // 10.
                    getDHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
                    wv_hour.setAdapter(new ArrayWheelAdapter<String>(
                            mDHourDisplayValues, mDHourDisplayValues.length));

                    wv_hour.setCurrentItem(2);
                } else if (worktype == 2 && newValue >= 0) {
                    isScroll = false;
                    getHourVales(KQJH_STARTTIME, KQJH_STOPTIME - KQJH_STARTTIME
                            + 1);
                    wv_hour.setAdapter(new ArrayWheelAdapter<String>(
                            mHourDisplayValues, mHourDisplayValues.length));
                    wv_hour.setCurrentItem(0);
                }
            }

        });

        wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourDisplayValues,
                mHourDisplayValues.length));
        wv_hour.TEXT_SIZE = MyHelp.dip2px(mContext, 20);

        if (worktype == 1 && isTomorrow && boolWkTimeLine) {
            wv_hour.setCurrentItem(2);
        } else {
            wv_hour.setCurrentItem(0);
        }
        wv_hour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WuBaNumberPicker wheel, int oldValue,
                                  int newValue) {

            }
        });

        Button btn_sure = (Button) view.findViewById(R.id.btnOK);
        btn_sure.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                String dateTime = "";
                // The date wheel position picks from mDatePull, and the hour wheel position picks
                // from whichever hour pair is live, so the hour wheel must stay in step with
                // isScroll.
                if (isScroll) {
                    dateTime = mDatePull.get(wv_month.getCurrentItem())
                            + " "
                            + mDHourPull[wv_hour.getCurrentItem()];
                } else {
                    dateTime = mDatePull.get(wv_month.getCurrentItem())
                            + " "
                            + mHourPull[wv_hour.getCurrentItem()];
                }
                // dateTimeChange must be set through setOnDateTimeChanged before OK is tapped,
                // because it is called directly here.
                dateTimeChange.onDateTimeChange(dateTime);
                dialog.dismiss();
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btnCancel);
        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }

        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popuStyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        Activity mActivity = (Activity) mContext;
        // The width matches the default display width and the gravity pins the dialog to the
        // bottom; onWindowAttributesChanged applies the edited attributes.
        wl.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);

        dialog.onWindowAttributesChanged(wl);

        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Fills the first-day arrays with size consecutive hours from startTime, formatted with
     * np_hour for display and np_hour_zero for the pull value; getHourVales(10, 11) yields hours
     * 10 to 20.
     */
    private void getHourVales(int startTime, int size) {
        mHourDisplayValues = new String[size];
        mHourPull = new String[size];
        int time = startTime;

        for (int i = 0; i < size; i++) {
            mHourDisplayValues[i] = String.format(mContext.getResources()
                    .getString(R.string.np_hour), time);
            mHourPull[i] = String.format(mContext.getResources()
                            .getString(R.string.np_hour_zero),
                    time);
            time++;
        }
    }

    //设置非首日的小时列表
    private void getDHourVales(int startTime, int size) {
        // Works like getHourVales but writes the later-day mDHour arrays, leaving the first-day
        // arrays intact.
        mDHourDisplayValues = new String[size];
        mDHourPull = new String[size];

        int time = startTime;


        for (int i = 0; i < size; i++) {
            mDHourDisplayValues[i] = String.format(mContext.getResources()
                    .getString(R.string.np_hour), time);
            mDHourPull[i] = String.format(mContext.getResources()
                            .getString(R.string.np_hour_zero),
                    time);
            time++;
        }
    }

    private void updateHourControl() {
        // The hours come from a fresh clock read, independent of the calendar passed to init.
        Calendar cal = Calendar.getInstance();

        if (isTomorrow) {

            // This starts the cases where the list begins tomorrow: worktype 1 between 17:00 and
            // 19:59 offers hours 8 to 18.
            if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= 17 && cal.get(Calendar.HOUR_OF_DAY) < 20) {
                getHourVales(WK_STARTTIME, 11);
            } else if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= 20 && cal.get(Calendar.HOUR_OF_DAY) <= NIL_STOPTIME) {
                // At exactly 20:00 the full 8 to 18 range is kept and boolWkTimeLine is set, so
                // the wheel opens on 10; any later time up to 23:59 offers only 12 to 18.
                if (cal.get(Calendar.HOUR_OF_DAY) == 20 && cal.get(Calendar.MINUTE) == 0) {
                    boolWkTimeLine = true;
                    getHourVales(WK_STARTTIME, 11);
                } else {

                    getHourVales(WK_1720_ENDINDEX, WK_STOPTIME - WK_1720_ENDINDEX);
                }

            } else if (worktype == 0 && cal.get(Calendar.HOUR_OF_DAY) >= 20 && cal.get(Calendar.HOUR_OF_DAY) <= NIL_STOPTIME) {


                // Hours 10 through 23, since the size is 23 - 10 + 1 = 14.
                getHourVales(KQJH_STARTTIME, NIL_STOPTIME - KQJH_STARTTIME + 1);

            } else if (worktype == 2) {
                getHourVales(KQJH_STARTTIME, KQJH_STOPTIME - KQJH_STARTTIME + 1);
            } else if (worktype == 1) {
                // Other worktype 1 hours, while the list starts tomorrow, offer 8 to 18.
                getHourVales(WK_STARTTIME, WK_STOPTIME - WK_STARTTIME);
            } else {

                getHourVales(KQJH_STARTTIME, NIL_STOPTIME - KQJH_STARTTIME + 1);
            }


        } else {


            // This starts the cases where the list begins today. Worktype 1 from midnight to 8:00
            // offers 12 to 18, while 8:01 to 8:59 goes to setWorkTime with a five-hour offset.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 0 && cal.get(Calendar.HOUR_OF_DAY) <= 8) {

                if (worktype == 1) {
                    if (cal.get(Calendar.HOUR_OF_DAY) == 8 && cal.get(Calendar.MINUTE) > 0) {
                        setWorkTime(cal, 5);
                    } else {

                        getHourVales(WK_1720_ENDINDEX, WK_STOPTIME - WK_1720_ENDINDEX);
                    }


                } else if (worktype == 2) {
                    getHourVales(KQJH_STARTTIME, KQJH_STOPTIME - KQJH_STARTTIME + 1);


                } else {

                    getHourVales(KQJH_STARTTIME, NIL_STOPTIME - KQJH_STARTTIME + 1);

                }

            } else {


                // From 9:00 on, worktype 1 up to 16:59 with minutes past the hour adds five hours,
                // and worktype 1 at other times adds four. Worktype 2 offers 10 to 20, and every
                // other worktype adds two hours.
                if (worktype == 1 && cal.get(Calendar.HOUR_OF_DAY) >= 8 && cal.get(Calendar.HOUR_OF_DAY) <= 16 && cal.get(Calendar.MINUTE) > 0) {
                    setWorkTime(cal, 5);

                } else if (worktype == 1) {
                    setWorkTime(cal, 4);
                } else if (worktype == 2) {

                    getHourVales(KQJH_STARTTIME, KQJH_STOPTIME - KQJH_STARTTIME + 1);


                } else {

                    setWorkTime(cal, 2);
                }
            }
        }
    }

    //设置当前时间
    private void setWorkTime(Calendar cal, int passday) {

        // passday is added as hours, not days, and cal is the caller's own instance, so it is
        // moved in place.
        cal.add(Calendar.HOUR_OF_DAY, passday);

        int startHour = cal.get(Calendar.HOUR_OF_DAY);
        int size = 0;
        // Worktype 1 runs up to hour 18 and gives size 0 from hour 19 on; other worktypes run up
        // to 23 and give size 0 from hour 23 on, leaving the arrays empty. For example, worktype 1
        // at 10:15 plus 5 hours starts at 15, so the size is 19 - 15 = 4, giving hours 15, 16, 17
        // and 18.
        if (worktype == 1) {
            if (startHour < WK_STOPTIME - 1) {
                size = WK_STOPTIME - startHour;
            } else if (startHour == WK_STOPTIME - 1) {
                size = 1;
            }
        } else {
            if (startHour < NIL_STOPTIME) {
                size = NIL_STOPTIME + 1 - startHour;
            }
        }

        mHourDisplayValues = new String[size];
        mHourPull = new String[size];
        int upHour;


        for (int i = 0; i < size; i++) {

            // Each step reads the hour and then advances cal by one, so the entries are
            // consecutive hours starting at startHour.
            upHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.add(Calendar.HOUR_OF_DAY, 1);
            mHourDisplayValues[i] = String.format(mContext.getResources()
                    .getString(R.string.np_hour), upHour);
            mHourPull[i] = String.format(mContext.getResources()
                            .getString(R.string.np_hour_zero),
                    upHour);
        }
    }

    //获取时间轴
    private void isTomorrow(int mixTime, int maxTime) {

        // The calendar is shifted back one day because the setTodayTime and setTomorrowTime loops
        // add days before formatting; this way they start on the right date. The hour and minute
        // are still those of now.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        int upHour = cal.get(Calendar.HOUR_OF_DAY);
        int upMin = cal.get(Calendar.MINUTE);

        // With updateDateControl's 14 and 20, 15:00 to 19:59 starts tomorrow with boolWkTimeLine
        // set, and 20:00 to 23:59 starts tomorrow with it cleared. 14:01 to 14:59 starts tomorrow
        // with it set, and midnight through 14:00 starts today. Branch order matters, since hour 8
        // is caught by the 0-to-8 test whatever its minute.
        if (upHour > mixTime && upHour < maxTime) {
            boolWkTimeLine = true;
            isTomorrow = true;
            setTomorrowTime(cal);
        } else if (upHour == mixTime && upMin == 0) {
            isTomorrow = false;
            setTodayTime(cal);
        } else if (upHour >= maxTime && upHour <= 23) {
            boolWkTimeLine = false;
            isTomorrow = true;
            setTomorrowTime(cal);
        } else if (upHour >= 0 && upHour <= 8) {
            isTomorrow = false;
            setTodayTime(cal);
        } else if (upHour >= 8 && upHour <= mixTime && upMin == 0) {
            isTomorrow = false;
            setTodayTime(cal);
        } else if (upHour == mixTime && upMin > 0) {
            boolWkTimeLine = true;
            isTomorrow = true;
            setTomorrowTime(cal);
        } else if (upHour >= 8 && upHour < mixTime && upMin > 0) {
            isTomorrow = false;
            setTodayTime(cal);
        } else {
            isTomorrow = true;
            setTomorrowTime(cal);
        }

    }

    //设置日期 需要根据当前时间来确定日期
    private void updateDateControl() {

        int upHour;
        int upMin;
        // Worktype 1 uses isTomorrow with a 14 to 20 window, and worktypes 0 and 2 decide inline;
        // any other worktype leaves the date lists empty.
        if (worktype == 1) {
            Calendar.getInstance();
            isTomorrow(14, 20);


        } else {
            Calendar cal = Calendar.getInstance();
            // The calendar goes back one day for the same reason as in isTomorrow.
            cal.add(Calendar.DAY_OF_YEAR, -1);

            if (worktype == 0) {
                upHour = cal.get(Calendar.HOUR_OF_DAY);

                // Worktype 0 starts tomorrow from 20:00 on; at 21:30, for example, the list begins
                // with tomorrow and runs for 15 days.
                if (upHour >= 20 && upHour <= 23) {
                    isTomorrow = true;
                    setTomorrowTime(cal);
                } else {
                    isTomorrow = false;
                    setTodayTime(cal);
                }
            } else if (worktype == 2) {
                upHour = cal.get(Calendar.HOUR_OF_DAY);
                upMin = cal.get(Calendar.MINUTE);
                // Worktype 2 up to exactly 16:00 uses setTodayTime, which for worktype 2 still
                // starts on tomorrow. Later times add one more day, so setTomorrowTime starts on
                // the day after tomorrow.
                if (upHour >= 0 && upHour < 16
                        || (upHour == 16 && upMin == 0)) {
                    setTodayTime(cal);
                    isTomorrow = false;
                } else {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    setTomorrowTime(cal);
                    isTomorrow = true;

                }
            }

        }

    }

    /**
     * Expects cal to be one day before today: the first step adds two days to reach tomorrow, and
     * each later step adds one more. Entries are inserted at index i, giving 15 dates, or 7 for
     * worktype 1, which breaks after i = 6.
     */
    private void setTomorrowTime(Calendar cal) {

        for (int i = 0; i < 15; i++) {
            if (i == 0) {
                cal.add(Calendar.DAY_OF_YEAR, 2);
                String dateShow = mContext.getResources().getString(R.string.np_tomorrow);
                if (worktype == 2) {
                    dateShow = mContext.getResources().getString(R.string.np_format_date);
                }
                mDateDisplayValues.add(i, (String) DateFormat.format(dateShow, cal));
            } else {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                mDateDisplayValues.add(i,
                        (String) DateFormat.format(mContext.getResources()
                                .getString(R.string.np_format_date), cal));
            }
            // The pull value uses np_format_year while the label may be a word or a short date, so
            // the two lists differ in text but not in length.
            mDatePull.add(i,
                    (String) DateFormat.format(mContext.getResources()
                            .getString(R.string.np_format_year), cal));
            if (worktype == 1 && i >= 6) {
                break;
            }
        }

    }

    /**
     * Expects cal to be one day before today: each step adds a day before formatting, so entry 0
     * is today, labeled np_today. For worktype 2 the first step adds a second day, which shifts
     * the whole list to start tomorrow.
     */
    private void setTodayTime(Calendar cal) {

        for (int i = 0; i < 15; i++) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            if (i == 0) {
                String dateShow = mContext.getResources().getString(R.string.np_today);
                if (worktype == 2) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    dateShow = mContext.getResources().getString(R.string.np_tomorrow);
                }
                mDateDisplayValues.add(i, (String) DateFormat.format(dateShow, cal));
            } else if (i == 1) {
                if (worktype == 2) {
                    mDateDisplayValues
                            .add(i,
                                    (String) DateFormat
                                            .format(mContext
                                                            .getResources()
                                                            .getString(
                                                                    R.string.np_format_date),
                                                    cal));
                } else {
                    mDateDisplayValues
                            .add(i,
                                    (String) DateFormat
                                            .format(mContext
                                                            .getResources()
                                                            .getString(
                                                                    R.string.np_tomorrow),
                                                    cal));
                }
            } else {
                mDateDisplayValues
                        .add(i,
                                (String) DateFormat
                                        .format(mContext
                                                        .getResources()
                                                        .getString(
                                                                R.string.np_format_date),
                                                cal));
            }
            mDatePull.add(i, (String) DateFormat.format(mContext
                    .getResources().getString(
                            R.string.np_format_year), cal));
            if (worktype == 1 && i >= 6) {
                break;
            }
        }
    }

    public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
        this.dateTimeChange = dateTimeChanged;
    }

    public interface DateTimeChange {
        public void onDateTimeChange(String dateTime);
    }
}

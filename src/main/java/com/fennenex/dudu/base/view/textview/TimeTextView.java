/*
 * A TextView that opens a 24-hour time picker dialog when clicked and shows its calendar's hour
 * and minute as two-digit values. The calendar is the shared state. showDialog loads it into the
 * picker and hands this view to each listener object it creates. updateText writes the formatted
 * time into this view and into an optional second display view.
 */
package com.fennenex.dudu.base.view.textview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Title：Time文本框控件
 * @Description：支持时间选择
 */
public class TimeTextView extends TextView {

    /**
     * 时间选择对话框界面
     */
    private AlertDialog dialog;
    /**
     * 时间选择器
     */
    TimePicker timePicker;

    /**
     * 日历对象
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * TextView的时间格式
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * This is the mirror target for updateText. Only the private constructor that takes a display
     * view assigns it, and that constructor registers no click listener.
     */
    private TextView displayView;

    /**
     * 实例化控件，并初始化Click监听
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    /**
     * 通过另一个textview实例化控件
     *
     * @param context     上下文
     * @param displayView 显示类控件
     */
    private TimeTextView(Context context, TextView displayView) {
        super(context);
        this.displayView = displayView;
    }

    private TimeTextView(Context context) {
        super(context);
        initClickListener();
    }

    /**
     * 实例显示时间选择对话框
     *
     * @return AlertDialog 时间选择对话框
     */
    public final AlertDialog showDialog() {
        // Each call inflates a fresh layout and replaces the picker field with the new dialog's
        // picker.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dudu_time_picker, null);
        timePicker = (TimePicker) view.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);
        TimeChangedListener timeChangedListener = new TimeChangedListener(TimeTextView.this);
        // The listener is registered before the hour and minute are applied, so it is in place
        // when the picker takes these values.
        timePicker.setOnTimeChangedListener(timeChangedListener);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialog = new AlertDialog.Builder(getContext()).setView(view)
                .setPositiveButton(getResources().getString(R.string.sure),
                        new TimeConfirmClickListener(TimeTextView.this))
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new TimeCancelClickListener(TimeTextView.this)).show();
        return dialog;
    }

    /**
     * 控件的监听初始化 <br/>
     * 点击时弹出时间选择对话框 <br/>
     */
    private void initClickListener() {
        this.setOnClickListener(new TimeShowClickListener(TimeTextView.this));
    }

    /**
     * 更新显示的时间，若有显示控件则一并更新<br/>
     */
    public final void updateText() {
        if (displayView != null) {
            displayView.setText(timeFormat.format(calendar.getTime()));
        }
        this.setText(timeFormat.format(calendar.getTime()));
    }

    /**
     * 获取已经格式化处理过的时间
     *
     * @return Format的时间
     */
    private String getFormattedTime() {
        return timeFormat.format(calendar.getTime());
    }

    /**
     * 获取控件里的时间，如果为空 则返回空<br/>
     *
     * @return 获取控件里的时间，如果为空 则返回空
     */
    private String getTextOrEmpty() {
        // Both branches format the calendar, so the result follows the calendar rather than
        // whatever text the view currently shows.
        return StringUtils.isEmpty(timeFormat.format(calendar.getTime())) ? "" : timeFormat.format(calendar.getTime());
    }

    /**
     * 设置控件显示的时间
     *
     * @param currentTime 当前时间
     */
    private void setTimeFromString(String currentTime) {
        try {
            // Parsing only hour and minute leaves the other fields at the formatter's defaults, so
            // a successful parse replaces the calendar's date as well as its time. On failure the
            // calendar is unchanged and updateText still runs.
            Date date = timeFormat.parse(currentTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateText();
    }

}

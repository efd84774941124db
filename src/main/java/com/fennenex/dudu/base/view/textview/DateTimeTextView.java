/*
 * A TextView that opens a dialog with date and time pickers when clicked, and shows its calendar
 * as year, month, day and 24-hour time. The calendar is the shared state. showDialog loads it into
 * the pickers and hands this view to each listener object it creates. updateText formats the
 * calendar into this view and into an optional second display view.
 */
package com.fennenex.dudu.base.view.textview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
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
 * @Title：DateTime文本框控件
 * @Description：支持年月日，时间选择
 */
public class DateTimeTextView extends TextView {

    /**
     * 时间选择对话框界面
     */
    private AlertDialog dialog;
    /**
     * 日期选择器
     */
    DatePicker datePicker;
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
    public SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm");
    /**
     * When set, updateText also writes the formatted time here; only the private constructor that
     * takes a display view assigns it.
     */
    private TextView displayView;

    /**
     * 实例化控件，并初始化Click监听
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public DateTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    /**
     * 通过另一个textview实例化控件
     *
     * @param context     上下文
     * @param displayView 显示类控件
     */
    private DateTimeTextView(Context context, TextView displayView) {
        // This path registers no click listener, so an instance built this way does not open the
        // dialog when clicked.
        super(context);
        this.displayView = displayView;
    }

    private DateTimeTextView(Context context) {
        super(context);
        initClickListener();
    }

    /**
     * 实例显示时间选择对话框
     *
     * @return AlertDialog 时间选择对话框
     */
    public final AlertDialog showDialog() {
        // Each call inflates a new layout and replaces both picker fields, so they refer to the
        // pickers of the most recently opened dialog.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dudu_date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) view.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);
        DateTimeTimeChangedListener timeChangeListener = new DateTimeTimeChangedListener(
                DateTimeTextView.this);
        timePicker.setOnTimeChangedListener(timeChangeListener);
        DateChangedListener dateChangeListener = new DateChangedListener(DateTimeTextView.this);
        // Calendar and DatePicker both count months from 0, so the month passes across unchanged.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                dateChangeListener);
        // The time listener is attached before the hour and minute are set, so it is already
        // registered when these values are applied. HOUR_OF_DAY matches the 24-hour picker.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // show() is called on the builder, so the dialog is already visible when it is stored and
        // returned.
        dialog = new AlertDialog.Builder(getContext()).setView(view)
                .setPositiveButton(getResources().getString(R.string.sure),
                        new DateConfirmClickListener(DateTimeTextView.this))
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DateCancelClickListener(DateTimeTextView.this)).show();
        return dialog;
    }

    /**
     * 控件的监听初始化 <br/>
     * 点击时弹出时间选择对话框 <br/>
     */
    private void initClickListener() {
        this.setOnClickListener(new DateShowClickListener(DateTimeTextView.this));
    }

    /**
     * 更新显示的时间，若有显示控件则一并更新<br/>
     */
    public final void updateText() {
        if (displayView != null) {
            displayView.setText(dateFormat.format(calendar.getTime()));
        }
        this.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * 获取已经格式化处理过的时间
     *
     * @return Format的时间
     */
    private String getFormattedTime() {
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 获取控件里的时间，如果为空 则返回空<br/>
     *
     * @return 获取控件里的时间，如果为空 则返回空
     */
    private String getTextOrEmpty() {
        // Both branches format the calendar, so the result follows the calendar rather than the
        // text the view currently shows.
        return StringUtils.isEmpty(dateFormat.format(calendar.getTime())) ? "" : dateFormat
                .format(calendar.getTime());
    }

    /**
     * 设置控件显示的时间
     *
     * @param currentTime 当前时间
     */
    private void setTimeFromString(String currentTime) {
        try {
            // If parsing fails, the calendar keeps its previous value and updateText still runs,
            // rewriting the text from that value.
            Date date = dateFormat.parse(currentTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateText();
    }

}

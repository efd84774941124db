/*
 * A popup with day, hour and minute wheels lets the user pick an appointment slot and writes it
 * into the TextView passed to the constructor. The constructor inflates the layout and sets up the
 * wheels: hours 9 to 20, minutes in half-hour steps, and four days starting today. It then moves
 * the wheels to the current time and formats an initial appointmentTime. Any later wheel change
 * calls updateDays, which rebuilds that shared string. Submit copies the string into the view;
 * both buttons dismiss the popup.
 */
package com.fennenex.dudu.base.view.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.popupwindow.widget.DayArrayAdapter;
import com.fennenex.dudu.base.view.popupwindow.widget.MinuteArrayAdapter;
import com.fennenex.dudu.base.view.popupwindow.widget.NumericWheelAdapter;
import com.fennenex.dudu.base.view.popupwindow.widget.OnWheelChangedListener;
import com.fennenex.dudu.base.view.popupwindow.widget.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelDateTime extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private Activity mContext;
	private Button btn_submit;
	private Button btn_cancel;
	private TextView myView;
	private ViewFlipper viewfipper;
	/**
	 * Wheel positions are indexes: hour position plus 9 gives the hour, minute position times 30
	 * gives the minute, and day position counts days after today.
	 */
	WheelView day,hour,mins;
	private NumericWheelAdapter hourAdapter;
	private MinuteArrayAdapter minAdapter;
	private DateFormat format;
	private String appointmentTime = "";

	public WheelDateTime(Activity context,TextView textView) {
		super(context);
		this.mContext = context;
		this.myView = textView;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dudu_date_time_wheel, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		day = (WheelView)mMenuView.findViewById(R.id.day);
		hour = (WheelView)mMenuView.findViewById(R.id.hour);
		mins = (WheelView)mMenuView.findViewById(R.id.mins);
		btn_submit = (Button)mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button)mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		hourAdapter = new NumericWheelAdapter(context, 9, 20, "%02d 时");
		hour.setViewAdapter(hourAdapter);
		
		minAdapter = new MinuteArrayAdapter(context, 0, 59, "%02d 分");
		mins.setViewAdapter(minAdapter);

		// current time
		Calendar calendar = Calendar.getInstance();
		
		// add listeners
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(day, hour, mins);
			}
		};
		
		// Clamps the current hour into 9–20 and turns it into a position, e.g. 7:xx gives 0 (09),
		// 14:xx gives 5 and 22:xx gives 11 (20).
		hour.setCurrentItem(Math.min(Math.max(calendar.get(Calendar.HOUR_OF_DAY), 9), 20) - 9);
		// Integer division sends minutes 0–29 to position 0 (:00) and 30–59 to position 1 (:30),
		// the only two items MinuteArrayAdapter yields for 0..59.
		mins.setCurrentItem(calendar.get(Calendar.MINUTE) / 30);
		
		day.setViewAdapter(new DayArrayAdapter(context, calendar));
		// Listeners are attached only after the initial positions are set, so the first
		// appointmentTime comes from the explicit computation below, not from updateDays.
		hour.addChangingListener(changed);
	    mins.addChangingListener(changed);
		day.addChangingListener(changed);
		
		// Cloning keeps the calendar the DayArrayAdapter builds its labels from from being shifted
		// by the add and set calls.
		calendar = (Calendar) calendar.clone();
	    calendar.add(Calendar.DAY_OF_YEAR, day.getCurrentItem());
	    calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem() + 9);
	    calendar.set(Calendar.MINUTE, mins.getCurrentItem()*30);
		format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		appointmentTime = format.format(calendar.getTime());
		
		viewfipper.addView(mMenuView);
		// 6,000,000 ms is 100 minutes between flips, and the flipper holds this one view only.
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);	
		this.update();
	}
	
	/**
     * Recomputes the appointment time from the selected day, hour and minute wheels.
     */
    @SuppressLint("SimpleDateFormat")
	final void updateDays(WheelView days, WheelView hours, WheelView min) {
    	// The base is the moment of the change, not the calendar the day labels were built from,
    	// so the day offset counts from the current date; seconds stay as they are but the format
    	// drops them.
    	Calendar calendar = Calendar.getInstance();
	    calendar = (Calendar) calendar.clone();
	    calendar.add(Calendar.DAY_OF_YEAR, days.getCurrentItem());
	    calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 9);
	    calendar.set(Calendar.MINUTE, min.getCurrentItem()*30);
	    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	    appointmentTime = format.format(calendar.getTime());
	    String timeInMilliseconds = String.valueOf(calendar.getTimeInMillis()); 
    }
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The last computed slot goes into the target view; cancel dismisses and leaves the
			// view's text unchanged.
			if(!StringUtil.isEmpty(appointmentTime)){
				myView.setText(appointmentTime);
			}
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}

	}

}

/*
 * A popup with one wheel lets the user pick one of a caller-supplied list of timestamps and writes
 * the chosen time, as HH:mm, into the given TextView. The same list backs both the wheel adapter
 * and the formatting, so a wheel position indexes the same entry in both. The constructor selects
 * the first entry and formats it. Each wheel change then calls updateDays to refresh
 * appointmentTime. Submit copies appointmentTime into the view before dismissing, and cancel only
 * dismisses.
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
import com.fennenex.dudu.base.view.popupwindow.widget.OnWheelChangedListener;
import com.fennenex.dudu.base.view.popupwindow.widget.TimeAddressArrayAdapter;
import com.fennenex.dudu.base.view.popupwindow.widget.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WheelTimeAddress extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private Activity mContext;
	private Button btn_submit;
	private Button btn_cancel;
	private TextView myView;
	private ViewFlipper viewfipper;
	/**
	 * Same list object the adapter reads, so wheel position and list index always agree.
	 */
	private ArrayList<Long> timeList;
	private DateFormat format;
	private TimeAddressArrayAdapter timeAdapter;
	private String appointmentTime = "";
	WheelView timeView;

	public WheelTimeAddress(Activity context, TextView textView,ArrayList<Long> timeList) {
		super(context);
		this.mContext = context;
		this.myView = textView;
		this.timeList = timeList;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dudu_time_wheel, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		timeView = (WheelView) mMenuView.findViewById(R.id.time);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		timeAdapter = new TimeAddressArrayAdapter(context, timeList);
		timeView.setViewAdapter(timeAdapter);

		// add listeners
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(timeView);
			}
		};
		
		timeView.setCurrentItem(0);
		timeView.addChangingListener(changed);
		
		format = new SimpleDateFormat("HH:mm");
		// Requires timeList to hold at least one entry, or get(0) throws
		// IndexOutOfBoundsException; DateFormat.format reads the Long as epoch milliseconds in the
		// default time zone, giving e.g. "14:30".
		appointmentTime = format.format(timeList.get(timeView.getCurrentItem()));
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
	}
	
	@SuppressLint("SimpleDateFormat")
	final void updateDays(WheelView time) {
    	// The submitted text comes from this HH:mm format, not from the wheel label that
    	// TimeAddressArrayAdapter builds through DateTimeUtil.
    	appointmentTime = format.format(timeList.get(time.getCurrentItem()));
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
			// Cancel dismisses without touching the target view.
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

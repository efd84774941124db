/*
 * Stepper that shows a number with a unit suffix between add and reduce buttons and moves it by
 * span within min and max. A button's selected state marks whether it may still act: onClick
 * clears it when the number reaches a bound, and the touch listener then swallows presses on that
 * button and shows an alert instead. config sets the range and routes the start value through
 * setInitValue, which clamps it, and the listener hears the new number after each click.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.MyHelp;

/**
 * 服务时长
 * 
 * 
 */
public class ModifiedWidget extends LinearLayout implements OnClickListener {

	private TextView tvNumber;
	private Button btnAdd, btnReduce;
	// 设置最大值
	private double min = 0, max = 100, span = 1, number;
	private Context mContext;
	// 监听器
	private OnNumberChangeListener listener;

	public ModifiedWidget(Context context) {
		super(context);
		this.initView(context);
	}

	public ModifiedWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public void config(double min, double max, double span, double initNum) {
		this.min = min;
		this.max = max;
		this.span = span;
		this.number = initNum;
		this.setInitValue(number);
	}

	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.custom_add_reduce_widget, this);
		this.btnAdd = (Button) this.findViewById(R.id.btn_add);
		this.btnReduce = (Button) this.findViewById(R.id.btn_reduce);
		this.tvNumber = (TextView) this.findViewById(R.id.tv_number);
		this.btnAdd.setOnClickListener(this);
		this.btnReduce.setOnClickListener(this);
		this.btnAdd.setSelected(true);
		this.btnReduce.setSelected(true);

		this.btnAdd.setOnTouchListener(onTouch);
		this.btnReduce.setOnTouchListener(onTouch);
	}

	OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& !v.isSelected()) {
				if (v.getId() == R.id.btn_add) {
					MyHelp.ShowAlertMsg(mContext, "服务时长最多6小时哦~");
				}else{
					MyHelp.ShowAlertMsg(mContext, "服务时长至少2小时哦~");
				}
				// Returning true consumes the DOWN, so the button never gets its click and onClick
				// cannot pass the bound.
				return true;
			}
			return false;
		}
	};

	public void setInitValue(double num) {
		this.number = num;
		if (this.number <= this.min) {
			this.number = this.min;
			this.btnReduce.setSelected(false);
		}
		if (this.number >= this.max) {
			this.btnAdd.setSelected(false);
			this.number = this.max;
		}

		// Whole values print without decimals: 4.0 shows as 4, while 4.5 stays 4.5.
		if (this.number % 1 == 0)
			this.tvNumber.setText(((int) number) + "小时");
		else
			this.tvNumber.setText(number + "小时");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_reduce:
			if ((this.number - this.span) % 1 == 0)
				this.tvNumber.setText(((int) (this.number - this.span)) + "小时");
			else
				this.tvNumber.setText(this.number - this.span + "小时");
			// onClick does not clamp; it relies on the touch listener blocking a button once its
			// selected state is cleared. With min 2, max 6, span 1 and number 5, one add gives 6
			// and deselects add.
			this.number -= this.span;

			break;
		case R.id.btn_add:
			if ((this.number + this.span) % 1 == 0)
				this.tvNumber.setText(((int) (this.number + this.span)) + "小时");
			else
				this.tvNumber.setText(this.number + this.span + "小时");
			this.number += this.span;
			break;
		}

		this.btnAdd.setSelected(!(this.number >= this.max));
		this.btnReduce.setSelected(!(this.number <= this.min));
		if (listener != null) {
			this.listener.onChange(this.number);
		}
	}

	/**
	 * The setters only store the value; the display and button states change on the next click or
	 * setInitValue.
	 */
	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setSpan(double span) {
		this.span = span;
	}

	public interface OnNumberChangeListener {
		void onChange(double number);
	}

	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}
}

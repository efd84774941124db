/*
 * Collects a six-digit password from key views on the page. Each digit key appends to a shared
 * buffer while it is shorter than six, the delete key drops the last digit, and every change
 * redraws the row of filled and empty dots. The sixth digit calls the listener once; further digit
 * keys are ignored until clear or delete shortens the buffer.
 */
package com.fennenex.dudu.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

/**
 * 六位数字支付密码键盘：页面中的数字键（password_key_0 ~ 9）、删除键（password_key_delete）
 * 和显示已输入位数的 password_digits；输满六位时交给 OnPasswordListener
 */
public class PasswordKeyboard {

	public interface OnPasswordListener {
		void onPassword(String password);
	}

	private static final int LENGTH = 6;
	private static final int[] KEYS = { R.id.password_key_0, R.id.password_key_1, R.id.password_key_2,
			R.id.password_key_3, R.id.password_key_4, R.id.password_key_5, R.id.password_key_6,
			R.id.password_key_7, R.id.password_key_8, R.id.password_key_9 };

	private final StringBuilder password = new StringBuilder();
	private final TextView digitsView;
	private OnPasswordListener listener;

	public PasswordKeyboard(Activity activity) {
		digitsView = (TextView) activity.findViewById(R.id.password_digits);
		for (int i = 0; i < KEYS.length; i++) {
			// Each key's digit is its index in KEYS, so KEYS must stay in order from 0 to 9.
			final String digit = String.valueOf(i);
			activity.findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (password.length() < LENGTH) {
						password.append(digit);
						showDigits();
						if (password.length() == LENGTH && listener != null) {
							listener.onPassword(password.toString());
						}
					}
				}
			});
		}
		activity.findViewById(R.id.password_key_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (password.length() > 0) {
					password.deleteCharAt(password.length() - 1);
					showDigits();
				}
			}
		});
	}

	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * 清空已输入的密码
	 */
	public void clear() {
		password.setLength(0);
		showDigits();
	}

	private void showDigits() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			// Entered digits show as filled dots and the rest as empty ones, so three digits give
			// ●●●○○○.
			dots.append(i < password.length() ? "●" : "○");
		}
		digitsView.setText(dots);
	}
}

/*
 * Binds the verification-code login form in the activity's layout. The send button validates the
 * mobile number and asks UserApi2 to send a code, toasting the result. Submit validates the number
 * and a non-empty code, then passes both to loginWithCode with the callback from setCallback.
 * Views are looked up once in the constructor, so the activity's layout must already be set.
 */
package com.fennenex.dudu.widget.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.api.UserApi2;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.net.http.HttpTask;

/**
 * 页面中的验证码登录表单：手机号（common_login_mobile）、验证码（common_login_code）、
 * 获取验证码（common_login_send）和提交（common_login_submit），登录结果交给 callback
 */
public class LoginForm {

	private final Activity activity;
	private final EditText mobileInput;
	private final EditText codeInput;
	/**
	 * Null until setCallback. Submit reads it at click time, so it can be set after construction.
	 */
	private HttpTask.Callback callback;

	public LoginForm(Activity activity) {
		this.activity = activity;
		mobileInput = (EditText) activity.findViewById(R.id.common_login_mobile);
		codeInput = (EditText) activity.findViewById(R.id.common_login_code);
		findView(R.id.common_login_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkedMobile shows its own toast and returns null on bad input, so no request
				// is sent.
				final String mobile = checkedMobile();
				if (mobile != null) {
					UserApi2.sendVerificationCode(LoginForm.this.activity, mobile, new HttpTask.Callback() {
						@Override
						public void onSuccess(String body) {
							ToastUtils.show(LoginForm.this.activity, "验证码已发送");
						}

						@Override
						public void onFailure(int statusCode, String message) {
							// On failure, the message from the callback is shown as it is.
							ToastUtils.show(LoginForm.this.activity, message);
						}
					});
				}
			}
		});
		findView(R.id.common_login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is checked first; if it fails, only its toast shows and the code is
				// never checked.
				String mobile = checkedMobile();
				String code = codeInput.getText().toString().trim();
				if (mobile == null) {
					return;
				}
				if (StringUtils.isEmpty(code)) {
					ToastUtils.show(LoginForm.this.activity, LoginForm.this.activity.getString(R.string.verification_sms_input_verificationcode));
					return;
				}
				UserApi2.loginWithCode(LoginForm.this.activity, mobile, code, callback);
			}
		});
	}

	/**
	 * Trims the input. If it is empty, a hint toast shows; if it fails StringUtils.isMobile, an
	 * error toast shows. In both cases the result is null; otherwise the trimmed number is
	 * returned.
	 */
	private String checkedMobile() {
		String mobile = mobileInput.getText().toString().trim();
		if (StringUtils.isEmpty(mobile)) {
			ToastUtils.show(activity, activity.getString(R.string.verification_sms_mobile_hint));
			return null;
		}
		if (!StringUtils.isMobile(mobile)) {
			ToastUtils.show(activity, activity.getString(R.string.verification_sms_mobile_error));
			return null;
		}
		return mobile;
	}

	/**
	 * Looks the view up in the activity's whole window, not only inside the form.
	 */
	public View findView(int id) {
		return activity.findViewById(id);
	}

	public void setMobile(String mobile) {
		mobileInput.setText(mobile);
	}

	public void setCallback(HttpTask.Callback callback) {
		this.callback = callback;
	}
}

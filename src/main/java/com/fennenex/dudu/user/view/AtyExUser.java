/*
 * Runs the two-step screen for changing the phone number bound to the account. The first step
 * takes the old number, a code and a password, and the second takes a new number and a code. The
 * field step starts at STEP_OLD, and showStep uses it to pick which of the two layouts is visible.
 * Send-code buttons check a number and pass it to UserApi2.sendVerifyCode. The submit buttons
 * check their fields and pass a number and code to UserApi2.unbind. Countdown messages keyed by
 * step swap each send button for a disabled twin that shows the seconds left.
 */
package com.fennenex.dudu.user.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.service.UserApi2;

/**
 * 换绑手机
 */
public class AtyExUser extends BaseActivity{
	/**
	 * Old number read from the intent extra "mobile". When it is null or empty, the old-number
	 * field is left blank for the user to fill in.
	 */
	private String mobile;
	private LinearLayout oldLayout, newLayout;
	private ClearEditText mobileEdit, mobileNewEdit;
	private ClearEditText verifyCodeEdit, verifyCodeNewEdit;
	private ClearEditText passwordEdit;

	// 旧手机
	LinearLayout verifiedLayout;
	TextView verifyButton, verifyButtonDisabled;

	// 新手机
	LinearLayout verifiedNewLayout;
	TextView verifyNewButton, verifyNewButtonDisabled;

	Handler handler;

	/**
	 * STEP_OLD and STEP_NEW do two jobs: showStep and startCountdown use them as the step index,
	 * and handleCountdownMessage reads them as msg.what to pick which countdown a message belongs
	 * to.
	 */
	private final int STEP_OLD = 0;
	private final int STEP_NEW = 1;

	/**
	 * Seconds left on each send-code countdown, one per step. handleCountdownMessage puts the
	 * value back to 60 after handling a message at 0.
	 */
	int oldCountdown = 60;
	int newCountdown = 60;

	/**
	 * initViews passes this to showStep, so while it is 0 the screen opens on the old-number
	 * layout.
	 */
	int step = 0; //当前步骤

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.dudu_aty_exuser);
		setTitleText( getResources().getString( R.string.user_exuser_title ) );
		//获取原手机号码
		mobile = getIntent().getStringExtra( "mobile" );
		initViews();
	}

	@SuppressLint("HandlerLeak")
	private void initViews()
	{
		oldLayout = (LinearLayout) findViewById(R.id.dudu_aty_exuser_ll_old);
		verifiedLayout = (LinearLayout) findViewById(R.id.dudu_aty_exuser_verificated_ll);
		verifyButton = (TextView) findViewById(R.id.dudu_aty_exuser_btn_verificate);
		verifyButtonDisabled = (TextView) findViewById(R.id.dudu_aty_exuser_btn_verificate_noclick);
		mobileEdit = (ClearEditText) findViewById(R.id.dudu_aty_exuser_cet_mobile);
		verifyCodeEdit = (ClearEditText) findViewById(R.id.dudu_aty_exuser_cet_verificate_code);
		passwordEdit = (ClearEditText) findViewById(R.id.dudu_aty_exuser_cet_password);

		newLayout = (LinearLayout) findViewById(R.id.dudu_aty_exuser_ll_new);
		verifiedNewLayout = (LinearLayout) findViewById(R.id.dudu_aty_exuser_verificated_ll_new);
		verifyNewButton = (TextView) findViewById(R.id.dudu_aty_exuser_btn_verificate_new);
		verifyNewButtonDisabled = (TextView) findViewById(R.id.dudu_aty_exuser_btn_verificate_noclick_new);
		mobileNewEdit = (ClearEditText) findViewById(R.id.dudu_aty_exuser_cet_mobile_new);
		verifyCodeNewEdit = (ClearEditText) findViewById(R.id.dudu_aty_exuser_cet_verificate_code_new);

		// The old-number field is prefilled only when the extra is non-empty, so a missing extra
		// leaves the hint visible.
		if ( !StringUtils.isEmpty( mobile ) )
		{
			mobileEdit.setText(mobile);
		}
		showStep(step);

		// The handler is built after every view lookup, and ExUserHandler is given this activity.
		handler = new ExUserHandler(this);
	}

	/**
	 * msg.what selects the button pair, and the matching counter sets the text. Example:
	 * oldCountdown 45 hides verifyButton and shows the disabled button reading "45" followed by
	 * the info string. At 0 the live button comes back labelled with the resend string, and the
	 * counter resets to 60 for the next send.
	 */
	private void handleCountdownMessage( Message msg )
	{
		switch ( msg.what )
		{
			case STEP_OLD:
				if ( oldCountdown != 0 )
				{
					verifyButton.setVisibility( View.GONE );
					verifyButtonDisabled.setVisibility( View.VISIBLE );
					verifyButtonDisabled.setText(oldCountdown + getResources().getString(R.string.verification_sms_sent_verificationcode_info));
				}
				else if ( oldCountdown == 0 )
				{
					verifyButton.setVisibility(View.VISIBLE);
					verifyButtonDisabled.setVisibility(View.GONE);
					verifyButton.setText(getResources().getString(R.string.verification_sms_sent_verificationcode_again));
					oldCountdown = 60;
				}
				break;
			case STEP_NEW:
				if ( newCountdown != 0 )
				{
					verifyNewButton.setVisibility( View.GONE );
					verifyNewButtonDisabled.setVisibility( View.VISIBLE );
					verifyNewButtonDisabled.setText(newCountdown + getResources().getString( R.string.verification_sms_sent_verificationcode_info ));
				}
				else if ( newCountdown == 0 )
				{
					verifyNewButton.setVisibility(View.VISIBLE);
					verifyNewButtonDisabled.setVisibility(View.GONE);
					verifyNewButton.setText(getResources().getString(R.string.verification_sms_sent_verificationcode_again));
					newCountdown = 60;
				}
		}
	}

	/**
	 * Values other than STEP_OLD and STEP_NEW leave both layouts as they are.
	 */
	private void showStep( int mStep )
	{
		switch ( mStep )
		{
			case STEP_OLD:
				oldLayout.setVisibility( View.VISIBLE );
				newLayout.setVisibility( View.GONE );
				break;
			case STEP_NEW:
				oldLayout.setVisibility( View.GONE );
				newLayout.setVisibility( View.VISIBLE );
				break;
		}
	}

	private void startCountdown( int mStep )
	{
		switch ( mStep )
		{
			case STEP_OLD:
				verifiedLayout.setVisibility(View.VISIBLE);
				new Thread( new CountdownRunnableOld(AtyExUser.this)).start();
				break;
			case STEP_NEW:
				verifiedNewLayout.setVisibility( View.VISIBLE );
				new Thread( new CountdownRunnableNew(AtyExUser.this)).start();
				break;
		}
	}

	public void onMyButtonClick( View view )
	{
		switch ( view.getId() )
		{
			// Both send-code buttons share one check, each on its own number: empty input and a
			// number failing isMobile are refused before any request.
			case R.id.dudu_aty_exuser_btn_verificate:
			case R.id.dudu_aty_exuser_btn_verificate_new:
				// The button id chooses the field, so the new-number button reads mobileNewEdit
				// and the old one reads mobileEdit. This local variable hides the field mobile.
				String mobile = (view.getId() == R.id.dudu_aty_exuser_btn_verificate_new ? mobileNewEdit : mobileEdit).getText().toString().trim();
				if (StringUtils.isEmpty( mobile ))
				{
					ToastUtils.show( this , getResources().getString( R.string.verification_sms_mobile_hint ) );
					return;
				}
				if (!StringUtils.isMobile( mobile ))
				{
					ToastUtils.show( this , getResources().getString( R.string.verification_sms_mobile_error ) );
					return;
				}

				requestVerifyCode( mobile );
				break;
			// Checks run in order: number empty, number format, code empty, password empty. The
			// first one that fails shows its toast and returns, so at most one message appears per
			// tap.
			case R.id.dudu_aty_exuser_btn_unbundling:
				String oldMobile = mobileEdit.getText().toString().trim();
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				if (StringUtils.isEmpty(oldMobile)){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_mobile_hint));
					return;
				}
				if (!StringUtils.isMobile(oldMobile)){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_mobile_error));
					return;
				}
				if (StringUtils.isEmpty( verifyCode )){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_input_verificationcode));
					return;
				}
				if (StringUtils.isEmpty( password )){
					ToastUtils.show(this,this.getResources().getString(R.string.user_register_input_password_hint));
					return;
				}

				unbindMobile( oldMobile , verifyCode );
				break;
			// The new-number confirm repeats the number and code checks without a password. It
			// then hands the new number and code to the same unbindMobile used by the first step.
			case R.id.dudu_aty_exuser_btn_sure:
				String newMobile = mobileNewEdit.getText().toString().trim();
				String newVerifyCode = verifyCodeNewEdit.getText().toString().trim();
				if (StringUtils.isEmpty(newMobile)){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_mobile_hint));
					return;
				}
				if (!StringUtils.isMobile(newMobile)){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_mobile_error));
					return;
				}
				if (StringUtils.isEmpty( newVerifyCode )){
					ToastUtils.show(this,this.getResources().getString(R.string.verification_sms_input_verificationcode));
					return;
				}
				unbindMobile( newMobile , newVerifyCode );
				break;
		}
	}

	/**
	 * Each call builds a fresh UnbindCallback, passing this activity as both constructor
	 * arguments.
	 */
	private void unbindMobile( String mobile , String verificationCode )
	{
		UnbindCallback callback = new UnbindCallback( this  ,this);
		UserApi2.unbind(this, mobile, verificationCode, callback);
	}

	/**
	 * Each tap that passes validation builds a new SendCodeCallback and sends one request for the
	 * given number.
	 */
	private void requestVerifyCode( String mobile )
	{
		SendCodeCallback callback = new SendCodeCallback( this ,this);
		UserApi2.sendVerifyCode( this , mobile , callback );
	}
}

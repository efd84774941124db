/*
 * Runs a phone-number registration screen. onCreate installs the layout and title, then initViews
 * binds the input fields, prefills the number passed in the launching intent under "mobile", and
 * creates the handler. onMyButtonClick dispatches on the clicked view's id, validates the typed
 * values and hands them to UserApi2 through requestVerificationCode or register, each with a
 * callback built from this activity. The agreed flag is shared state: it starts true, the checkbox
 * image toggles it, and the register branch stops while it is false.
 */
package com.fennenex.dudu.user.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyWebView;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.common.PrefUtils;
import com.fennenex.dudu.common.UserApi2;

/**
 * 注册Activity
 */

public class AtyRegister extends BaseActivity {

    private String mobile;
    /**
     * 短信发送验证码按钮
     */
    TextView verificateButton;
    /**
     * 不可点击验证码发送按钮
     */
    TextView verificateNoclickButton;
    LinearLayout verificatedLayout;
    /**
     * 输入手机号码
     */
    private ClearEditText mobileInput;
    /**
     * 输入验证码
     */
    private ClearEditText verificationCodeInput;
    /**
     * 输入密码
     */
    private ClearEditText passwordInput;
    /**
     * 是否已同意服务协议
     */
    private boolean agreed = true;
    /**
     * Its icon must stay in step with agreed, so both change together in the checkbox branch of
     * onMyButtonClick.
     */
    private ImageView agreementsImage;

    Handler handler;
    int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs only after the content layout is installed, because its findViewById
        // lookups need the inflated views.
        super.initContentLayout(savedInstanceState, R.layout.dudu_aty_register);
        setTitleText(this.getResources().getString(R.string.register));
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        verificatedLayout = (LinearLayout) findViewById(R.id.dudu_aty_register_verificated_ll);
        verificateButton = (TextView) findViewById(R.id.dudu_aty_register_btn_verificate);
        verificateNoclickButton = (TextView) findViewById(R.id.dudu_aty_register_btn_verificate_noclick);
        agreementsImage = (ImageView) findViewById(R.id.dudu_aty_register_iv_agreements);
        mobileInput = (ClearEditText) findViewById(R.id.dudu_aty_register_cet_mobile);
        verificationCodeInput = (ClearEditText) findViewById(R.id.dudu_aty_register_cet_verificate_code);
        passwordInput = (ClearEditText) findViewById(R.id.dudu_aty_register_cet_password);

        // The field is prefilled only when the extra carries a number; otherwise it is left as the
        // layout defines it.
        if (!StringUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
        }
        handler = new RegisterHandler(this);
    }

    public void onMyButtonClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.dudu_aty_register_btn_verificate:
                // Trimming keeps surrounding spaces from failing the format check. Emptiness is
                // tested first, so "  " trims to "" and shows the enter-number hint rather than
                // the format error.
                String mobileInputStr = mobileInput.getText().toString().trim();
                if (StringUtils.isEmpty(mobileInputStr)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.verification_sms_mobile_hint));
                    return;
                } else if (!StringUtils.isMobile(mobileInputStr)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.verification_sms_mobile_error));
                    return;
                }
                // The code is requested only after both checks pass, so UserApi2 never receives an
                // empty or malformed number from here.
                requestVerificationCode(mobileInputStr);
                break;
            // 我已阅读并同意
            case R.id.dudu_aty_register_agreements:
            	// The agreement page address is read from preferences under "agreements". With
            	// nothing stored, the default "" makes the tap do nothing; otherwise AtyWebView
            	// opens with the title and url extras.
            	String agreements = PrefUtils.getString("agreements", "");
            	if (!TextUtils.isEmpty(agreements)) {
        			Intent intent = new Intent();
        	    	 intent.setClass(this, AtyWebView.class);
        	    	 intent.putExtra("title", this.getString(R.string.agreements));
        	    	 intent.putExtra("url", agreements);
        	    	 startActivity(intent);
            	}
            	break;
            case R.id.dudu_aty_register_iv_agreements:
                // Each tap flips the flag and swaps the icon to match: rb_red_on while agreed,
                // rb_red_off otherwise.
                agreed = !agreed;
                if (agreed) {
                    agreementsImage.setImageResource(R.drawable.rb_red_on);
                } else {
                    agreementsImage.setImageResource(R.drawable.rb_red_off);
                }
                break;
            // 注册按钮
            case R.id.dudu_aty_register_btn:
                // Checks run in a fixed order: mobile empty, mobile format, code, password,
                // agreement. The first failure shows its toast and returns, so a tap shows at most
                // one message.
                String mobileStr = mobileInput.getText().toString().trim();
                String verificateCode = verificationCodeInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString().trim();

                if (StringUtils.isEmpty(mobileStr)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.verification_sms_mobile_hint));
                    return;
                } else if (!StringUtils.isMobile(mobileStr)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.verification_sms_mobile_error));
                    return;
                }

                if (StringUtils.isEmpty(verificateCode)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.verification_sms_input_verificationcode));
                    return;
                }

                if (StringUtils.isEmpty(passwordStr)) {
                    ToastUtils.show(this, this.getResources().getString(R.string.user_register_input_password_hint));
                    return;
                }

                // Agreement is checked last, so a user with empty fields sees the field hints
                // before the agreement hint.
                if (!this.agreed) {
                    ToastUtils.show(this, this.getResources().getString(R.string.user_register_service_agreement_hint));
                    return;
                }

                register(mobileStr, verificateCode);
                break;

            default:
                break;
        }
    }

    /**
     * 发送请求获取验证码
     *
     * @param mobile 手机号码
     */
    private void requestVerificationCode(String mobile) {
        // The trimmed, validated number is sent, and SendCodeCallback2 receives the reply.
        UserApi2.requestVerificationCode(this, mobile, new SendCodeCallback2(this, this));
    }

    /**
     * 发送请求注册
     *
     * @param mobile           手机号码
     * @param verificationCode 验证码
     */
    private void register(String mobile, String verificationCode) {
        // Registration goes through UserApi2.loginWithCode with the mobile and code, and
        // RegisterCallback receives the result.
        UserApi2.loginWithCode(this, mobile, verificationCode, new RegisterCallback(this, this));
    }
}

/*
 * Extends BaseBundleBean with button text and a tip line for the login screen, plus an optional
 * uuid. The two factory methods return fixed presets: one for phone binding with null as tipStr,
 * and one for verification that passes the phone number in that slot.
 */
package com.fennenex.dudu.bean;

/**
 * @Title: LoginBundleBean
 * @Description: 登录页面的bundle
 */
public class LoginBundleBean extends BaseBundleBean {

	private static final long serialVersionUID = 1L;

	private String mBtnStr;

	private String mTip;

	public static final String LOGIN_SUC_BEAN_KEY = "login_suc_bean_key";

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private String uuid;



	public LoginBundleBean(String title, String tipStr, String _btnStr,
						   String _tip) {
		super(title, tipStr);
		mBtnStr = _btnStr;
		mTip = _tip;
	}

	public static LoginBundleBean getLoginBundleBean() {
		return new LoginBundleBean("绑定手机登录", null,
				"确定", "输入手机号码登录");
	}

	public static LoginBundleBean getLoginBundleBean(String phoneNo) {
		return new LoginBundleBean("验证手机号", phoneNo,
				"验证手机号", "为了确保服务质量，请先验证您的手机");
	}

	public String getMbtnStr() {
		return mBtnStr;
	}

	public void setMbtnStr(String btnStr) {
		this.mBtnStr = btnStr;
	}

	public String getMTip() {
		return mTip;
	}

	public void setMtip(String _tip) {
		this.mTip = _tip;
	}
	
	/**
	 * False when the inherited param is null; otherwise whether param contains LOGIN_SUC_BEAN_KEY.
	 */
	public boolean hasLoginSucBeanKey(){
		return param == null ? false : param.containsKey(LOGIN_SUC_BEAN_KEY);
	}

}

/*
 * Holds one user's profile on a social platform as plain fields with getters and setters and no
 * validation.
 */
package com.umeng.socialize.bean;

/**
 * 
 * 社交账号
 * 
 * 功能:<br>
 * (1)定义用户在某个第三方社会化媒体平台(e.g,新浪微博)下的账户<br>
 * 
 */
public final class SnsAccount {
	/**
	 * The constructor does not set this; it stays null until setPlatform is called.
	 */
	private String mPlatform;// 所属平台
	private String mUserName;// 用户名
	private Gender mGender;// 性别

	private String mAccountIconUrl;// 用户头像地址
	private String mUsid;// 用户id
	private String mProfileUrl;// 用户个人信息地址
	private String mBirthday;// 生日
	/**
	 * Free-form string, set only through setExtendArgs.
	 */
	private String mExtendArgs;// 扩展参数

	public SnsAccount(String userName, Gender gender, String accountIconUrl,
			String usid) {
		// The profile URL, birthday and extension arguments start as null and are filled through
		// their setters.
		this.mUserName = userName;
		this.mGender = gender;
		this.mAccountIconUrl = accountIconUrl;
		this.mUsid = usid;
	}

	private String getProfileUrl() {
		return mProfileUrl;
	}

	public final void setProfileUrl(String mProfileUrl) {
		this.mProfileUrl = mProfileUrl;
	}

	/** 获得此用户所属社交平台 */
	public final String getPlatform() {
		return mPlatform;
	}

	/** 设置此用户所属社交平台 */
	public final void setPlatform(String platform) {
		this.mPlatform = platform;
	}

	/** 获得用户名 */
	private String getUserName() {
		return mUserName;
	}

	/** 设置用户名 */
	private void setUserName(String userName) {
		this.mUserName = userName;
	}

	/** 获得用户性别 */
	private Gender getGender() {
		return mGender;
	}

	/** 设置用户性别 */
	private void setGender(Gender gender) {
		this.mGender = gender;
	}

	/** 获得用户头像地址 */
	private String getAccountIconUrl() {
		return mAccountIconUrl;
	}

	/** 设置用户头像地址 */
	private void setAccountIconUrl(String accountIconUrl) {
		this.mAccountIconUrl = accountIconUrl;
	}

	/** 获得用户id */
	public final String getUsid() {
		return mUsid;
	}

	/** 设置用户id */
	private void setUsid(String mUsid) {
		this.mUsid = mUsid;
	}

	private String getExtendArgs() {
		return mExtendArgs;
	}

	public final void setExtendArgs(String extend) {
		this.mExtendArgs = extend;
	}

	private String getBirthday() {
		return mBirthday;
	}

	public final void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}

	@Override
	public final String toString() {
		// Prints all eight fields, with unset ones shown as null; e.g. a new account prints
		// mPlatform=null.
		return "SnsAccount [mPlatform=" + mPlatform + ", mUserName="
				+ mUserName + ", mGender=" + mGender + ", mAccountIconUrl="
				+ mAccountIconUrl + ", mUsid=" + mUsid + ", mProfileUrl="
				+ mProfileUrl + ", mBirthday=" + mBirthday + ", mExtendArgs="
				+ mExtendArgs + "]";
	}

}

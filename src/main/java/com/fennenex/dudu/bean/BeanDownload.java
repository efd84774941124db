/*
 * Public mutable fields that track one download's size, progress, speed, state and save path,
 * alongside codes for upgrade and network results.
 */
package com.fennenex.dudu.bean;

public class BeanDownload {


	public long size;
	public long down_speed;
	public long loadedSize;
	public long lastsecond_loadedSize;
	public int state;
	public String url;
	/**
	 * Codes for the state field, which skip 4; the UP_ and NETWORK_ codes overlap numerically,
	 * e.g. UP_FAIL and STATE_DOWNLOAD_FAIL are both 3.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_COMPLETED = 1;
	public static final int STATE_INTERRUPTED = 2;
	public static final int STATE_DOWNLOAD_FAIL = 3;
	public static final int STATE_REFRESH = 5;
	public String name;
	public String downsavepath ="";
	public boolean enable;
	public String helpurl;
	//为升级定义的
	public static final int UP_CANUP= 1;
	public static final int UP_MUSTUP= 2;
	public static final int UP_FAIL= 3;
	public static final int UP_CHECK= 4;
	public static final int UP_NONEED= 0;
	public static final int NETWORK_FAIL=5;
	public static final int NETWORK_SUCCESS=6;
	public Boolean bMustUpdate=false;
}

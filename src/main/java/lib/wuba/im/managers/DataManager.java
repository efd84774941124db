/*
 * Reads and writes string values by key through PreferenceUtil, so callers use one static entry
 * point for stored settings.
 */
package lib.wuba.im.managers;

import android.content.Context;

import lib.wuba.im.utils.PreferenceUtil;

public class DataManager {

	public static String KEY_CURCONVERSATION = "jzim_conversation";
	
	public static String getString(Context mContext,String key) {
		return PreferenceUtil.getString(mContext,key);
	}
	public static void setString(Context mContext,String key,String value) {
		PreferenceUtil.WriteString(mContext,key,value);
	}
}

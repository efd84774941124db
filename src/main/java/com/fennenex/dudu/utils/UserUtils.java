/*
 * Process-wide store for the signed-in user's settings and the selected city, read and written
 * through PreferenceUtil under the KEY_ constants. getInstance lazily creates the single instance,
 * which registers itself with EventBus. setContext must be called before any accessor, since each
 * one passes mContext to PreferenceUtil or to the application. The current data version is cached
 * in a static field and loaded from the application's database on demand. setCurrentCityCode
 * broadcasts the instance so subscribers can react to a city change.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fennenex.dudu.application.JiaZhengApplication;

import de.greenrobot.event.EventBus;

import lib.wuba.im.managers.JZIMManager;

import org.wuba.photolib.util.StringUtils;

public class UserUtils {
    /**
     * Preference keys; they are public and not final, so reassigning one changes where every later
     * read and write goes.
     */
    public static String KEY_USERPHONE = "dudu_userphone";
    public static String KEY_USERID = "dudu_userid";
    public static String KEY_LAT = "dudu_lat";
    public static String KEY_LON = "dudu_lon";
    public static String KEY_IS_MEMBER = "isMember";
    public static String KEY_HAS_COMMONADDRESS = "hasCommonAddress";
    public static String KEY_TOKRN = "dudu_token";
    public static String KEY_VERSON = "dudu_verson";
    public static String KEY_RADOM = "radom";
    public static String KEY_UIDMI = "dudu_uidmi";
    public static String KEY_CURRENT_CITY = "dudu_cityname";
    public static String KEY_CITY_ID = "dudu_city_id";
    public static String KEY_CITY_CODE = "dudu_city_code";
    public static String KEY_CITY_OPEN = "dudu_city_open";
    public static String KEY_HAS_MEMBERCARD = "has_membercard";
    public static String KEY_EASECHAT_ID = "key_easechat_id";
    public static String KEY_USER_NICKNAME = "user_nickname";

    private static UserUtils instance;
    private Context mContext;

    private UserUtils() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers int events to this method on a background thread; its body does nothing.
     */
    public void onEventBackgroundThread(final int action) {

    }

    public static UserUtils getInstance() {
        if (instance == null)
            instance = new UserUtils();
        return instance;
    }

    public static String currentVersion = "";

    public void setRadom(String value) {
        PreferenceUtil.WriteString(mContext, KEY_RADOM, value);
    }

    public String getRadom() {
        return PreferenceUtil.getString(mContext, KEY_RADOM);
    }

    public void setAppVerson(String verson) {
        PreferenceUtil.WriteString(mContext, KEY_VERSON, verson);
    }

    public String getAppVerson() {
        return PreferenceUtil.getString(mContext, KEY_VERSON);
    }

    public void setUidmi(String uidmi) {
        PreferenceUtil.WriteString(mContext, KEY_UIDMI, uidmi);
    }

    public String getUidmi() {
        return PreferenceUtil.getString(mContext, KEY_UIDMI);
    }

    /**
     * Every accessor depends on this context; until it is set, mContext is null.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getUserid() {
        return PreferenceUtil.getString(mContext, KEY_USERID);
    }

    public String getToken() {
        return PreferenceUtil.getString(mContext, KEY_TOKRN);
    }

    public String getUserPhone() {
        return PreferenceUtil.getString(mContext, KEY_USERPHONE);
    }

    public void SetUerPhone(String phone) {
        PreferenceUtil.WriteString(mContext, KEY_USERPHONE, phone);
    }

    public void SetUerid(String userid) {
        PreferenceUtil.WriteString(mContext, KEY_USERID, userid);
    }

    public void setToken(String token) {
        PreferenceUtil.WriteString(mContext, KEY_TOKRN, token);
    }

    public void SetLat(String lat) {
        PreferenceUtil.WriteString(mContext, KEY_LAT, lat);
    }

    public void SetLon(String lon) {
        PreferenceUtil.WriteString(mContext, KEY_LON, lon);
    }

    public String getLat() {
        return PreferenceUtil.getString(mContext, KEY_LAT);
    }

    public String getLon() {
        return PreferenceUtil.getString(mContext, KEY_LON);
    }

    /**
     * 获取用户是否为会员
     *
     * @return true 为会员 false
     */
    public boolean getIsMember() {
        return PreferenceUtil.getBoolean(mContext, KEY_IS_MEMBER);
    }

    /**
     * 设置用户是否为会员
     *
     * @param flag
     */
    public void setIsMember(boolean flag) {
        PreferenceUtil.WriteBoolean(mContext, KEY_IS_MEMBER, flag);
    }

    /**
     * 存储选中的城市是否开通
     *
     * @param flag
     */
    public void setCityIsOpened(boolean flag) {
        PreferenceUtil.WriteBoolean(mContext, KEY_CITY_OPEN, flag);
    }

    /**
     * 设置当前城市
     *
     * @param currentCityName
     */

    public void setCurrentCity(String currentCityName) {
        PreferenceUtil.WriteString(mContext, KEY_CURRENT_CITY, currentCityName);
    }

    /**
     * 设置当前城市ID
     *
     * @param cityID
     */

    public void setCurrentCityID(String cityID) {
        PreferenceUtil.WriteString(mContext, KEY_CITY_ID, cityID);
    }

    /**
     * 获取当前城市
     *
     * @return
     */
    public String getCurrentCity() {
        return PreferenceUtil.getString(mContext, KEY_CURRENT_CITY);
    }

    /**
     * 获取当前城市ID
     *
     * @return
     */
    public String getCurrentCityID() {
        return PreferenceUtil.getString(mContext, KEY_CITY_ID);
    }

    /**
     * 存储当前城市简称
     *
     * @param currentCityCode 城市简称
     */
    public void setCurrentCityCode(String currentCityCode) {
        PreferenceUtil.WriteString(mContext, KEY_CITY_CODE,
                currentCityCode);
        // The instance itself is posted after the code is stored, so subscribers receiving
        // UserUtils events read the new value.
        EventBus.getDefault().post(this);
    }

    /**
     * 获取当前城市简称
     *
     * @return
     */
    public String getCurrentCityCode() {
        return PreferenceUtil.getString(mContext, KEY_CITY_CODE);
    }

    /**
     * @return 获取所选的城市是否开通
     */
    public boolean getCityIsOpened() {
        // The answer comes from the application's database, looked up by the stored city name, not
        // from the flag that setCityIsOpened writes.
        JiaZhengApplication applicaiton = (JiaZhengApplication) mContext.getApplicationContext();
        return applicaiton.getDatabase().cityExist(getCurrentCity());
    }

    public void setCommonAddress(int int_isSetHometype) {
        PreferenceUtil.WriteInt(mContext, KEY_HAS_COMMONADDRESS, int_isSetHometype);
    }

    public int hasCommonAddress() {
        return PreferenceUtil.getInt(mContext, KEY_HAS_COMMONADDRESS);
    }

    public boolean hasMemberCard() {
        return PreferenceUtil.getBoolean(mContext, KEY_HAS_MEMBERCARD);
    }

    public void setHasMemberCard(boolean hasMemberCard) {
        PreferenceUtil.WriteBoolean(mContext, KEY_HAS_MEMBERCARD, hasMemberCard);
    }

    public String getEaseChatId() {
        return PreferenceUtil.getString(mContext, KEY_EASECHAT_ID);
    }

    public void setEaseChatId(String easeChatId) {
        PreferenceUtil.WriteString(mContext, KEY_EASECHAT_ID, easeChatId);
    }

    public void setUserNickname(String nickName) {
        // An empty nickname falls back to the phone with characters 3 to 6 masked; for example
        // "13812345678" takes "1234" and becomes "138***5678". replace changes every occurrence of
        // those four characters, and the stored phone must have at least 7 characters.
        if (StringUtils.isEmpty(nickName)) {
            String userPhone = getUserPhone();
            String hiddenPhone = userPhone.substring(3, 7);
            userPhone = userPhone.replace(hiddenPhone, "***");
            JZIMManager.getInstance().setNikeName(userPhone);
        }else {
            JZIMManager.getInstance().setNikeName(nickName);
        }
        // The nickname, even an empty one, is stored under a key suffixed with the user id, so
        // each user keeps a separate value.
        PreferenceUtil.WriteString(mContext, KEY_USER_NICKNAME + getUserid(), nickName);
    }

    public String getUserNickName() {
        // Reads the bare key, not the per-user key that setUserNickname writes; getNickName reads
        // that one.
        return PreferenceUtil.getString(mContext, KEY_USER_NICKNAME);
    }

    public String getNickName() {
        return PreferenceUtil.getString(mContext, KEY_USER_NICKNAME + getUserid());
    }


    public String getCurrentVersion() {
        // The static cache is reloaded from the database for the current city id whenever it is
        // null or empty.
        if (TextUtils.isEmpty(currentVersion)) {
            JiaZhengApplication applicaiton = (JiaZhengApplication) mContext.getApplicationContext();
            currentVersion = applicaiton.getDatabase().getCurrentVersion(getCurrentCityID());
        }
        // When the database has no version, "1" is returned but the cache stays null, so the next
        // call queries again.
        if (currentVersion == null) return "1";
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        // Setting an empty string forces the next getCurrentVersion to reload from the database.
        UserUtils.currentVersion = currentVersion;
    }


    public void clear(){
        // Only the uidmi, phone and user id are blanked; the token, city and other values stay
        // stored.
        getInstance().setUidmi("");
        getInstance().SetUerPhone("");
        getInstance().SetUerid("");
    }
}

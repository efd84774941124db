/*
 * Holds the signed-in user's profile, token and notification flags, cached in the static instance
 * and persisted in the "user_pref" SharedPreferences file. getInstance(true) returns the cache
 * while it is ready and otherwise reloads from preferences. getInstance(false) replaces the cache
 * with a blank user. saveLocalUser writes every field; removeLocalUser and jumpToLogin write blank
 * values so later loads see a logged-out user. CheckUserStatusTask reads the ready flag in the
 * background behind a window-level ProgressBar, then either opens the login screen or calls the
 * LoginCallBack.
 */
package com.fennenex.dudu.user.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.user.view.AtyUserLogin;

public class User {

    private String tkn;
    private String userName;
    private String userId;
    private String createdAt;
    private String lastLoginAt;
    private String mobile;
    private String headImg;
    /**
     * The only logged-in test in this code; HttpTask and CheckUserStatusTask both rely on it.
     */
    private boolean ready = false;

    private boolean hasNewCouponInfo;
    private boolean hasNewOrderInfo;
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTkn() {
        return tkn;
    }

    public void setTkn(String tkn) {
        this.tkn = tkn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastLoginAt() {
        return lastLoginAt;
    }

    public void setLastLoginAt(String lastLoginAt) {
        this.lastLoginAt = lastLoginAt;
    }

    /**
     * Shared cache that getInstance, getLocalUser and jumpToLogin replace. It is also read from
     * HttpTask's background thread.
     */
    public static User instance;

    public static User getInstance(){
        return getInstance(true);
    }

    /**
     * Trace: with no cache, preferences are loaded. With a cached user whose ready is false,
     * preferences are read again on every call. With a ready cached user, it is returned as is, so
     * a later saveLocalUser is not seen until the cache is replaced.
     */
    public static User getInstance(boolean fromLocal){
        if (fromLocal){
            if (instance == null || !instance.isReady()) {
                instance = getLocalUser();
            }
        } else{
            // The new blank user has ready false, so the next getInstance() reloads from
            // preferences.
            instance = new User();
        }
        return instance;
    }

    /**
     * The cache and preferences are cleared before the login screen starts, so any getInstance()
     * call after this sees a logged-out user. The calling activity is finished afterward.
     */
    public static void jumpToLogin(Activity activity){
        User.getInstance(false);
        removeLocalUser();
        Intent intent = new Intent();
        intent.setClass(activity, AtyUserLogin.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void removeLocalUser(){
        User.getInstance(false);
        // Keys are overwritten with "" and false rather than removed. getLocalUser reads these the
        // same way as missing keys.
        SharedPreferences.Editor editor = MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("UReady", false);
        editor.putString("UMobile", "");
        editor.putString("UHeadImg", "");
        editor.putString("UTk", "");
        editor.putString("UId", "");
        editor.putString("UCreatedAt", "");
        editor.putString("ULastLoginAt", "");
        editor.putString("UName", "");
        editor.putBoolean("hasNewCouponInfo", false);
        editor.putBoolean("hasNewOrderInfo", false);
        // commit writes synchronously before returning, so a following getLocalUser reads the
        // cleared values.
        editor.commit();
    }

    /**
     * Every call builds a fresh User, using "" or false for any missing key. It also replaces the
     * static cache as a side effect.
     */
    public static User getLocalUser(){
        SharedPreferences prefs = MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        boolean ready = prefs.getBoolean("UReady", false);
        String mobile = prefs.getString("UMobile", "");
        String headImg = prefs.getString("UHeadImg", "");
        String tk = prefs.getString("UTk", "");
        String uid = prefs.getString("UId", "");
        String createdAt = prefs.getString("UCreatedAt", "");
        String lastLoginAt = prefs.getString("ULastLoginAt", "");
        String userName = prefs.getString("UName", "");
        User user = new User();
        user.setReady(ready);
        user.setMobile(mobile);
        user.setHeadImg(headImg);
        user.setTkn(tk);
        user.setUserId(uid);
        user.setCreatedAt(createdAt);
        user.setLastLoginAt(lastLoginAt);
        user.setUserName(userName);
        user.setHasNewCouponInfo(prefs.getBoolean("hasNewCouponInfo", false));
        user.setHasNewOrderInfo(prefs.getBoolean("hasNewOrderInfo", false));
        User.instance = user;
        return user;
    }

    /**
     * Only the preferences are written; the static instance is left unchanged.
     */
    public static void saveLocalUser(User user) {
        SharedPreferences.Editor editor = MyApplication.APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("UReady", user.isReady());
        editor.putString("UMobile", user.getMobile());
        editor.putString("UHeadImg", user.getHeadImg());
        editor.putString("UTk", user.getTkn());
        editor.putString("UId", user.getUserId());
        editor.putString("UCreatedAt", user.getCreatedAt());
        editor.putString("ULastLoginAt", user.getLastLoginAt());
        editor.putString("UName", user.getUserName());
        editor.putBoolean("hasNewCouponInfo", user.isHasNewCouponInfo());
        editor.putBoolean("hasNewOrderInfo", user.isHasNewOrderInfo());
        editor.commit();
    }

    /**
     * 检查用户是否登陆,如果未登陆,则跳转到登陆页面
     */
    public static void checkUserStatus(Context context, int flag, LoginCallBack callback){
        // The "" argument only satisfies execute; doInBackground ignores its parameters.
        new CheckUserStatusTask(context, flag, callback, null).execute("");
    }

    public static void checkUserStatus(Context context, int flag, LoginCallBack callback, OrderParamsVo ov){
        new CheckUserStatusTask(context, flag, callback, ov).execute("");
    }

    private static class CheckUserStatusTask extends AsyncTask<String,Object,Object>{

        private WindowManager windowManager;

        private int flag = 0;
        private Context context;
        private LoginCallBack callback;
        private ProgressBar pb;
        /**
         * flag and ov are passed unchanged to the login screen as the "flag" and "order" extras;
         * ov is null when the three-argument checkUserStatus is used.
         */
        private OrderParamsVo ov;

        public CheckUserStatusTask(Context context, int flag, LoginCallBack callback, OrderParamsVo ov){
            this.context = context;
            this.flag = flag;
            this.callback = callback;
            this.ov = ov;
        }

        @Override
        protected Object doInBackground(String... params) {
            // The ready flag is boxed to a Boolean. Loading from preferences, when needed, happens
            // on this background thread.
            return User.getInstance().isReady();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 获取LayoutParams对象
            pb = new ProgressBar(context);
            // A TYPE_APPLICATION window needs the window token that an Activity context supplies.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,PixelFormat.TRANSLUCENT);
            // The spinner is added here on the UI thread and removed in onPostExecute.
            windowManager.addView(pb, params);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            windowManager.removeView(pb);
            // A false result opens the login screen and LoginCallBack is not called. Otherwise the
            // callback receives the result object itself, which is Boolean.TRUE for a logged-in
            // user.
            if (!(result instanceof Exception) && !(Boolean) result) {
                //未登陆
                Intent intent = new Intent(context, AtyUserLogin.class);
                intent.putExtra("flag",flag);
                intent.putExtra("order",ov);
                context.startActivity(intent);
            } else {
                //已登陆
                if (callback != null){
                    callback.loginCallBack(result, ov);
                }
            }
        }
    }

    public boolean isHasNewCouponInfo() {
        return hasNewCouponInfo;
    }

    public void setHasNewCouponInfo(boolean hasNewCouponInfo) {
        this.hasNewCouponInfo = hasNewCouponInfo;
    }

    public boolean isHasNewOrderInfo() {
        return hasNewOrderInfo;
    }

    public void setHasNewOrderInfo(boolean hasNewOrderInfo) {
        this.hasNewOrderInfo = hasNewOrderInfo;
    }
}

/*
 * Records page views and user actions as rows in a local SQLite table, mirrors each one to the
 * LogCollector SDK, and later uploads all stored rows in one batch. writeLogFor22 and
 * writeLogAction build a row with the current city and a time in seconds, insert it off the
 * caller's thread and call newWriteLog. SendLog, on the thread pool, builds an '@'-separated
 * device header, appends one '|'-prefixed record per stored row, Base64-encodes the whole string
 * and posts it. The table is cleared only when the server answers with code 0; otherwise the rows
 * stay for the next SendLog call.
 */
package com.fennenex.dudu.log;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.android.lib.network.NetUtils;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.AppHttpApiV1;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.NetworkTool;
import com.fennenex.dudu.utils.UserUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 日志工具类
 */
public class RalsarioLog {
    /**
     * Table that both write methods insert into and that SendLog reads in full and then clears
     * after a successful upload.
     */
    public static final String LOG_TABLENAME = "ralsario_log";
    public static final String LOG_TABLENAME_OLD = "ralsario_log_old";
    public static final String COLUM_KEY = "log_key";
    public static final String COLUM_KEY22 = "log_key22";
    public static final String COLUM_TIME = "log_time";
    public static final String COLUM_CITYID = "city_id";
    public static final String COLUM_CITYCODE = "city_name";
    /**
     * Optional action id; when it is non-empty SendLog joins it to the key with ':'.
     */
    public static final String COLUM_ACTION = "log_actionid";
    /**
     * Holds the category or type int; SendLog sends -1 as an empty field and leaves the field out
     * when the column is empty.
     */
    public static final String COLUM_TYPE = "log_type";
    public static final String COLUM_CATEID = "cateid";

    public static void WriteLog(Activity mContext, String numberkey) {
    }

    /**
     * 发送日志
     */
    public static void SendLog(final DatabaseUtil dbUtils, final AppHttpApiV1 mAppApi, final Activity mContext) {
        // All work, including the database read and the blocking HTTP call, runs on a pool thread,
        // so the caller returns at once.
        ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // When sending is switched off the task ends here and the stored rows stay in the
                // table.
                if (APPConfig.sendLog) {
                    //during the data create for send.
                    Map<Object, Object> paramMap = new HashMap<Object, Object>();
                    // Header fields are positional and '@'-separated, so inserting or reordering
                    // one shifts every later field.
                    StringBuilder log_header = new StringBuilder();
                    //the following is the content infomation
                    StringBuilder log_content = new StringBuilder();
                    // "-1" is sent in place of a Build value that cannot be read.
                    String mobile_version = "-1";
                    try {
                        mobile_version = Build.VERSION.RELEASE;
                    } catch (Exception e) {
                    }
                    String mobile_modle = "-1";
                    try {
                        mobile_modle = Build.MODEL;
                    } catch (Exception e) {
                    }

                    Cursor mCursor = null;
                    try {
                        // A device id is made only when none is set: a random UUID, upper-cased
                        // with dashes removed, giving 32 hex characters, then stored through
                        // setUuid.
                        if (StringUtils.isEmpty(JiaZhengApplication.getUuid())) {
                            JiaZhengApplication.setUuid(UUID.randomUUID().toString().toUpperCase().replace("-", ""));
                        }
                        //32
                        log_header.append(JiaZhengApplication.getUuid() + "@");
                        //imei
                        log_header.append(APPConfig.IMEI + "@");
                        //local
                        log_header.append((NetworkTool.getLocalHostIp() == null ? "null" : NetworkTool.getLocalHostIp()) + "@");
                        //userid
                        log_header.append(UserUtils.getInstance().getUserid() + "@");
                        log_header.append("1@");
                        //版本号
                        log_header.append(UserUtils.getInstance().getAppVerson() + "@");
                        //渠道号
                        log_header.append("test@");
                        //机型
                        log_header.append(mobile_modle + "@");
                        //登录软件版本
                        log_header.append("1.0@");
                        //系统
                        log_header.append("Android@");
                        //系统版本
                        log_header.append(mobile_version + "@");
                        //网络连接方式
                        log_header.append(NetUtils.getConnectionType(mContext)
                                + "@");
                        Date nowDate = new Date();
                        // Milliseconds divided by 1000 with integer division, so 5,999 ms becomes
                        // "5" seconds.
                        String sdate = "" + nowDate.getTime() / 1000;
                        log_header.append(sdate + "@");
                        //latitude and longitude 
                        log_header.append(UserUtils.getInstance().getLat() + "@");
                        log_header.append(UserUtils.getInstance().getLon() + "@");
                        // Display info is the last header field and has no trailing '@'; the first
                        // record's leading '|' separates it from the content.
                        log_header.append(MyHelp.getDisplay(mContext));

                        //retrieve data
                        mCursor = dbUtils.readAll(LOG_TABLENAME);

                        // With an empty table or a null cursor nothing is built further and no
                        // request is made.
                        if (null != mCursor
                                && mCursor.getCount() > 0) {

                            // Rewinds to before the first row so the moveToNext loop visits every
                            // row.
                            mCursor.moveToPosition(-1);
                            int index_Key = mCursor.getColumnIndex(COLUM_KEY);
                            int index_Time = mCursor.getColumnIndex(COLUM_TIME);
                            int index_Cityid = mCursor.getColumnIndex(COLUM_CITYID);
                            int index_Action = mCursor.getColumnIndex(COLUM_ACTION);
                            int index_Type = mCursor.getColumnIndex(COLUM_TYPE);
                            // Each row becomes |key,time,city or |key:action,time,city, plus ,type
                            // when type is non-empty; e.g. key home, action 3, time 100, city 1,
                            // type 5 gives |home:3,100,1,5.
                            while (mCursor.moveToNext()) {
                                //每条记录以|分隔
                                log_content.append("|");
                                //是否有操作id

                                if (StringUtils.isEmpty(mCursor.getString(index_Action))) {

                                    log_content.append(mCursor.getString(index_Key) + ",");
                                } else {
                                    log_content.append(mCursor.getString(index_Key) + ":");

                                    log_content.append(mCursor.getString(index_Action) + ",");
                                }
                                log_content.append(mCursor.getString(index_Time) + ",");
                                log_content.append(mCursor.getString(index_Cityid));
                                if (!StringUtils.isEmpty(mCursor.getString(index_Type))) {
                                    // A type of -1 yields a trailing empty field such as
                                    // |home,100,1, and a non-numeric type throws
                                    // NumberFormatException, which ends the whole upload in the
                                    // outer catch and leaves the table untouched.
                                    String s = (Integer.parseInt(mCursor.getString(index_Type)) == -1 ? "" : mCursor.getString(index_Type));

                                    log_content.append("," + s);
                                }
                            }

                            //content and header
                            String LogData = log_header.toString() + log_content.toString();

                            String urladdress = "http://stats.example/a.gif";
                            //construct the parmas
                            paramMap.put("data", Base64.encodeToString(LogData.getBytes("UTF-8"), Base64.CRLF));

                            paramMap.put("logv", 1.0);
                            // Blocking request on the pool thread; a null bean or a non-zero code
                            // keeps every stored row for the next SendLog call.
                            CommonBean bean = mAppApi.getCommonBeanByCompleteurl(paramMap, urladdress);
                            //clear the data
                            if (bean != null && bean.getCode() == 0) {
                                dbUtils.clearTabel(LOG_TABLENAME);
                            } else {
                                Log.e("RalsarioLog", "posterro");
                            }
                        }
                    } catch (Exception e) {

                        // Any failure, such as encoding, parsing or network, is only printed, and
                        // the table is not cleared.
                        e.printStackTrace();

                    } finally {
                        // Runs on every path, including the early skip and exceptions, so the
                        // cursor is always released.
                        if (mCursor != null) {
                            mCursor.close();
                        }
                    }
                }

            }
        });
    }

    /**
     * 记录页面日志
     *
     * @param mContext
     * @param pagename 页面名称
     * @param cateid   分类 如果有的话
     */
    public static void writeLogFor22(Activity mContext, String pagename, int cateid) {
        //写入日志
        String cityid = UserUtils.getInstance().getCurrentCityID();

        Date nowDate = new Date();
        // Time is stored in whole seconds, the same unit SendLog uses in its header.
        String sdate = "" + nowDate.getTime() / 1000;
        final ContentValues values = new ContentValues();
        values.put(RalsarioLog.COLUM_KEY, pagename);
        values.put(RalsarioLog.COLUM_TIME, sdate);
        values.put(RalsarioLog.COLUM_CITYID, cityid);
        // The city code column is written empty here; writeLogAction does not set it at all.
        values.put(RalsarioLog.COLUM_CITYCODE, "");
        // The category goes into the type column and no action id is set, so SendLog writes this
        // row as key,time,city,type.
        values.put(RalsarioLog.COLUM_TYPE, cateid);
        // The activity's Application must be a JiaZhengApplication, or this cast throws
        // ClassCastException.
        final DatabaseUtil dbUtils = ((JiaZhengApplication) mContext.getApplication()).getDatabase();
        // A new thread is started for each call, while writeLogAction uses the shared pool.
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        dbUtils.insert(RalsarioLog.LOG_TABLENAME, values);

                    }
                }).start();
        // This runs on the caller's thread right after the insert thread starts, so the two writes
        // have no fixed order.
        newWriteLog(pagename, null, cateid);
    }

    /**
     * 操作日志
     */
    public static void writeLogAction(Context mContext, final String pagename, final String actionid, final int type) {
        // City id and timestamp are taken on the caller's thread; both writes below happen later
        // on the pool.
        String cityid = UserUtils.getInstance().getCurrentCityID();

        Date nowDate = new Date();
        String sdate = "" + nowDate.getTime() / 1000;
        final ContentValues values = new ContentValues();
        values.put(RalsarioLog.COLUM_KEY, pagename);
        values.put(RalsarioLog.COLUM_TIME, sdate);
        values.put(RalsarioLog.COLUM_CITYID, cityid);
        values.put(RalsarioLog.COLUM_ACTION, actionid);
        values.put(RalsarioLog.COLUM_TYPE, type);
        // The application context must be a JiaZhengApplication, or this cast throws
        // ClassCastException.
        final DatabaseUtil dbUtils = ((JiaZhengApplication) mContext.getApplicationContext()).getDatabase();
        ThreadPoolManager.newInstance().addExecuteTask(
                new Runnable() {

                    @Override
                    public void run() {
                        dbUtils.insert(RalsarioLog.LOG_TABLENAME, values);
                        // Here the collector write always follows the table insert, on the same
                        // pool thread.
                        newWriteLog(pagename, actionid, type);
                    }
                });
    }

    /**
     * 新日志
     *
     * @param pageName 页面名称
     * @param actionid 动作id若有
     * @param type     类型id(cateid)若有
     */
    public static void newWriteLog(String pageName, String actionid, int type) {
        // Builds a key/value record for the collector SDK with the user's current latitude and
        // longitude; this path is separate from the local table and SendLog.
        LogContent lc = new LogContent(LogType.DEBUG, UserUtils.getInstance().getLat(), UserUtils.getInstance().getLon());
        lc.append("page", pageName);
        lc.append("cityid", UserUtils.getInstance().getCurrentCityID());
        // action_id is left out when it is null or empty.
        if (!StringUtils.isEmptyNull(actionid)) lc.append("action_id", actionid);
        // A type of 0 is treated as no category and left out, while -1 is still sent as "-1".
        if (type != 0) lc.append("cateid", type + "");
        // Timestamp in whole seconds, matching the table rows.
        lc.append("timestamp", String.valueOf(new Date().getTime() / 1000));
        Log.d("log", lc.toString());
        LogCollector.write(lc, LogLevel.NORMAL);
    }
}

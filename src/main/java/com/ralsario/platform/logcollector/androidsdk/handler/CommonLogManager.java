package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogContentKeyConst;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * publicinfo
 */
public class CommonLogManager {
    private Map<String, String> kvs = new LinkedHashMap<String, String>();
    private String commonInfoString = "";

    private static class SingleInstance {
        private static CommonLogManager instance = new CommonLogManager();
    }

    public static CommonLogManager getInstance() {
        return SingleInstance.instance;
    }

    private CommonLogManager() {
    }

    public void init(AppCommonLog acl) {
        if (acl != null) {
            kvs.clear();
            append(LogContentKeyConst.UUID, acl.getUuid());
            append(LogContentKeyConst.IMEI, acl.getImei());
            append(LogContentKeyConst.UID, acl.getUserid());
            append(LogContentKeyConst.APPID, acl.getAppid());
            append(LogContentKeyConst.APPVERSION, acl.getAppVersion());
            append(LogContentKeyConst.CHANNELID, acl.getChannelid());
            append(LogContentKeyConst.UA, acl.getUa());
            append(LogContentKeyConst.SDKVER, acl.getSdkver());
            append(LogContentKeyConst.OS, acl.getOs());
            append(LogContentKeyConst.OSV, acl.getOsv());
            append(LogContentKeyConst.RES, acl.getRes());
            append(LogContentKeyConst.IDFA, acl.getIdfa());

            transferToString();
        }
    }

    public void appendKvMap(Map<String, String> map) {
        if (!CheckNullUtil.isNull(map)) {
            kvs.putAll(map);
            transferToString();
        }
    }


    public void clear() {
        kvs.clear();
        commonInfoString = "";
    }

    private void append(String key, String value) {
        if (!CheckNullUtil.isEmpty(key)) {
            String s = value;
            if (CheckNullUtil.isEmpty(value))
                s = GlobalConsts.BLANK_PLACEHOLDER;
            kvs.put(key, s);
        }
    }

    private void transferToString() {
        LogContent lc = new LogContent(null, null, null);
        lc.clear();
        lc.appendKvMap(kvs);
        commonInfoString = "58RALSARIO_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN \u0001" + lc.toString() + "\r\n";
    }

    public String getCommonInfoString() {
        return commonInfoString;
    }

}

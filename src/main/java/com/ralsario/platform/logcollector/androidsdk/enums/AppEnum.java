/*
 * Lists the client apps, each with a display name, a numeric string code and a log root path, all
 * fixed at construction and read through getters only.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * app 名称
 */
public enum AppEnum {
    /**
     * Constructor arguments are, in order, name, code and log root path; the codes run from "1" to
     * "7".
     */
    JiaZhengUserClient("家政用户端", "1", "jzuc5djlcs"),
    JiaZhengBusinessClient("家政商家端", "2", "jzbc5djlcs"),
    SuYunUserClient("速运用户端", "3", "syuc5djlcs"),
    SuYunBusinessClient("速运商家端", "4", "sybc5djlcs"),
    MeiJiaBusinessClient("美甲商家端", "5", "mjbc5djlcs"),
    BaoMuBusinessClient("保姆商家端", "6", "bmbc5djlcs"),
    JingJiRenBusinessClient("经纪人商家端", "7", "jjrbc5djlc");

    private String name;
    private String code;
    private String logRootPath;
    AppEnum(String name, String code, String logRootPath){
        this.name = name;
        this.code = code;
        this.logRootPath = logRootPath;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLogRootPath() {
        return logRootPath;
    }
}

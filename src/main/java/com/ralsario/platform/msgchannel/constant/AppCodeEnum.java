/*
 * Enumerates the client apps by numeric code with a display description, and resolves a code back
 * to its constant by scanning all values.
 */
package com.ralsario.platform.msgchannel.constant;

/**
 * 平台应用码
 * 
 */
public enum AppCodeEnum {

    /**
     * 各平台的应用码
     */
    MAIN_APP(101, "示例主App"),

    JZ_SJD(201, "家政商家端（小时工）"),

    JZ_BMD(202, "保姆商家端"),

    LR_SJD(301, "丽人商家端"),

    SY_YHD(401, "速运用户端"),

    SY_SJD(402, "速运司机端"),

    SU_DT(403, "速运地推端"),

    C2C_SJD(501, "c2c商家端");

    private int appCode;
    private String description;

    AppCodeEnum(int code, String decription) {
        this.appCode = code;
        this.description = decription;
    }

    /**
     * 根据应用码得到AppCodeEnum对象
     * 
     * @param id
     *            应用码
     */
    public static AppCodeEnum getAppByCode(int id) {
        // Linear scan in declaration order; a code matching no constant, for example 999, returns
        // null, so callers must check.
        for (AppCodeEnum app : AppCodeEnum.values()) {
            if (id == app.getAppcode()) {
                return app;
            }
        }
        return null;
    }

    public int getAppcode() {
        return appCode;
    }

    /**
     * Changes the code on the shared enum constant for the whole process, and later getAppByCode
     * lookups match the new value.
     */
    public void setAppcode(int code) {
        this.appCode = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Lists the command codes carried in packet headers, 1 to 8, each with a description, and maps a
 * header code back to its constant.
 */
package com.ralsario.platform.msgchannel.constant;

/**
 * 需要处理消息命令枚举类
 * 
 */
public enum CommandEnum {

    /**
     * 登录
     */
    LOGIN(1, "登陆"),

    /**
     * 注销
     */
    LOGOUT(2, "登出"),

    /**
     * 发送客户消息
     */
    C2S(3, "c2s"),

    /**
     * 推送消息
     */
    S2C(4, "s2c"),

    /**
     * 踢出
     */
    KICK_OUT(5, "踢出"),

    /**
     * 心跳
     */
    KEEP_ALIVE(6, "心跳"),

    /**
     * 聊天消息
     */
    C2C(7, "聊天消息"),

    /**
     * 拉取离线消息
     */
    PULL(8, "拉取离线消息");




    CommandEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * 消息命令类型
     */
    private int code;

    /**
     * 消息描述
     */
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 根据消息命令得到Command对象
     * 
     * @param code
     *            消息命令
     */
    public static CommandEnum getByCode(int code) {
        // Returns the first constant whose code equals the argument, or null when none does;
        // IMControlManager passes this result straight to the notify callback, so that callback
        // can receive null for an unknown command.
        for (CommandEnum command : CommandEnum.values()) {
            if (command.getCode() == code) {
                return command;
            }
        }
        return null;
    }
}

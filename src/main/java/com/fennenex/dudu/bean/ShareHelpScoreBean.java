/*
 * Describes one step with a name, an icon link and a jump address, stored as strings with plain
 * accessors. ShareHelpScoreResultBean holds these steps by key.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * iocnurl	String	图标链接
 * jumpurl	String	跳转地址
 * name	String	步骤名称
 */
public class ShareHelpScoreBean implements Serializable{

    private String name;
    private String iocnurl;
    private String jumpurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIocnurl() {
        return iocnurl;
    }

    public void setIocnurl(String iocnurl) {
        this.iocnurl = iocnurl;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}

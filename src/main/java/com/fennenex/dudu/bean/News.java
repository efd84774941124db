/*
 * Stores the fields of one news entry (id, title, content, URL, picture URL, push time and end
 * type), with no logic beyond getters and setters.
 */
package com.fennenex.dudu.bean;

/**
 * Nothing here sets fields on creation, so each string stays null and each number 0 until its
 * setter is called.
 */
public class News {

    private String id;
    private String titleAndr;
    private String contentAndr ;
    private String urlAndr ;
    /**
     * Kept as a raw long; no unit or conversion is applied here.
     */
    private long pushTime ;
    private String picurl ;
    private int endType;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitleAndr(String titleAndr) {
        this.titleAndr = titleAndr;
    }

    public void setContentAndr(String contentAndr) {
        this.contentAndr = contentAndr;
    }

    public void setUrlAndr(String urlAndr) {
        this.urlAndr = urlAndr;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getId() {
        return id;
    }

    public String getTitleAndr() {
        return titleAndr;
    }

    public String getContentAndr() {
        return contentAndr;
    }

    public String getUrlAndr() {
        return urlAndr;
    }

    public long getPushTime() {
        return pushTime;
    }

    public String getPicurl() {
        return picurl;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }
}

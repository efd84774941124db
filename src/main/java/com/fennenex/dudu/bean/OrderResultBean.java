/*
 * Stores the values of an order result: a notice flag with its message and image URL, an order
 * status message with its image URL, and the comment, prompt and button texts. It has plain
 * accessors and no logic.
 */
package com.fennenex.dudu.bean;

/**
 * 预约成功更多服务状态
 *
 */
public class OrderResultBean {

    /**
     * Held as an int with no values defined here; it is 0 until setNoticeFlag is called.
     */
    private int noticeFlag;
    private String noticeMsg;
    private String noticeImgUrl;
    private String orderStatusMsg;
    private String orderStatusImgUrl;
    private String commentMsg;
    private String promptMsg;
    private String orderViewBtn;

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getNoticeImgUrl() {
        return noticeImgUrl;
    }

    public void setNoticeImgUrl(String noticeImgUrl) {
        this.noticeImgUrl = noticeImgUrl;
    }

    public String getOrderStatusMsg() {
        return orderStatusMsg;
    }

    public void setOrderStatusMsg(String orderStatusMsg) {
        this.orderStatusMsg = orderStatusMsg;
    }

    public String getOrderStatusImgUrl() {
        return orderStatusImgUrl;
    }

    public void setOrderStatusImgUrl(String orderStatusImgUrl) {
        this.orderStatusImgUrl = orderStatusImgUrl;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    /**
     * The coupon accessors read and write promptMsg. There is no separate coupon field, so
     * getCouponMsg returns whatever setCouponMsg stored there.
     */
    public String getCouponMsg() {
        return promptMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.promptMsg = couponMsg;
    }

    public String getOrderViewBtn() {
        return orderViewBtn;
    }

    public void setOrderViewBtn(String orderViewBtn) {
        this.orderViewBtn = orderViewBtn;
    }
}

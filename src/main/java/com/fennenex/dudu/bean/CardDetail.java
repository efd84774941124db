/*
 * Plain holder for one card-detail row: an int type with its display name, an ordering value, a
 * discount and a service id; toString prints all five fields for logging.
 */
package com.fennenex.dudu.bean;

/**
 * 会员卡详情
 */
public class CardDetail {

    private int type;
    private String typeName;
    private int order;
    /**
     * Kept as a String, so no numeric parsing or range check happens here.
     */
    private String discount;
    private int serviceId;

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getOrder() {
        return order;
    }

    public String getDiscount() {
        return discount;
    }

    public int getServiceId() {
        return serviceId;
    }

    @Override
    public String toString() {
        return "CardDetail{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", order=" + order +
                ", discount='" + discount + '\'' +
                ", serviceId=" + serviceId +
                '}';
    }
}

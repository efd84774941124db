/*
 * Collects what is needed to place an order: address and coordinates, contact phone, chosen time,
 * chosen styles and add-ons, manicurist, shop, coupon and pay type. Several setters fill other
 * fields as a side effect. The AddressVo overload of setAddress fills the phone from the current
 * User, setAppointmentChoosedTime recomputes startDate and startTime, and setStyleVoList rebuilds
 * the comma-joined styleIds. Chosen add-ons live in a lazily created list that callers fill
 * through its getter, and the price, id and name helpers fold that list into a total or into
 * joined strings.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单参数模型类
 */
public class OrderParamsVo implements Serializable {
    private static final long serialVersionUID = 433281903026640071L;


    private String address;
    private String addressDetail;
    private String longitude;
    private String latitude;
    private String cellPhone;
    private String distance;
    private String startDate;
    private String startTime;
    /**
     * nickName and userNotes start as empty strings, so reading them before any setter runs yields
     * "" rather than null.
     */
    private String nickName = "";
    private String userNotes = "";

    private String ce_coupon_type;

    public String getCe_coupon_type() {
        return ce_coupon_type;
    }

    public void setCe_coupon_type(String ce_coupon_type) {
        this.ce_coupon_type = ce_coupon_type;
    }


    /**
     * 预约的时间
     */
    private String appointmentChoosedTime;

    private String ce_id;

    private List<StyleVo> styleVoList;
    /**
     * Only setStyleVoList writes this field, and it stays "" until a list with items is given.
     */
    private String styleIds = "";
    /**
     * 参与订单的美甲师
     */
    private TimeSheetManicuritVo timeSheetManicuritVo;

    private String shopId;
    private String order_type ;


    /**
     * The pay type is OFFLINE until setmPaytype is called.
     */
    private PayType mPaytype = PayType.OFFLINE;

    public PayType getmPaytype() {
        return mPaytype;
    }

    public void setmPaytype(PayType mPaytype) {
        this.mPaytype = mPaytype;
    }

    /**
     * 固定的美甲师
     */
    private ManicuristVo fixed_manicursit;

    public ManicuristVo getFixed_manicursit() {
        return fixed_manicursit;
    }

    public void setFixed_manicursit(ManicuristVo fixed_manicursit) {
        this.fixed_manicursit = fixed_manicursit;
    }

    public String getCe_id() {
        return ce_id;
    }

    public void setCe_id(String ce_id) {
        this.ce_id = ce_id;
    }

    private String verifyCode;
    private String instant_code;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserNotes() {
        return userNotes;
    }

    public void setUserNotes(String userNotes) {
        this.userNotes = userNotes;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * 开始时间
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Copies the address name info, number and coordinates from the AddressVo, or blanks all four
     * to "" when it is null. On both branches it then overwrites cellPhone with the mobile number
     * of the User singleton, replacing any phone set earlier.
     */
    public void setAddress(AddressVo addressVo) {
        if (addressVo == null) {
            setAddress("");
            setAddressDetail("");
            setLatitude("");
            setLongitude("");
        } else {
            setAddress(addressVo.getAddressNameInfo());
            setAddressDetail(addressVo.getAddressNO());
            setLatitude(addressVo.getLatitude());
            setLongitude(addressVo.getLongtitude());
        }

        setCellPhone(User.getInstance().getMobile());
    }

    public String getAppointmentChoosedTime() {
        return appointmentChoosedTime;
    }

    /**
     * This is the only setter that keeps the three time fields in step: setStartDate and
     * setStartTime change one field and leave appointmentChoosedTime as it was.
     */
    public void setAppointmentChoosedTime(String appointmentChoosedTime) {
        this.appointmentChoosedTime = appointmentChoosedTime;
        startDate = DateTimeUtil.convertFormat1(appointmentChoosedTime);
        startTime = DateTimeUtil.convertFormat2(appointmentChoosedTime);
    }


    /**
     * 获取选择的款式-StyleVoList
     */
    public List<StyleVo> getStyleVoList() {
        return styleVoList;
    }

    public void setStyleVoList(List<StyleVo> styleVoList) {
        this.styleVoList = styleVoList;
        // styleIds is reset before the rebuild, so a null or empty list leaves it as "" rather
        // than keeping the previous join.
        styleIds = "";
        if (this.styleVoList != null && this.styleVoList.size() > 0) {
            for (int count = 0; count < styleVoList.size(); count++) {
                StyleVo item = styleVoList.get(count);

                // The first id is added bare and each later one gets a leading comma, so ids 7, 9
                // and 12 produce "7,9,12" with no separator at either end.
                if (count == 0) {
                    styleIds += item.getId();
                } else {
                    styleIds += "," + item.getId();
                }
            }
        }
    }

    /**
     * Returns the first chosen style. styleVoList must already be set to a non-empty list, because
     * get(0) throws on an empty list.
     */
    public StyleVo getStyelVo() {
        return styleVoList.get(0);
    }


    public String getStyleIds() {
        return styleIds;
    }


    /**
     * 美甲师
     */
    public TimeSheetManicuritVo getTimeSheetManicuritVo() {
        return timeSheetManicuritVo;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }


    public void setTimeSheetManicuritVo(TimeSheetManicuritVo timeSheetManicuritVo) {
        this.timeSheetManicuritVo = timeSheetManicuritVo;
    }

    public String getInstant_code() {
        return instant_code;
    }

    public void setInstant_code(String instant_code) {
        this.instant_code = instant_code;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * 所选定的附加项目
     */
    private List<StyleVo.AdditionModule> choosedAdditions;

    /**
     * The list is created on first access, so this getter never returns null. Callers add the
     * chosen add-on modules directly to the returned list, and the three helpers below read it.
     */
    public List<StyleVo.AdditionModule> getChoosedAdditions() {
        if (choosedAdditions == null)
            choosedAdditions = new ArrayList<StyleVo.AdditionModule>();
        return choosedAdditions;
    }

    /**
     * Adds up the price of every item in every chosen module and skips modules whose item list is
     * null or empty. For example, one module with items priced 20 and 5.5 plus one empty module
     * gives 25.5, and no modules give 0.
     */
    public double getAdditionPrice() {
        double price = 0;

        for (StyleVo.AdditionModule item : getChoosedAdditions()) {
            if (item.items != null && item.items.size() > 0) {
                for (StyleAdditionVo addition : item.items) {
                    price += addition.getPrice();
                }
            }
        }

        return price;
    }

    /**
     * Joins item ids across all modules in order, appending "," after each and then trimming the
     * last one. Items 3 and 8 give "3,8", and no items give "".
     */
    public String getChoosedAdditionIds() {
        StringBuilder sb = new StringBuilder();

        for (StyleVo.AdditionModule item : getChoosedAdditions()) {
            if (item.items != null) {
                for (StyleAdditionVo addition : item.items) {
                    sb.append(addition.getId());
                    sb.append(",");
                }
            }
        }

        // drop the trailing separator
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    /**
     * Walks the modules the same way as getChoosedAdditionIds but joins names with "+", so items
     * named A and B give "A+B".
     */
    public String getChoosedAdditionNames() {
        StringBuilder sb = new StringBuilder();

        for (StyleVo.AdditionModule item : getChoosedAdditions()) {
            if (item.items != null) {
                for (StyleAdditionVo addition : item.items) {
                    sb.append(addition.getName());
                    sb.append("+");
                }
            }
        }

        // drop the trailing separator
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

}

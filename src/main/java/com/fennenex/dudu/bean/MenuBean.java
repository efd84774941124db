/*
 * Holds one menu entry (id, price, name, state, info text, jump target and icons), filled from a
 * JSON object by parseJson and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor form a pair, and CREATOR is what Android calls to rebuild single
 * objects and arrays from a Parcel. typeName and mainType are never read from JSON. They only
 * carry values given through their setters, and parceling keeps them.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MenuBean implements Parcelable {

    private String pid;
    private String price;
    private String name;
    private int state;
    private String info;
    private String typeName;
    /**
     * Holds the JSON "type" value; it is reached through getJumpType and setJumpType and printed
     * as "type" by toString.
     */
    private int type;
    private String icon;
    private String serviceTypeTitle;
    private String jump;
    private String jumpUrl;
    private String smallIcon;
    private int mainType;

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setServiceTypeTitle(String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getJumpType() {
        return type;
    }

    public void setJumpType(int type) {
        this.type = type;
    }

    public MenuBean() {
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with MenuBean(Parcel): two ints, nine strings, mainType, then
        // typeName. A new field must be written and read at the same position.
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeString(this.pid);
        dest.writeString(this.price);
        dest.writeString(this.name);
        dest.writeString(this.info);
        dest.writeString(this.icon);
        dest.writeString(this.serviceTypeTitle);
        dest.writeString(this.jump);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.smallIcon);
        dest.writeInt(this.mainType);
        dest.writeString(this.typeName);
    }

    /**
     * Uses optString and optInt, so a missing key gives an empty string or 0 instead of an
     * exception, and every call overwrites all eleven listed fields. The JSON keys are lower case:
     * "servicetypetitle" fills serviceTypeTitle and "jumpurl" fills jumpUrl. typeName and mainType
     * are left as they were. A null json throws NullPointerException at the first call.
     */
    public void parseJson(JSONObject json) {
        setPid(json.optString("pid"));
        setName(json.optString("name"));
        setInfo(json.optString("info"));
        setPrice(json.optString("price"));
        setState(json.optInt("state"));
        setJumpType(json.optInt("type"));
        setIcon(json.optString("icon"));
        setServiceTypeTitle(json.optString("servicetypetitle"));
        setJump(json.optString("jump"));
        setJumpUrl(json.optString("jumpurl"));
        setSmallIcon(json.optString("smallicon"));
    }

    /**
     * A Parcel carries no field names, so reads that fall out of step would silently swap values
     * of the same type, for example pid and price.
     */
    protected MenuBean(Parcel in) {
        this.state = in.readInt();
        this.type = in.readInt();
        this.pid = in.readString();
        this.price = in.readString();
        this.name = in.readString();
        this.info = in.readString();
        this.icon = in.readString();
        this.serviceTypeTitle = in.readString();
        this.jump = in.readString();
        this.jumpUrl = in.readString();
        this.smallIcon = in.readString();
        this.mainType = in.readInt();
        this.typeName = in.readString();
    }

    /**
     * Android uses this creator to rebuild MenuBean objects, and arrays of them, from a Parcel.
     */
    public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel source) {
            return new MenuBean(source);
        }

        @Override
        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    /**
     * Prints typeName before mainType, the reverse of the parcel order; this has no effect on
     * parceling.
     */
    @Override
    public String toString() {
        return "MenuBean{" +
                "pid='" + getPid() + '\'' +
                ", price='" + getPrice() + '\'' +
                ", name='" + getName() + '\'' +
                ", state=" + getState() +
                ", info='" + getInfo() + '\'' +
                ", type=" + getJumpType() +
                ", icon='" + icon + '\'' +
                ", serviceTypeTitle='" + serviceTypeTitle + '\'' +
                ", jump='" + jump + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                ", typeName='" + typeName + '\'' +
                ", mainType=" + mainType +
                '}';
    }
}

/*
 * Describes one entry of the home menu: a parent category's fields plus, optionally, one service
 * taken from that category's "itemlist" array. The three-argument parseJson fills the parent data
 * and the child at a given index, and copies the parent name according to showMode. The
 * two-argument parseJson fills the parent data alone. The text "null" in most child strings is
 * turned into an empty string by nullToEmpty. The bean is Parcelable: writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds the bean on the receiving side.
 */
package com.fennenex.dudu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennenex.android.lib.commons.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 menuBean类
 *
 */
public class NewMenuBean implements Parcelable {

    /**
     * Stays null for a child parsed with SHOW_DIRECT, or with SHOW_CHILD_WITH_TITLE at any index
     * other than 0. The two-argument parseJson reads it first of all.
     */
    private String parentName;
    private String parentId;
    private int classification;
    private int categoryType;
    private int parentJumpType;
    private int spreadStyle;        //展开样式【spreadstyle】
    private String parentNote;      //类别副标题（点击标题出现） 【parentarr中note】

    private String name;            //服务名称（主标题）
    private String id;              //PID【pid】
    private String note;            //服务描述（副标题）
    private String price;           //服务价格【price】
    private String priceUnion;      //服务描述（副标题）下的文字组合
    private int logicId;            //服务ID（路由跳转用）
    private int jumpType;          //native h5 两个跳转
    private String serviceTypeTitle;//service、logic标记
    private String noteTextColor;   //note字体颜色

    /**
     * Filled from the child's "jumpurl" by the three-argument parseJson, or from the parent's own
     * "jumpurl" by the two-argument one, where a missing key yields an empty string.
     */
    private String jumpUrl;

    private String iconUrl;         //图标
    private String iconColor;       //图标颜色

    private String smallIconUrl;    //可跳转文字图标
    private String smallIconColor;

    private String tagText;
    private String tagColor;

    /**
     * Filled from the child's "encryptkey" key or from the parent's "key" key, in each case only
     * when that key exists.
     */
    private String encryptkey;
    private String phone;           //快速咨询的电话


    /**
     * Values for the showMode argument of parseJson; they decide whether a child copies the parent's
     * name.
     */
    public static final int SHOW_DIRECT = 1;
    public static final int SHOW_CHILD_NO_TITLE = 2;
    public static final int SHOW_CHILD_WITH_TITLE = 3;

    //spreadstyle = 1 一行1个
    public static final int SPREAD_ONE_COLUMN = 1;
    //spreadstyle = 2 一行2个
    public static final int SPREAD_TWO_COLUMN = 2;
    //spreadstyle = 3 一行3个
    public static final int SPREAD_THREE_COLUMN = 3;


    /**
     * 解析 parentbean 和 childbean
     *
     * @param json
     * @param index itemlist数组索引
     */
    public void parseJson(JSONObject json, int index, int showMode) {
        // Every read here uses get*, which throws JSONException on a missing key, a wrong type or
        // an out-of-range index. The catch then ends parsing and keeps whatever was set before.
        // For example, a missing "spreadstyle" leaves parentId through categoryType set, but no
        // child fields and no parentName, because the showMode switch runs last.
        try {
            setParentId(json.getString("id"));
            // The parent's jumptype goes to parentJumpType and the child's jumptype further down
            // goes to jumpType, so the two never overwrite each other.
            setParentJumpType(json.getInt("jumptype"));
            setParentNote(json.getString("note"));
            setClassification(json.getInt("classification"));
            setCategoryType(json.getInt("categorytype"));
            setSpreadStyle(json.getInt("spreadstyle"));
            // Without "itemlist" no child field is touched, but the switch below still runs and
            // can set parentName.
            if (json.has("itemlist")) {
                JSONArray jsonArray = json.getJSONArray("itemlist");
                // index must lie inside the itemlist array; index 3 on a three-item list throws
                // here, and nothing below is read.
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                setName(jsonObject.getString("name"));
                setId(jsonObject.getString("id"));
                // name, id, price and note are stored as read, without nullToEmpty.
                setPrice(jsonObject.getString("price"));
                // Android's org.json returns a JSON null read with getString as the text "null";
                // nullToEmpty turns exactly that text into an empty string and keeps longer
                // values as they are.
                setPriceUnion(nullToEmpty(jsonObject.getString("priceunion")));
                setNote(jsonObject.getString("note"));
                // A value that getInt cannot turn into an int throws here and leaves every later
                // child field unset.
                setLogicId(jsonObject.getInt("logicid"));
                setJumpType(jsonObject.getInt("jumptype"));
                setJumpUrl(nullToEmpty(jsonObject.getString("jumpurl")));
                setServiceTypeTitle(nullToEmpty(jsonObject.getString("servicetypetitle")));
                setNoteTextColor(nullToEmpty(jsonObject.getString("notetextcolor")));
                // iconurl goes through StringUtils.isEmptyNull instead of nullToEmpty; when
                // that check is true the icon URL becomes empty.
                setIconUrl(!StringUtils.isEmptyNull(jsonObject.getString("iconurl")) ? jsonObject.getString("iconurl") : "");
                setIconColor(nullToEmpty(jsonObject.getString("iconcolor")));
                setSmallIconUrl(nullToEmpty(jsonObject.getString("smalliconurl")));
                setSmallIconColor(nullToEmpty(jsonObject.getString("smalliconcolor")));
                setTagText(nullToEmpty(jsonObject.getString("tagtext")));
                setTagColor(nullToEmpty(jsonObject.getString("tagcolor")));
                // encryptkey and phone are guarded by has, so their absence keeps the earlier
                // values (null on a new bean) instead of ending the parse.
                if (jsonObject.has("encryptkey"))
                    setEncryptkey(jsonObject.getString("encryptkey"));
                if (jsonObject.has("phone"))
                    setPhone(jsonObject.getString("phone"));
            }
            // SHOW_CHILD_NO_TITLE copies the parent name onto every child. SHOW_CHILD_WITH_TITLE
            // copies it only onto index 0, so only the first child carries the title. Any other
            // showMode, including SHOW_DIRECT, does not set parentName.
            switch (showMode) {
                case SHOW_CHILD_NO_TITLE:
                    // Reads the parent's "name"; the child's own name is already in name.
                    setParentName(json.getString("name"));
                    break;
                case SHOW_CHILD_WITH_TITLE:
                    if (index == 0) {
                        setParentName(json.getString("name"));
                    }
                // SHOW_CHILD_WITH_TITLE falls through to here after its index check; default only
                // breaks, so the fall-through changes nothing.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the parent fields and leaves child fields such as name, id and price untouched.
     * "name" is read first, so parentName is set before any later key can fail. jumpurl uses
     * optString, so a missing key yields an empty string instead of an exception, and "key" feeds
     * encryptkey only when present.
     */
    public void parseJson(JSONObject json, int showMode) {
        try {
            setParentName(json.getString("name"));
            setParentId(json.getString("id"));
            setParentJumpType(json.getInt("jumptype"));
            setParentNote(json.getString("note"));
            setClassification(json.getInt("classification"));
            setCategoryType(json.getInt("categorytype"));
            setSpreadStyle(json.getInt("spreadstyle"));
            setJumpUrl(nullToEmpty(json.optString("jumpurl")));
            if (json.has("key")) {
                setEncryptkey(json.getString("key"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison is case-sensitive and exact: "null" becomes "", while "NULL" and "nullable"
     * stay as they are. A null argument is returned as null, because equals on the literal returns
     * false for null.
     */
    private static String nullToEmpty(String value) {
        return "null".equals(value) ? "" : value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnion() {
        return priceUnion;
    }

    public void setPriceUnion(String priceUnion) {
        this.priceUnion = priceUnion;
    }

    public int getLogicId() {
        return logicId;
    }

    public void setLogicId(int logicId) {
        this.logicId = logicId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public void setServiceTypeTitle(String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    public String getNoteTextColor() {
        return noteTextColor;
    }

    public void setNoteTextColor(String noteTextColor) {
        this.noteTextColor = noteTextColor;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getSmallIconColor() {
        return smallIconColor;
    }

    public void setSmallIconColor(String smallIconColor) {
        this.smallIconColor = smallIconColor;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getParentJumpType() {
        return parentJumpType;
    }

    public void setParentJumpType(int parentJumpType) {
        this.parentJumpType = parentJumpType;
    }

    public int getSpreadStyle() {
        return spreadStyle;
    }

    public void setSpreadStyle(int spreadStyle) {
        this.spreadStyle = spreadStyle;
    }

    public String getParentNote() {
        return parentNote;
    }

    public void setParentNote(String parentNote) {
        this.parentNote = parentNote;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 25 values: two strings, four ints, six strings, two ints and eleven strings.
        // NewMenuBean(Parcel) must read the same sequence, so a new field has to go at the same
        // position in both.
        dest.writeString(this.parentName);
        dest.writeString(this.parentId);
        dest.writeInt(this.classification);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.parentJumpType);
        dest.writeInt(this.spreadStyle);
        dest.writeString(this.parentNote);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.note);
        dest.writeString(this.price);
        dest.writeString(this.priceUnion);
        dest.writeInt(this.logicId);
        dest.writeInt(this.jumpType);
        dest.writeString(this.serviceTypeTitle);
        dest.writeString(this.noteTextColor);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconColor);
        dest.writeString(this.smallIconUrl);
        dest.writeString(this.smallIconColor);
        dest.writeString(this.tagText);
        dest.writeString(this.tagColor);
        dest.writeString(this.encryptkey);
        dest.writeString(this.phone);
    }

    /**
     * Mirrors writeToParcel value by value. A Parcel carries no names, so one read out of place
     * would shift every later value into the wrong field.
     */
    protected NewMenuBean(Parcel in) {
        this.parentName = in.readString();
        this.parentId = in.readString();
        this.classification = in.readInt();
        this.categoryType = in.readInt();
        this.parentJumpType = in.readInt();
        this.spreadStyle = in.readInt();
        this.parentNote = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.note = in.readString();
        this.price = in.readString();
        this.priceUnion = in.readString();
        this.logicId = in.readInt();
        this.jumpType = in.readInt();
        this.serviceTypeTitle = in.readString();
        this.noteTextColor = in.readString();
        this.jumpUrl = in.readString();
        this.iconUrl = in.readString();
        this.iconColor = in.readString();
        this.smallIconUrl = in.readString();
        this.smallIconColor = in.readString();
        this.tagText = in.readString();
        this.tagColor = in.readString();
        this.encryptkey = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android calls this to rebuild beans, and arrays of beans, from a Parcel.
     */
    public static final Creator<NewMenuBean> CREATOR = new Creator<NewMenuBean>() {
        @Override
        public NewMenuBean createFromParcel(Parcel source) {
            return new NewMenuBean(source);
        }

        @Override
        public NewMenuBean[] newArray(int size) {
            return new NewMenuBean[size];
        }
    };

    /**
     * Used for beans filled through parseJson or the setters; every field starts null or 0.
     */
    public NewMenuBean() {

    }

    @Override
    public String toString() {
        // Lists every field in parcel order.
        return "NewMenuBean{" +
                "parentName='" + parentName + '\'' +
                ", parentId='" + parentId + '\'' +
                ", classification=" + classification +
                ", categoryType=" + categoryType +
                ", parentJumpType=" + parentJumpType +
                ", spreadStyle=" + spreadStyle +
                ", parentNote='" + parentNote + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", note='" + note + '\'' +
                ", price='" + price + '\'' +
                ", priceUnion='" + priceUnion + '\'' +
                ", logicId=" + logicId +
                ", jumpType=" + jumpType +
                ", serviceTypeTitle='" + serviceTypeTitle + '\'' +
                ", noteTextColor='" + noteTextColor + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", smallIconUrl='" + smallIconUrl + '\'' +
                ", smallIconColor='" + smallIconColor + '\'' +
                ", tagText='" + tagText + '\'' +
                ", tagColor='" + tagColor + '\'' +
                ", encryptkey='" + encryptkey + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}

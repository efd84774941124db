/*
 * Models one style as sent by the server: pricing, timing, images, sharing texts, manicurist ids,
 * add-on modules and activities. The JSON constructor fills every field from a single object, and
 * parseStyleVoList applies it to each object in a JSON array. Nested AdditionModule objects group
 * selectable add-on items, which OrderParamsVo reads to price and label an order. Most members are
 * plain accessors; getImageUrlMid is the exception and turns a relative path into a full URL.
 */
package com.fennenex.dudu.order.model;

import android.text.TextUtils;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.model.Exif;
import com.fennenex.dudu.model.StyleActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleVo implements Serializable {
    private static final long serialVersionUID = 4924237456498022792L;

    /**
     * _id	id
     */
    private String id;
    /**
     * name	款式名称
     */
    private String name;
    /**
     * category_id	分类ID
     */
    private int categoryId;
    /**
     * description	款式描述
     */
    private String description;
    /**
     * time	服务耗时
     */
    private int time;
    /**
     * kept_time	保持时间
     */
    private int keptTime;
    /**
     * price	价格
     */
    private String price;
    /**
     * original_price	原价
     */
    private int originalPrice;
    /**
     * image	款式图片
     */
    private String imageUrl;
    /**
     * image_mid_url	中图相应服务端存储路径
     */
    private String imageUrlMid;
    /**
     * url	款式下单链接
     */
    private String styleUrl;

    /**
     * 赞的个数
     */
    private int like_number;

    /**
     * 预订量
     */
    private int orders_amount;

    /**
     * Groups add-on items under one id and name. When the JSON constructor gets a non-null object,
     * items is always created, and it is empty when "items" is missing or empty. When json is null
     * all three fields stay null, which is why OrderParamsVo's helpers skip modules whose items is
     * null.
     */
    public static class AdditionModule implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public List<StyleAdditionVo> items;

        public AdditionModule() {
        }

        public AdditionModule(JSONObject json) {
            if (json != null) {
                id = json.optString("_id");
                name = json.optString("name");
                JSONArray items_json = json.optJSONArray("items");
                items = new ArrayList<StyleAdditionVo>();
                if (items_json != null && items_json.length() > 0) {
                    for (int i = 0; i < items_json.length(); i++) {
                        items.add(new StyleAdditionVo(items_json.optJSONObject(i)));
                    }
                }
            }
        }
    }

    /**
     * 美甲师ids
     */
    private String manicuristIds;

    private String shareWXTitle;// 微信联接的标题

    private String shareWXContent;// 微信联接的内容

    private String shareWXCircle;// 微信朋友圈联接的内容

    private String shareWB;// 微博联接的内容

    /**
     * 微博的url
     */
    private String shareWBUrl;

    /**
     * 微信的url
     */
    private String shareWXUrl;

    private Exif exif;
    /**
     * Only setAdditionList sets this field; the JSON constructor fills additions instead.
     */
    private ArrayList<StyleAdditionVo> additionList;
    private String additionIds = "";
    private String[] images;

    public List<StyleActivity> getStyleActivity() {
        return styleActivity;
    }

    public void setStyleActivity(List<StyleActivity> styleActivity) {
        this.styleActivity = styleActivity;
    }

    /**
     * The list is created eagerly, so the constructor can append activities to it and
     * getStyleActivity returns an empty list when none were sent.
     */
    private List<StyleActivity> styleActivity = new ArrayList<StyleActivity>();


    public StyleVo() {
    }

    /**
     * Missing keys fall back to the org.json defaults: "" for strings and 0 for numbers.
     */
    public StyleVo(JSONObject obj) throws JSONException {
        id = obj.optString("_id");
        try {
            // The name is URL-decoded as UTF-8, which also turns "+" into a space. If decoding
            // fails, the exception is printed and name stays null.
            name = URLDecoder.decode(obj.optString("name"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        categoryId = obj.optInt("category_id");
        description = obj.optString("description");
        time = obj.optInt("time");
        keptTime = obj.optInt("kept_time");
        price = obj.optString("price");
        originalPrice = obj.optInt("original_price");
        imageUrl = obj.optString("image");
        imageUrlMid = obj.optString("image_mid_url");
        styleUrl = obj.optString("url");
        like_number = obj.optInt("like_number", 0);
        // orders_amount is assigned only when the key exists, so a missing key leaves the field
        // default of 0.
        if (obj.has("orders_amount"))
            orders_amount = obj.optInt("orders_amount");

        // exif is always created here, so getExif never returns null for a parsed style. Its width
        // and height stay 0 when "exif" is absent.
        exif = new Exif();
        JSONObject exif_json = obj.optJSONObject("exif");
        if (exif_json != null) {
            exif.setHeight(exif_json.optInt("height"));
            exif.setWidth(exif_json.optInt("width"));
        }

        // The share texts and URLs are read only when "share_data" is present; otherwise all six
        // stay null.
        JSONObject share_data = obj.optJSONObject("share_data");
        if (share_data != null) {
            JSONObject weixin_json = share_data.optJSONObject("weixin");
            JSONObject weibo_json = share_data.optJSONObject("weibo");
            shareWB = weibo_json.optString("content");
            shareWXTitle = weixin_json.optString("title");
            shareWXContent = weixin_json.optString("content");
            shareWXCircle = weixin_json.optString("timeline");

            shareWBUrl = weibo_json.optString("url");
            shareWXUrl = weixin_json.optString("url");
        }

        manicuristIds = obj.optString("manicurists");
        // additions stays null when "additions" is missing or empty. Otherwise it holds one module
        // for each entry that is a JSON object, and other entries are skipped.
        JSONArray addition_array_json = obj.optJSONArray("additions");
        if (addition_array_json != null && addition_array_json.length() > 0) {
            additions = new ArrayList<AdditionModule>();
            for (int i = 0; i < addition_array_json.length(); i++) {
                JSONObject addition_json = addition_array_json.optJSONObject(i);
                if (addition_json != null) {
                    AdditionModule addition_module = new AdditionModule(addition_json);
                    additions.add(addition_module);
                }
            }
        }

        JSONArray images_array_json = obj.optJSONArray("images");
        if (images_array_json != null && images_array_json.length() > 0) {
            // images stays null when "images" is missing or empty. Otherwise the array is sized to
            // match the JSON array, and each position is read with optString.
            images = new String[images_array_json.length()];
            for (int i = 0; i < images_array_json.length(); i++) {
                images[i] = images_array_json.optString(i);
            }
        }


        // Activities are appended to the eagerly created list, so a style built here holds exactly
        // the entries of "activities", or none.
        if (obj.has("activities")) {
            JSONArray activities = obj.optJSONArray("activities");
            if (activities != null && activities.length() > 0) {
                for (int i = 0; i < activities.length(); i++) {
                    styleActivity.add(new StyleActivity(activities.optJSONObject(i)));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getKeptTime() {
        return keptTime;
    }

    public void setKeptTime(int keptTime) {
        this.keptTime = keptTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLike_number() {
        return like_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public String getImageUrlMid() {
        // Values that are null, empty or start with "http" are returned as stored. Anything else
        // is treated as a relative path, so "mid/123.jpg" becomes BASE_IMAGE_MID_URL followed by
        // "mid/123.jpg".
        if (!TextUtils.isEmpty(imageUrlMid) && !imageUrlMid.startsWith("http"))
            return MyApplication.BASE_IMAGE_MID_URL + imageUrlMid;
        return imageUrlMid;
    }

    public void setImageUrlMid(String imageUrlMid) {
        this.imageUrlMid = imageUrlMid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getManicuristIds() {
        return manicuristIds;
    }

    public void setManicuristIds(String manicuristIds) {
        this.manicuristIds = manicuristIds;
    }


    public String getShareWB() {
        return shareWB;
    }

    public void setShareWB(String shareWB) {
        this.shareWB = shareWB;
    }

    public String getShareWXTitle() {
        return shareWXTitle;
    }

    public void setShareWXTitle(String shareWXTitle) {
        this.shareWXTitle = shareWXTitle;
    }

    public String getShareWXContent() {
        return shareWXContent;
    }

    public void setShareWXContent(String shareWXContent) {
        this.shareWXContent = shareWXContent;
    }

    public String getShareWXCircle() {
        return shareWXCircle;
    }

    public void setShareWXCircle(String shareWXCircle) {
        this.shareWXCircle = shareWXCircle;
    }


    public ArrayList<StyleAdditionVo> getAdditionList() {
        return additionList;
    }

    public void setAdditionList(ArrayList<StyleAdditionVo> additionList) {
        this.additionList = additionList;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public Exif getExif() {
        return exif;
    }

    public void setExif(Exif exif) {
        this.exif = exif;
    }

    public void setOrders_amount(int orders_amount) {
        this.orders_amount = orders_amount;
    }


    /**
     * Parses JSON array text into styles and skips entries that are not objects. Any exception
     * stops parsing and returns the styles built so far, so malformed input yields an empty list
     * and the result is never null.
     */
    public static ArrayList<StyleVo> parseStyleVoList(String response) {
        ArrayList<StyleVo> styleList = new ArrayList<StyleVo>();
        try {
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        StyleVo styleVo = new StyleVo(obj);
                        styleList.add(styleVo);
                    }
                }
            }
        } catch (Exception e) {
            return styleList;

        }
        return styleList;
    }


    public List<AdditionModule> getAdditions() {
        return additions;
    }


    public void setAdditions(List<AdditionModule> additions) {
        this.additions = additions;
    }

    /**
     * Set by the JSON constructor or by setAdditions. It is null when the server sent no add-ons,
     * so callers must check it before iterating.
     */
    private List<AdditionModule> additions;

    public String getShareWBUrl() {
        return shareWBUrl;
    }

    public void setShareWBUrl(String shareWBUrl) {
        this.shareWBUrl = shareWBUrl;
    }

    public String getShareWXUrl() {
        return shareWXUrl;
    }

    public void setShareWXUrl(String shareWXUrl) {
        this.shareWXUrl = shareWXUrl;
    }
}

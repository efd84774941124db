/*
 * Builds a client-side order record from a server JSON object and exposes each value through plain
 * getters and setters. The constructor copies raw fields, URL-decodes the free-text ones, and maps
 * the server status string onto a coarse OrderSort bucket and a finer OrderStatus. That mapping
 * also uses the pay type and order type, which are parsed first. Nested coupon, style, manicurist
 * and comment objects are built by their own classes. Defaults from the field initializers survive
 * whenever the JSON lacks the matching key.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.common.OrderSort;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.common.OrderType;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.user.model.CouponVo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable{
	/**
	 * Kept fixed so that serialized Order instances stay readable after compatible class changes;
	 * changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = -3297164698002127348L;
	
	//默认值
	private boolean sentCoupon=false;
	/**
	 * Starts as an empty instance, so getManicuritVo and getEvaluateVo return an object even when
	 * the JSON has no manicuristInfo or commentInfo. The constructor replaces these only when
	 * those objects are present.
	 */
	private ManicuritVo manicuritVo = new ManicuritVo();
	private VoOrderEvaluate evaluateVo = new VoOrderEvaluate();
	/**
	 * Only an exact "WEIXIN", "ALIPAY" or "OFFLINE" paytype changes this. Any other value keeps WEIXIN.
	 */
	private PayType mPaytype = PayType.WEIXIN;
	private String userNickName = "";
	private String userNotes = "";
	private boolean canAddEvaluate = false;
	/**
	 * Kept when the JSON type is missing or matches neither INSTANT nor APPOINTMENT, so the status
	 * mapping then treats the order as INSTANT.
	 */
	private OrderType mOrderType = OrderType.INSTANT;
	private String packageName = "基础套餐";
	
	/*以下值来源于接口*/
	
	private String sign_str; //支付宝签名
	/**
	 * optInt leaves this at 0 when the time key is missing.
	 */
	private int time;
	private String id;//订单id
	/**
	 * Both this and mOrderStatus stay null when the status string matches none of the known
	 * values, including a missing status.
	 */
	private OrderSort mOrderSort; //订单大分类
	private OrderStatus mOrderStatus;//订单小类

	private String verifyCode;
	
	private String startAt;
	private String startAtTime;
	private String address;
	/**
	 * Never filled by the JSON constructor; it stays null until setmOrderAdditionalList is called.
	 */
	private ArrayList<OrderAdditional> mOrderAdditionalList;
	
	/**
	 * Left null, not an empty array, when style_ids is missing or has no elements.
	 */
	private String[] styleIds; //多个款式的id
	
	private String latitude;//美甲师定位的纬度
	private String longitude;//美甲师定位的经度
	/**
	 * optLong gives 0 when distance is missing.
	 */
	private long distance;//美甲师距离
	
	private String image;
	private String cellphone;
	private String createdAt;//下单时间
	private double realPrice;
	private double price;
	private boolean hasCoupon;//是否有赠品券
	private CouponVo coupon;
	/**
	 * Null when styles is missing or empty; otherwise holds one StyleVo per entry that is a JSON
	 * object.
	 */
	private List<StyleVo> styleVoList;
	private String styleAdditionIds;
	private String cityCode;
	private String commentImages;
	private String giftShareUrl;
	private String giftShareTitle;
	private String giftShareWords;
	private String giftShareDesc;
	private String manicurist;


/*************************************************************************************/
	public OrderSort getmOrderSort() {
		return mOrderSort;
	}
	public void setmOrderSort(OrderSort mOrderSort) {
		this.mOrderSort = mOrderSort;
	}
	public String getSign_str() {
		return sign_str;
	}
	public void setSign_str(String sign_str) {
		this.sign_str = sign_str;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public OrderStatus getmOrderStatus() {
		return mOrderStatus;
	}
	public void setmOrderStatus(OrderStatus mOrderStatus) {
		this.mOrderStatus = mOrderStatus;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public long getDistance() {
		return distance;
	}
	public void setDistance(long distance) {
		this.distance = distance;
	}
	public String getManicurist() {
		return manicurist;
	}
	public void setManicurist(String manicurist) {
		this.manicurist = manicurist;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getStartAt() {
		return startAt;
	}
	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}
	public List<StyleVo> getStyleVoList() {
		return styleVoList;
	}
	public void setStyleVoList(List<StyleVo> styleVoList) {
		this.styleVoList = styleVoList;
	}
	public ManicuritVo getManicuritVo() {
		return manicuritVo;
	}
	public void setManicuritVo(ManicuritVo manicuritVo) {
		this.manicuritVo = manicuritVo;
	}
	public boolean isSentCoupon() {
		return sentCoupon;
	}
	public void setSentCoupon(boolean sentCoupon) {
		this.sentCoupon = sentCoupon;
	}
	
	
	public String getGiftShareDesc() {
		return giftShareDesc;
	}
	public void setGiftShareDesc(String giftShareDesc) {
		this.giftShareDesc = giftShareDesc;
	}
	public String getGiftShareTitle() {
		return giftShareTitle;
	}
	public void setGiftShareTitle(String giftShareTitle) {
		this.giftShareTitle = giftShareTitle;
	}
	public CouponVo getCoupon() {
		return coupon;
	}
	public void setCoupon(CouponVo coupon) {
		this.coupon = coupon;
	}
	public PayType getmPaytype() {
		return mPaytype;
	}
	public void setmPaytype(PayType mPaytype) {
		this.mPaytype = mPaytype;
	}
	
	public String getStyleAdditionIds() {
		return styleAdditionIds;
	}
	public void setStyleAdditionIds(String styleAdditionIds) {
		this.styleAdditionIds = styleAdditionIds;
	}
	public boolean isHasCoupon() {
		return hasCoupon;
	}
	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	public String getCommentImages() {
		return commentImages;
	}
	public void setCommentImages(String commentImages) {
		this.commentImages = commentImages;
	}
	
	public String getGiftShareUrl() {
		return giftShareUrl;
	}
	public void setGiftShareUrl(String giftShareUrl) {
		this.giftShareUrl = giftShareUrl;
	}
	public String getGiftShareWords() {
		return giftShareWords;
	}
	public void setGiftShareWords(String giftShareWords) {
		this.giftShareWords = giftShareWords;
	}
	public double getRealPrice() {
		return realPrice;
	}
	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	
	public String getUserNotes() {
		return userNotes;
	}
	public void setUserNotes(String userNotes) {
		this.userNotes = userNotes;
	}
	/**
	 * 预约订单时的美甲时间
	 */
	public String getStartAtTime() {
		return startAtTime;
	}
	public void setStartAtTime(String startAtTime) {
		this.startAtTime = startAtTime;
	}
	
	/**
	 * Returns the stored array itself, so changes made by a caller show up in this order.
	 */
	public String[] getStyleIds() {
		return styleIds;
	}
	public void setStyleIds(String[] styleIds) {
		this.styleIds = styleIds;
	}
	
	public VoOrderEvaluate getEvaluateVo() {
		return evaluateVo;
	}
	public void setEvaluateVo(VoOrderEvaluate evaluateVo) {
		this.evaluateVo = evaluateVo;
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	public boolean isCanAddEvaluate() {
		return canAddEvaluate;
	}
	public void setCanAddEvaluate(boolean canAddEvaluate) {
		this.canAddEvaluate = canAddEvaluate;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Returns the stored list itself, so callers that add or remove items change this order's
	 * list.
	 */
	public ArrayList<OrderAdditional> getmOrderAdditionalList() {
		return mOrderAdditionalList;
	}
	public void setmOrderAdditionalList(
			ArrayList<OrderAdditional> mOrderAdditionalList) {
		this.mOrderAdditionalList = mOrderAdditionalList;
	}
	public OrderType getmOrderType() {
		return mOrderType;
	}
	public void setmOrderType(OrderType mOrderType) {
		this.mOrderType = mOrderType;
	}
	/**
	 * Reads every value with the opt accessors, which return empty strings, 0, false or null
	 * instead of throwing on missing keys, so a sparse object still builds an order. Step order
	 * matters: type and paytype are read before status because the status mapping depends on both.
	 */
	public Order(JSONObject data) throws JSONException {
		
        // The comparison ignores case, so "instant" or "Appointment" match; any other non-empty
        // text keeps the INSTANT default.
        String type = data.optString("type");
        if (!StringUtil.isEmpty(type)) {
            if (type.equalsIgnoreCase(OrderType.INSTANT.toString())) {
                this.mOrderType = OrderType.INSTANT;
            } else if (type.equalsIgnoreCase(OrderType.APPOINTMENT.toString())) {
                this.mOrderType = OrderType.APPOINTMENT;
            }
        }
        this.id =  data.optString("_id");
        this.realPrice = data.optDouble("real_price");
        // A zero or negative price is raised to 0.01. For example, real_price 0 or -5 becomes
        // 0.01, while 39.9 is kept. The same rule is applied to price just below.
        if (this.realPrice <= 0) {
            this.realPrice = 0.01;
        }
        this.price = data.optDouble("price");
        if (this.price <= 0) {
            this.price = 0.01;
        }
        this.time = data.optInt("time");
        // created_at is read before status because the ORDERED branch measures the payment window
        // from it. It is also read before start_at, which falls back to it.
        this.createdAt = data.optString("created_at");
        this.verifyCode = data.optString("verify_code");
        
        // Values other than WEIXIN, ALIPAY and OFFLINE, in any case, keep the current mPaytype.
        if (!StringUtil.isEmpty(data.optString("paytype"))) {
            String payTypeStr = data.optString("paytype");
            if (PayType.WEIXIN.toString().equals(payTypeStr)) {
                this.mPaytype = PayType.WEIXIN;
            } else if (PayType.ALIPAY.toString().equals(payTypeStr)) {
                this.mPaytype = PayType.ALIPAY;
            } else if (PayType.OFFLINE.toString().equals(payTypeStr)) {
                this.mPaytype = PayType.OFFLINE;
            }
        }
        // optString yields an empty string for a missing key, so status is never null. An empty
        // value matches no branch below.
        String status = data.optString("status");
        if (status.equalsIgnoreCase(OrderStatus.ORDERED.toString())) {
            this.mOrderSort = OrderSort.TOPAY;
            this.mOrderStatus = OrderStatus.ORDERED;
            // Offline orders stay TOPAY without a time limit. Any other pay type, including the
            // WEIXIN default, is checked against the payment window.
            switch (mPaytype) {
                case OFFLINE:
                    break;
                default:
                    // The remaining time is taken for a 10*60 window starting at createdAt. A
                    // result of zero or less moves the order to OTHERS/OVERDUE even though the
                    // server still reports ORDERED.
                    long remainTime = DateTimeUtil.getOrderRemainTime(this.createdAt,10*60);
                    if (remainTime <=0 ) {
                        this.mOrderSort = OrderSort.OTHERS;
                        this.mOrderStatus = OrderStatus.OVERDUE;
                    }
                    break;
            }
        } else if(status.equalsIgnoreCase(OrderStatus.PAYING.toString())){
            this.mOrderSort = OrderSort.TODONE;
            this.mOrderStatus = OrderStatus.PAYING;
        } else if(status.equalsIgnoreCase(OrderStatus.PAYED.toString())){
            this.mOrderSort = OrderSort.TODONE;
            this.mOrderStatus = OrderStatus.PAYED;
            // A PAYED order of type INSTANT is reported as INSERVICE, while an APPOINTMENT keeps
            // PAYED.
            switch (mOrderType) {
            case APPOINTMENT:
                break;
            case INSTANT:
                this.mOrderStatus = OrderStatus.INSERVICE;
                break;
            default:
                break;
            }
            
        } else if(status.equalsIgnoreCase(OrderStatus.ONROAD.toString())){
            this.mOrderSort = OrderSort.TODONE;
            this.mOrderStatus = OrderStatus.ONROAD;
            // This is the same collapse as for PAYED: an INSTANT order on the road reports
            // INSERVICE, while an APPOINTMENT keeps ONROAD.
            switch (mOrderType) {
            case APPOINTMENT:
                break;
            case INSTANT:
                this.mOrderStatus = OrderStatus.INSERVICE;
                break;
            default:
                break;
            }
        } else if(status.equalsIgnoreCase(OrderStatus.INSERVICE.toString())){
            this.mOrderSort = OrderSort.TODONE;
            this.mOrderStatus = OrderStatus.INSERVICE;
        } else if(status.equalsIgnoreCase(OrderStatus.DONE.toString())){
            this.mOrderSort = OrderSort.TODONE;
            this.mOrderStatus = OrderStatus.DONE;
        } else if(status.equalsIgnoreCase(OrderStatus.DONE_CONFIRMED.toString())){
            // DONE_CONFIRMED is the only status placed in the TOEVALUATE bucket.
            this.mOrderSort = OrderSort.TOEVALUATE;
            this.mOrderStatus = OrderStatus.DONE_CONFIRMED;
        } else if(status.equalsIgnoreCase(OrderStatus.GRADED.toString())){
            this.mOrderSort = OrderSort.OTHERS;
            this.mOrderStatus = OrderStatus.GRADED;
        } else if(status.equalsIgnoreCase(OrderStatus.CLOSED.toString())){
            this.mOrderSort = OrderSort.OTHERS;
            this.mOrderStatus = OrderStatus.CLOSED;
        } else if(status.equalsIgnoreCase(OrderStatus.OVERDUE.toString())){
            this.mOrderSort = OrderSort.OTHERS;
            this.mOrderStatus = OrderStatus.OVERDUE;
        } else if(status.equalsIgnoreCase(OrderStatus.CANCELLED.toString())){
            this.mOrderSort = OrderSort.OTHERS;
            this.mOrderStatus = OrderStatus.CANCELLED;
        } else if (status.equalsIgnoreCase(OrderStatus.UNKNOWN.toString())) {
            this.mOrderSort = OrderSort.OTHERS;
            this.mOrderStatus = OrderStatus.UNKNOWN;
        }
        this.startAt = data.optString("start_at");
        // When start_at is empty but created_at is not, the creation time stands in. For example,
        // start_at "" with created_at T gives startAt T. If both are empty, startAt stays empty.
        if (!StringUtil.isEmpty(this.createdAt) && StringUtil.isEmpty(this.startAt)) {
            this.startAt = this.createdAt;
        }
       
        // Reads the camel-case key startAt, which is distinct from start_at above; getStartAtTime
        // exposes this value.
        this.startAtTime = data.optString("startAt");
        this.cellphone = data.optString("cellphone");
		// URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters. A malformed
		// escape throws IllegalArgumentException, which is not caught here and propagates out of
		// the constructor.
		try {
			address = URLDecoder.decode(data.optString("address"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        this.image = data.optString("image");
        // The canSupplement key drives canAddEvaluate; a missing key gives false.
        this.canAddEvaluate = data.optBoolean("canSupplement");
        this.userNickName = data.optString("nickname");
		try {
			userNotes = URLDecoder.decode(data.optString("usernotes"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        this.longitude = data.optString("longitude");
        this.latitude = data.optString("latitude");
        this.distance = data.optLong("distance");
        this.manicurist = data.optString("manicurist");
        // Each element is stored through optString, so numeric ids become their string form and
        // the array length matches the JSON array.
        JSONArray style_ids = data.optJSONArray("style_ids");
        if (style_ids != null && style_ids.length() > 0) {
            this.styleIds = new String[style_ids.length()];
            for (int j = 0; j < style_ids.length(); j++) {
                styleIds[j] = style_ids.optString(j);
            }
        }
       
        // sent_coupon and can_send_coupon both read as false when missing.
        this.sentCoupon = data.optBoolean("sent_coupon");
        this.hasCoupon = data.optBoolean("can_send_coupon");
        this.styleAdditionIds = data.optString("addition_ids");
        this.cityCode = data.optString("city");
        this.commentImages = data.optString("comment_images");
        /**
         * 礼品分享信息的decode
         */
        try {
			// Each gift text is decoded in its own try block, so an encoding exception leaves only
			// that one field unset. The gift_words key feeds giftShareWords.
			giftShareDesc = URLDecoder.decode(data.optString("gift_share_desc"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        try {
			giftShareTitle = URLDecoder.decode(data.optString("gift_share_title"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        try {
			giftShareWords = URLDecoder.decode(data.optString("gift_words"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // gift_url is stored as received, without URL decoding.
        this.giftShareUrl = data.optString("gift_url");
        // coupon stays null when the key is missing or its value is not an object.
        JSONObject couponObject = data.optJSONObject("coupon");
        if (couponObject != null) {
            this.coupon = new CouponVo(couponObject);
        }
        
        JSONArray styleArray = data.optJSONArray("styles");
        if (styleArray != null && styleArray.length() >0) {
            this.styleVoList = new ArrayList<StyleVo>();
            // Entries that are not JSON objects are skipped, so positions in styleVoList need not
            // match positions in the array.
            for (int i = 0; i < styleArray.length(); i++) {
                JSONObject styleObject = styleArray.optJSONObject(i);
                if (styleObject != null) {
                    StyleVo styleVo = new StyleVo(styleObject);
                    styleVoList.add(styleVo);
                }
            }
        }
        JSONObject manuristObject = data.optJSONObject("manicuristInfo");
        if (manuristObject != null) {
            this.manicuritVo = new ManicuritVo(manuristObject);
        }
        JSONObject commentInfoObject = data.optJSONObject("commentInfo");
        if (commentInfoObject != null) {
            this.evaluateVo = new VoOrderEvaluate(commentInfoObject);
        }
        
        // has() guards the lookup, and optJSONObject yields null for a non-object value. As a
        // result, sign_str is set only when alipay_data.pkg is an object; otherwise it stays null.
        if (data.has("alipay_data")) {
            JSONObject alipayObject = data.optJSONObject("alipay_data");
            JSONObject pkgObject = alipayObject != null ? alipayObject.optJSONObject("pkg") : null;
            if (pkgObject != null) {
                this.setSign_str(pkgObject.optString("sign_str"));
            }
        }
        
        // The initial packageName survives only when package_name is missing or JSON null; an
        // empty string present in the JSON replaces it.
        this.packageName = data.optString("package_name", this.packageName);
	}
	
}

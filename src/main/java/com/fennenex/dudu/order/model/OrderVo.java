/*
 * Serializable carrier for the parameters of one order: chosen styles and additions as strings,
 * coordinates, date, time, type, shop, coupon, one extra key/value pair and midInfo. Each field is
 * exposed read-only through its getter.
 */
package com.fennenex.dudu.order.model;

import com.fennenex.dudu.user.model.CouponVo;

import java.io.Serializable;
import java.util.Map;

/**
 * 下单的参数：款式、附加项、位置、时间、优惠券、指定的美甲师或店铺，以及一个额外参数（如即时单的 instant_code）
 */
public class OrderVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String styleIds;
	private String additionIds;
	private String longitude;
	private String latitude;
	private String date;
	private String time;
	private String type;
	private String shopId;
	private CouponVo coupon;
	/**
	 * A single key/value pair rather than a map, so at most one extra parameter can be carried.
	 */
	private Map.Entry<String, String> extraParam;
	private TimeSheeetUnitManicuritUnitVo midInfo;

	public String getStyleIds() {
		return styleIds;
	}

	public String getAdditionIds() {
		return additionIds;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getShopId() {
		return shopId;
	}

	public CouponVo getCoupon() {
		return coupon;
	}

	public Map.Entry<String, String> getExtraParam() {
		return extraParam;
	}

	public TimeSheeetUnitManicuritUnitVo getMidInfo() {
		return midInfo;
	}
}

/*
 * Describes one coupon: its amount, validity and use dates, name, tip and rule text, discount
 * details and a few state codes. It is built either from six explicit values or by parsing a
 * server JSON object. The JSON path turns epoch-millisecond times into dotted year.month.day text,
 * splits the userule array into a tip and a rule, and copies the two desc arrays into lists. The
 * JSON constructor catches every exception and only prints it, so a failed read returns an object
 * whose later fields are left at their defaults.
 */
package com.fennenex.dudu.bean;

import com.fennenex.dudu.utils.MyHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @ClassName: CouponBean
 * @Description: 优惠券的实体
 */
public class CouponBean implements Serializable {

	/**
	 * getClass() gives the runtime class, so a subclass instance gets the subclass's simple name.
	 */
	public final String TAG_KEY = getClass().getSimpleName();
	/**
	 * 普通的优惠券
	 */
	public static final int PUTONG_TYPE = 0;

	/**
	 * 限时优惠券
	 */
	public static final int XIANSHI_TYPE = 1;

	/**
	 * 已过期优惠券
	 */
	public static final int EXPIRED_TYPE = 1;

	/**
	 * 可使用优惠券
	 */
	public static final int USEABLE_TYPE = 0;

	/**
	 * 已使用优惠券
	 */
	public static final int USED_TYPE = 2;

	/**
	 * Plain int constants; nothing in this class reads them or checks fee, state or dicounttype
	 * against them.
	 */
	public static final int FEE_FIVE = 5;
	public static final int FEE_TEN = 10;
	public static final int FEE_TWENTY = 20;
	public static final int FEE_THIRTY = 30;

	public static final int TYPE_SUB = 1;
	public static final int TYPE_DISCOUNT = 2;
	public static final int TYPE_FROZEN = 4;
	public static final int TYPE_UNVALIDATE = 5;
    /**
     * money is the double read from JSON, while fee is its integer part as text; setMoney and
     * setFee do not update each other.
     */
    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    private long orderid;

    public List<String> getDiscountrightdesc() {
        return discountrightdesc;
    }

    public void setDiscountrightdesc(List<String> discountrightdesc) {
        this.discountrightdesc = discountrightdesc;
    }

    public List<String> getDiscountleftdesc() {
        return discountleftdesc;
    }

    public void setDiscountleftdesc(List<String> discountleftdesc) {
        this.discountleftdesc = discountleftdesc;
    }

    public int getDicounttype() {
        return dicounttype;
    }

    public void setDicounttype(int dicounttype) {
        this.dicounttype = dicounttype;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getMostdiscountprice() {
        return mostdiscountprice;
    }

    public void setMostdiscountprice(double mostdiscountprice) {
        this.mostdiscountprice = mostdiscountprice;
    }

    public int getLinkstate() {
        return linkstate;
    }

    public void setLinkstate(int linkstate) {
        this.linkstate = linkstate;
    }

    public String getLinkstatedesc() {
        return linkstatedesc;
    }

    public void setLinkstatedesc(String linkstatedesc) {
        this.linkstatedesc = linkstatedesc;
    }

    /**
	 * 单位元
	 */
	private String fee;

	/**
	 * 有效期
	 */
	private String vilidityDate;
	/**
	 * 使用时间
	 */
	private String useDate;
	/**
	 * 使用范围
	 */
	private String useTypeDesc;
	/**
	 * 优惠券名字
	 */
	private String couponName;

	private String hideTip;

	private String couponTip;

	private String couponRule;
    private boolean  iscoexistwithdk;
	/**
	 *  0未过期，1过期，2已使用
	 */
	private int state;

	private List<String> discountrightdesc;

	private List<String> discountleftdesc;

	private int dicounttype;

	private double discount;

	private double mostdiscountprice;

	private int linkstate;

	private String linkstatedesc;

	public CouponBean(){}

	/**
	 * Maps type to couponState and s to state; every other field, couponType included, stays at
	 * its default.
	 */
	public CouponBean(long id, String f, String date, String v, int type, int s) {
		_id = id;
		fee = f;
		useDate = date;
		vilidityDate = v;
		couponState = type;
		state = s;
	}
	public CouponBean(JSONObject coupon){
		try {
			_id = coupon.getLong("id");
			// Here the JSON state goes to couponState and usetype to couponType, not to the state
			// field.
			couponState = coupon.getInt("state");
			couponType = coupon.getInt("usetype");
            if (!coupon.isNull("usecatename")) {
                useTypeDesc = coupon.getString("usecatename");
            }

			if(coupon.getString("endtime")!=null){
				long endTime = coupon.getLong("endtime");
				Date date = new Date(endTime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar.getInstance() uses the device's default time zone, and MONTH is
				// zero-based, hence the +1. Parts are not zero-padded, so the fifth day of the
				// third month gives text ending in .3.5.
				vilidityDate = calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH);
			}
			// A JSON null usedtime comes back from getString as the text "null"; this check lets
			// an unused coupon, or one without usedtime, keep useDate unset.
			if(coupon.has("usedtime")&&!"null".equals(coupon.getString("usedtime"))){
				long usedTime = coupon.getLong("usedtime");
				Date date = new Date(usedTime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				useDate = calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH);
			}
			// money keeps the full value, while getInt yields only its integer part: 12.5 gives
			// money 12.5 and fee "12", and 0.5 gives m = 0, so fee stays null.
			money = coupon.getDouble("money");
			int m = coupon.getInt("money");
			if (m > 0) {
				fee = m + "";
			}
			couponName = coupon.getString("discountname");
			if (!MyHelp.jsonNullCheck(coupon, "usetypename")) {
				setHideTip(coupon.getString("usetypename"));
			}
			// The first userule entry becomes couponTip, and the rest are joined by newlines into
			// couponRule. A one-entry array gives an empty rule; an empty array is skipped.
			if (!coupon.isNull("userule") && coupon.getJSONArray("userule").length() > 0) {
				JSONArray array = coupon.getJSONArray("userule");
				setCouponTip(array.getString(0));
				StringBuffer sb = new StringBuffer();
				for (int i = 1; i < array.length(); i++) {
					// The last entry gets no trailing newline: entries a, b, c give couponTip a
					// and couponRule of b, a newline, then c.
					if (i != array.length() - 1) {
						sb.append(array.getString(i)).append("\n");
					} else {
						sb.append(array.getString(i));
					}
				}
				setCouponRule(sb.toString());
			}

            // Both desc arrays are optional. If either is absent, its list is left empty and
            // parsing continues with dicounttype, discount and the later fields.
            JSONArray discountleftdescObject=coupon.optJSONArray("discountleftdesc");
            discountleftdesc = new ArrayList<String>();
            for(int i=0;discountleftdescObject!=null&&i<discountleftdescObject.length();i++){
                String str = discountleftdescObject.getString(i);
                discountleftdesc.add(str);
            }

            JSONArray discountrightdescObject=coupon.optJSONArray("discountrightdesc");
            discountrightdesc = new ArrayList<String>();
            for(int i=0;discountrightdescObject!=null&&i<discountrightdescObject.length();i++){
                String str = discountrightdescObject.getString(i);
                discountrightdesc.add(str);
            }
            // These three keys are required: if any is missing, getInt or getDouble throws, the
            // catch ends parsing, and linkstate, orderid and iscoexistwithdk are not read.
            dicounttype = coupon.getInt("dicounttype");
            discount = coupon.getDouble("discount");
            mostdiscountprice = coupon.getDouble("mostdiscountprice");
			// linkstatedesc is read only together with linkstate; a linkstate without
			// linkstatedesc throws, and orderid and iscoexistwithdk are then skipped.
			if(coupon.has("linkstate")){
				linkstate = coupon.getInt("linkstate");
				linkstatedesc = coupon.getString("linkstatedesc");
			}

            if(coupon.has("orderid")){
                orderid = coupon.getLong("orderid");
            }
			if(coupon.has("iscoexistwithdk")){
				iscoexistwithdk = coupon.getBoolean("iscoexistwithdk");
			}

		} catch (Exception e) {
			// Fields set before the failing key keep their values; if parsing stops before the
			// desc arrays, both lists stay null rather than empty.
			e.printStackTrace();
		}
	}
	public String getHideTip() {
		return hideTip;
	}

	public void setHideTip(String s) {
		hideTip = s;
	}

	public String getCouponTip() {
		return couponTip;
	}

	public void setCouponTip(String c) {
		couponTip = c;
	}

	public String getCouponRule() {
		return couponRule;
	}

	public void setCouponRule(String r) {
		couponRule = r;
	}

	/**
	 * 唯一标识id
	 */
	private long _id;

	/**
	 * _id comes from the JSON id key or the first constructor argument; this setter overwrites
	 * either.
	 */
	public void setId(long id) {
		this._id = id;
	}

	public long getId() {
		return _id;
	}

	/**
	 * 优惠券名字
	 * 
	 * @param c
	 */
	public void setCouponName(String c) {
		couponName = c;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setFee(String f) {
		fee = f;
	}

	public String getFee() {
		return fee;
	}

	public void setUseDate(String u) {
		useDate = u;
	}

	public String getUseDate() {
		return useDate;
	}

	public void setUseTypeDesc(String u) {
		useTypeDesc = u;
	}

	public String getUseTypeDesc() {
		return useTypeDesc;
	}

	public void setVilidityDate(String v) {
		vilidityDate = v;
	}

	public String getVilidityDate() {
		return vilidityDate;
	}

	private int couponState;

	public void setcouponState(int t) {
		couponState = t;
	}

	public int getcouponState() {
		return couponState;
	}

	/**
	 * couponType is set only by the JSON constructor (from usetype) or by this setter; the
	 * six-value constructor leaves it 0.
	 */
	private int couponType;

	// 0表示普通优惠券，1表示限时可用优惠券
	public void setcouponType(int t) {
		couponType = t;
	}

	public int getcouponType() {
		return couponType;
	}

    /**
     * state is filled only by the six-value constructor or setState; the JSON constructor leaves
     * it 0.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * False unless the JSON had iscoexistwithdk or the setter was called.
     */
    public boolean iscoexistwithdk() {
        return iscoexistwithdk;
    }

    public void setIscoexistwithdk(boolean iscoexistwithdk) {
        this.iscoexistwithdk = iscoexistwithdk;
    }
}

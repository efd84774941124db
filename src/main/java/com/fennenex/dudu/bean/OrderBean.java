/*
 * Holds one order's data for the order list and the detail screen, plus the code that binds it to
 * a list row. The JSONObject constructor reads a flat list item of plain values.
 * getDetailOrderBean fills a fresh instance from a detail object in which each key maps to an
 * object holding a label under "k" and a value under "v". Both parsers also walk a "param" array
 * of items keyed by a numeric "I" with a value under "V", copying selected items into fields.
 * setViewHolder then writes the stored fields onto an OrderListAdapter.ViewHolder by calling its
 * helpers in a fixed order, because some helpers read visibilities that earlier ones set and
 * others overwrite views that earlier ones touched. Parse errors are printed and swallowed, so
 * callers get a partly filled bean instead of an exception.
 */
package com.fennenex.dudu.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.OrderListAdapter;
import com.fennenex.dudu.utils.MyHelp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so every instance field, including the ArrayList fields, is written out
 * when an instance is serialized. A field of a non-serializable type added here would make
 * serialization fail at run time.
 */
public class OrderBean implements Serializable {

	public static String OrderBeanTag = "order";
	/**
	 * Set only by getDetailOrderBean through optInt, so it is 0 when "lefttime" or its "v" is
	 * missing or not numeric.
	 */
	protected int lefttime;
	/**
	 * getDetailOrderBean reads "keysort" directly as an array, not wrapped in a k/v object, and
	 * stores the array's text form, so readers must parse it again.
	 */
	protected String keysort; // String of a JSONArray
	/**
	 * Holds the "signlist" array as JSON text. It stays null when the detail's "v" is missing or
	 * JSON null.
	 */
	protected String signlist;

	// 是否显示删除按钮,false:不显示删除，true:显示删除
	protected boolean showDeleteBtn;
	// 是否显示追加说明,0:不显示，1:显示
	protected int showAppendBtn;
	// 批量订单取消按钮,0:不显示，1:显示
	protected int showCancelBatchBtn;
	private String message;
	/**
	 * getOrder_careatetime falls back to this value when order_careatetime is null, and setTime
	 * writes both fields.
	 */
	private String time;
	// 保洁服务项目
	private String fuwuxiangmu;
	// 点到订单webview的URL
	private String diandao_orderurl;
	// 订单详情的json字段
	protected String orderDetailJson;
	// 最近一次服务
	private String lastservice;
	// 上一次选择清洁剂
	private String lastservicedetergent;
	// 上一次总价
	private String lasttotalprice;
	/**
	 * For order types 1 and 30 setViewHolder shows this interval in place of txtOrderTime when it
	 * is not empty. setupCycOrder shows it when batchorderState is 3.
	 */
	protected String fuwushijian_qujian;
	/**
	 * Set from the detail key "orderstatus", which is separate from "state", the key behind
	 * iOrderState.
	 */
	protected String keyStatus;
	// 神秘用户
	protected String mysteryTitle;
	protected String mysteryUrl;

	/**
	 * Set only from the detail key "paid_money". Money values stay as strings, so no rounding
	 * happens here.
	 */
	protected String paidMoney;
	/**
	 * Filled from the detail key "time", not from setTime, so the time field and this field are
	 * independent.
	 */
	private String beginTime;
	// 评价
	protected int score;
	protected String desc;
	protected String evaluateTime;
	/**
	 * True only when the detail's "anonymous" value equals 1.
	 */
	private boolean isAnonymous;
	/**
	 * Read only by the list constructor through optInt, so it defaults to 0.
	 */
	private int commentcount;
	private String torderid;
	// 是否显示完成服务按钮
	private boolean showFinishBtn;

	public boolean getShowFinishBtn() {
		return showFinishBtn;
	}

	public void setShowFinishBtn(boolean showFinishBtn) {
		this.showFinishBtn = showFinishBtn;
	}

	public String getPaidMoney() {
		return paidMoney;
	}

	public void setPaidMoney(String paidMoney) {
		this.paidMoney = paidMoney;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	/**
	 * 原价
	 */
	private String servicePrice;
	/**
	 * 已退金额
	 */
	private String refundPrice;
	/**
	 * 对账订单id
	 */
	private String billId;

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	/**
	 * 批量订单id
	 */
	protected String batchorderid;
	/**
	 * 批量订单状态
	 */
	protected int batchorderState;
	/**
	 * 批量订单开始服务时间
	 */
	protected String beginServicetime;
	/**
	 * 支付链接
	 */
	private String payurl;

	/**
	 * Set from the detail key "appenddesc". It pairs with addEvaluateTime, which is read from
	 * "appendtime".
	 */
	protected String adddesc;
	protected String addEvaluateTime;
	/**
	 * Read with optString, so a missing "v" gives an empty string rather than an exception.
	 */
	protected String commentId;

	// 产品类型值
	private String orderTypeValue;
	// 订单状态值
	private String stateValue;

	public String getAdddesc() {
		return adddesc;
	}

	public void setAdddesc(String adddesc) {
		this.adddesc = adddesc;
	}

	public String getAddEvaluateTime() {
		return addEvaluateTime;
	}

	public void setAddEvaluateTime(String addEvaluateTime) {
		this.addEvaluateTime = addEvaluateTime;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public String getFuwushijian_qujian() {
		return fuwushijian_qujian;
	}

	public void setFuwushijian_qujian(String fuwushijian_qujian) {
		this.fuwushijian_qujian = fuwushijian_qujian;
	}

	// 是否匿名评价
	public boolean isAnonymous() {
		return isAnonymous;
	}

	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	/**
	 * setupShowValuateButton reads this value: 1 shows "评价", 2 shows "追加评价", and 0 with type 31
	 * and the finish flag shows "服务完成". Any other value hides the button. The list reads
	 * "commentstate" and the detail reads "comment_state".
	 */
	protected int commentstate;
	/**
	 * Set only by the detail param item whose "I" is 10155. Its value goes through getDouble and
	 * is narrowed to float.
	 */
	protected float hour;
	/**
	 * The list constructor reads this with getInt, so a missing "template" throws and skips every
	 * later assignment. setViewHolder lays out the row only for values 1 to 4.
	 */
	protected int template;

	// 预约保洁单的小时
	public float getHour() {
		return hour;
	}

	// 美甲详情的图片跳转
	protected String manicureImageJumpUrl;

	/**
	 * Filled from the detail key "manicure_jumpurl". The list constructor never sets it, so it is
	 * null for beans built there.
	 */
	public String getManicureImageJumpUrl() {
		return manicureImageJumpUrl;
	}

	public void setManicureImageJumpUrl(String manicureImageJumpUrl) {
		this.manicureImageJumpUrl = manicureImageJumpUrl;
	}

	private ArrayList<YuesaoerBean> houxuanYuesao;

	public void setHouxuanYuesao(ArrayList<YuesaoerBean> houxuanYuesao) {
		this.houxuanYuesao = houxuanYuesao;
	}

	public String getDiandaoOrderurl() {
		return diandao_orderurl;
	}

	public void setDiandaoOrderurl(String diandao_orderurl) {
		this.diandao_orderurl = diandao_orderurl;
	}

	public String getFuwuxiangmu() {
		return fuwuxiangmu;
	}

	public void setFuwuxiangmu(String fuwuxiangmu) {
		this.fuwuxiangmu = fuwuxiangmu;
	}

	private int allowchangediscount;
	/**
	 * The list reads "commenturl" and the detail reads "comment_url". Both store the string
	 * unchanged.
	 */
	private String commenturl;
	private String xinyiyuesao;

	public int getAllowchangediscount() {
		return allowchangediscount;
	}

	public void setAllowchangediscount(int allowchangediscount) {
		this.allowchangediscount = allowchangediscount;
	}

	public String getCommenturl() {
		return commenturl;
	}

	public void setCommenturl(String commenturl) {
		this.commenturl = commenturl;
	}

	public String getTorderid() {
		return torderid;
	}

	public void setTorderid(String torderid) {
		this.torderid = torderid;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public void setXinyiyuesao(String xinyiyuesao) {
		this.xinyiyuesao = xinyiyuesao;
	}

	/**
	 * For order type 30, setupShufuName shows this name instead of txtperson when it is not empty
	 * or the text "null".
	 */
	private String fuwuyuesao;

	public void setFuwuyuesao(String fuwuyuesao) {
		this.fuwuyuesao = fuwuyuesao;
	}

	/**
	 * The list sets this from the boolean "showredbagbtn". The detail treats an int of 1 from
	 * "redbag_btn" as true.
	 */
	private boolean shareBtnShow;

	public boolean isShareBtnShow() {
		return shareBtnShow;
	}

	public void setShareBtnShow(boolean shareBtnShow) {
		this.shareBtnShow = shareBtnShow;
	}

	/**
	 * Read by the list constructor through optInt on "sex", so it defaults to 0 when absent.
	 */
	private int workerSex;

	public void setWorkerSex(int workersex) {
		this.workerSex = workersex;
	}

	public int getWorkerSex() {
		return workerSex;
	}

	/**
	 * setupShowButton shows the rebook button only when this equals 1. Every other value,
	 * including the default 0, hides it.
	 */
	protected int showRebookBtn;

	public void setTemplate(int template) {
		this.template = template;
	}

	public int getShowRebookBtn() {
		return showRebookBtn;
	}

	public void setShowRebookBtn(int showRebookBtn) {
		this.showRebookBtn = showRebookBtn;
	}

	/**
	 * getDetailOrderBean may set this twice, from "cancle_btn" and then from "cancel_btn". When
	 * both keys are present, the later key decides.
	 */
	protected boolean showcanclebtn;

	public boolean isShowcanclebtn() {
		return showcanclebtn;
	}

	public void setShowcanclebtn(boolean showcanclebtn) {
		this.showcanclebtn = showcanclebtn;
	}

	/******************************** 美甲订单 ******************************************/
	protected long manicureId;

	public void setManicureId(long manicureId) {
		this.manicureId = manicureId;
	}

	/**
	 * Returns -1 when the param item's value was empty, had a non-digit such as a minus sign, or
	 * was too large for a long. It returns 0 when no such item was present.
	 */
	public long getManicureId() {
		return this.manicureId;
	}

	/**
	 * Filled only from the detail key "mjpackage".
	 */
	protected String manicureTaoCan;

	public void setManicureTaoCan(String manicureTaoCan) {
		this.manicureTaoCan = manicureTaoCan;
	}

	public String getManicureTaoCan() {
		return this.manicureTaoCan;
	}

	/**
	 * Drives whether the list constructor reads the batch fields. It must be set before that
	 * check, which the constructor does by reading "isperiod" first.
	 */
	protected boolean isCycleOrder;
	protected boolean isDetail;

	public boolean isDetail() {
		return isDetail;
	}

	public void setIsDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	protected boolean showCommentBtn;
	protected boolean showAddCommentBtn;
	/**
	 * The four image lists come in pairs: the same index in imginfo and imginfo_s holds "img" and
	 * "miniimg" from one array element. The lists stay null when the detail has no such key.
	 */
	private ArrayList<String> imginfo;
	private ArrayList<String> imginfo_s;
	private ArrayList<String> appendimginfo;
	private ArrayList<String> appendimginfo_s;
	protected String payresulturl;
	/**
	 * Set from the detail key "commentphoto" through getInt. Nothing in the shown code reads it
	 * beyond the getter.
	 */
	protected int commentphoto;

	public int getCommentphoto() {
		return commentphoto;
	}

	public void setCommentphoto(int commentphoto) {
		this.commentphoto = commentphoto;
	}

	public ArrayList<String> getAppendimginfo() {
		return appendimginfo;
	}

	public void setAppendimginfo(ArrayList<String> appendimginfo) {
		this.appendimginfo = appendimginfo;
	}

	public String getPayresulturl() {
		return payresulturl;
	}

	public void setPayresulturl(String payresulturl) {
		this.payresulturl = payresulturl;
	}

	public ArrayList<String> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<String> imginfo) {
		this.imginfo = imginfo;
	}

	public ArrayList<String> getAppendimginfo_s() {
		return appendimginfo_s;
	}

	public void setAppendimginfo_s(ArrayList<String> appendimginfo_s) {
		this.appendimginfo_s = appendimginfo_s;
	}

	public ArrayList<String> getImginfo_s() {
		return imginfo_s;
	}

	public void setImginfo_s(ArrayList<String> imginfo_s) {
		this.imginfo_s = imginfo_s;
	}

	public boolean isShowCommentBtn() {
		return showCommentBtn;
	}

	public void setShowCommentBtn(boolean showCommentBtn) {
		this.showCommentBtn = showCommentBtn;
	}

	public boolean isShowAddCommentBtn() {
		return showAddCommentBtn;
	}

	public void setShowAddCommentBtn(boolean showAddCommentBtn) {
		this.showAddCommentBtn = showAddCommentBtn;
	}

	// 美甲订单--详情字段
	protected String txtpersonTitle;

	/**
	 * Holds the "k" label of the detail's "service_person" entry, while its "v" goes to txtperson.
	 */
	public void setTxtpersonTitle(String txtpersonTitle) {
		this.txtpersonTitle = txtpersonTitle;
	}

	public String getTxtpersonTitle() {
		return this.txtpersonTitle;
	}

	/**
	 * setupShowButton maps this flag to the pay button. The list reads a boolean "showpaybtn" and
	 * the detail an int "pay_btn" equal to 1.
	 */
	protected boolean showpaybtn;

	protected int paystatus;
	protected int paytype;
	/**
	 * The list reads "prepaytype" with optInt, which defaults to 0. The detail uses getInt, so a
	 * non-numeric value there throws.
	 */
	protected int prepaytype;

	protected String payment_details;
	/**
	 * Set from the detail key "total_price". servicePrice holds the separate "service_price".
	 */
	protected String price;

	/**
	 * Set from "cash_coupon" and then overwritten by "lastcashcoupon" when that key is also
	 * present, because getDetailOrderBean checks it later.
	 */
	protected String youhui;
	protected String youhuiPrice;
	protected String area;
	/**
	 * Set only by the detail param item whose "I" is 10088.
	 */
	protected String cleanser;

	protected int iOrderState;// 订单状态
	/**
	 * Several branches key on this value: 31 switches the manicure name and picture keys and
	 * enables the finish button, 1 and 30 prefer fuwushijian_qujian for the time, and 2, 16, 20
	 * and 27 pick the orderlocal_end icon.
	 */
	protected int iOrderType;// 订单类型
	/**
	 * setOrderId and the other text setters below store null when given the literal text "null",
	 * so getters return null for such values rather than that word.
	 */
	protected String orderId;
	protected String txtOrderTime;
	protected String txtperson;
	/**
	 * setupShufuName treats a value of "0" like an empty one and hides the call button.
	 */
	protected String txtMobile;
	protected String orderUserMobile;
	/**
	 * Rows with template 1, 2 or 4 show this as their only address. Template 3 shows it as the
	 * start address, with txtEndAdd as the end.
	 */
	protected String txtStartAdd;
	protected String txtEndAdd;
	protected String imagePic;

	protected String city;
	protected String district;
	/**
	 * The list constructor fills this from "dateperiod", and a param item with "I" 10153
	 * overwrites it. setupCycOrder splits it into lines for display.
	 */
	protected String cycleOrderTime;
	protected String location;
	/**
	 * Set from the detail key "service_time_elapsed".
	 */
	protected String manicureTimeValue;

	public boolean isShowpaybtn() {
		return showpaybtn;
	}

	public void setShowpaybtn(boolean showpaybtn) {
		this.showpaybtn = showpaybtn;
	}

	protected int couponFee;
	/**
	 * The list fills this from "orderstarttime" with optString, so it is "" rather than null when
	 * the key is missing.
	 */
	protected String order_careatetime;

	private String cancelurl;
	private String rebookurl;

	public String getCancelurl() {
		return cancelurl;
	}

	public void setCancelurl(String cancelurl) {
		this.cancelurl = cancelurl;
	}

	public String getRebookurl() {
		return rebookurl;
	}

	public void setRebookurl(String rebookurl) {
		this.rebookurl = rebookurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public String getPayurl() {
		return this.payurl;
	}

	public String getOrderTypeValue() {
		return orderTypeValue;
	}

	public void setOrderTypeValue(String orderTypeValue) {
		this.orderTypeValue = orderTypeValue;
	}

	public String getStateValue() {
		return stateValue;
	}

	public void setStateValue(String stateValue) {
		this.stateValue = stateValue;
	}

	public void setBeginServicetime(String beginServicetime) {
		this.beginServicetime = beginServicetime;
	}

	public int getBatchorderState() {
		return batchorderState;
	}

	public void setBatchorderState(int batchorderState) {
		this.batchorderState = batchorderState;
	}

	public String getBatchorderid() {
		return batchorderid;
	}

	public void setBatchorderid(String batchorderid) {
		this.batchorderid = batchorderid;
	}

	public void setShowAppendBtn(int showAppendBtn) {
		this.showAppendBtn = showAppendBtn;
	}

	/**
	 * Reads a flat list item in which every value sits directly under its key. Nearly all reads
	 * use opt methods, which return "", 0 or false for missing keys, so fields end empty rather
	 * than null. The "param" array is parsed last, after every plain field has been set.
	 */
	public OrderBean(JSONObject orderJson) {
		try {
			// A JSON null reaches optString as the text "null", which setOrderId and the other
			// text setters turn back into a real null.
			setOrderId(orderJson.optString("orderid"));
			setShowDeleteBtn(orderJson.optBoolean("showdeletebtn"));
			setiOrderType(orderJson.optInt("type"));
			this.setCommentstate(orderJson.optInt("commentstate"));
			setiOrderState(orderJson.optInt("state"));
			setTxtStartAdd(orderJson.optString("clientlocal"));
			// The has check gives an empty end address when "targetaddress" is absent.
			setTxtEndAdd(orderJson.has("targetaddress") ? orderJson
					.optString("targetaddress") : "");

			setTxtMobile(orderJson.optString("workermobile"));
			setTxtperson(orderJson.optString("workername"));
			setTxtOrderTime(orderJson.optString("executeTime"));
			this.setPayurl(orderJson.optString("payurl"));
			// getInt throws when "template" is missing or not numeric. The catch at the end then
			// leaves every later field at its default, including the param values.
			this.setTemplate(orderJson.getInt("template"));
			this.setCommentcount(orderJson.optInt("commentcount"));
			this.setBillId(orderJson.optString("billid"));

			this.setPrepaytype(orderJson.optInt("prepaytype"));
			this.setPayurl(orderJson.optString("payurl"));
			this.setLastservice(orderJson.optString("lastservice"));
			this.setCancelurl(orderJson.optString("cancelurl"));
			this.setRebookurl(orderJson.optString("rebookurl"));
			this.setShowRebookBtn(orderJson.optInt("showrebookbtn"));
			this.setSid(orderJson.optLong("sid"));
			this.setOrder_careatetime(orderJson.optString("orderstarttime"));
			this.setOrderUserMobile(orderJson.optString("clienttele"));
			this.setClientname(orderJson.optString("clientname"));
			this.setWorkerSex(orderJson.optInt("sex"));
			this.setShowpaybtn(orderJson.optBoolean("showpaybtn"));
			this.setPaystatus(orderJson.optInt("paystatus"));
			this.setPayment_details(orderJson.optString("orderid"));

			// The generic "mjname" and "mjpic_link" values are set first so that type 31 can
			// overwrite them with "zhuangrong" and "zhuangrongpic". Reversing the steps would let
			// the generic keys win.
			this.setManicureType(orderJson.optString("mjname"));

			if (iOrderType == 31) {
				this.setManicureType(orderJson.optString("zhuangrong"));
			}

			this.setManicureImageUrl(orderJson.optString("mjpic_link"));

			if (iOrderType == 31) {
				this.setManicureImageUrl(orderJson.optString("zhuangrongpic"));
			}

			this.setImagePic(orderJson.optString("photo"));

			this.setCycleOrder(orderJson.optBoolean("isperiod"));
			this.setCycleOrderTime(orderJson.optString("dateperiod"));
			this.setFuwushijian_qujian(orderJson.optString("fuwushijian_qujian"));
			this.setShowcanclebtn(orderJson.optBoolean("showcanclebtn"));

			// The batch fields are read only for cycle orders, so for other orders batchorderState
			// stays 0 and batchorderid null.
			if (isCycleOrder) {
				this.setBatchorderState(orderJson.optInt("batchorderstate"));
				this.setBatchorderid(orderJson.optString("batchorderid"));
				this.setBeginServicetime(orderJson
						.optString("beginservicetime"));

			}

			this.setStateValue(orderJson.optString("statevalue"));
			this.setOrderTypeValue(orderJson.optString("ordertypevalue"));

			this.setXinyiyuesao(orderJson.optString("xinyiyuesao"));
			this.setShowFinishBtn(orderJson.optBoolean("showFinishBtn"));
			this.setTorderid(orderJson.optString("torderid"));
			this.setCommenturl(orderJson.optString("commenturl"));

			// 点到服务项目
			this.setFuwuxiangmu(orderJson.optString("fuwuxiangmu"));
			this.setFuwuyuesao(orderJson.optString("fuwuyuesao"));
			this.setDiandaoOrderurl(orderJson.optString("diandao_orderurl"));

			this.setShareBtnShow(orderJson.optBoolean("showredbagbtn"));

			setCleanserstring("");
			setLocation(orderJson.optString("location"));

			// optString gives "" for a missing "param", and the method returns here after all
			// plain fields are already set.
			String param = orderJson.optString("param");

			if (StringUtils.isEmptyNull(param)) {
				return;
			}

			// The value is JSON text that must itself parse as an array. Any other text throws,
			// and the catch stops the constructor quietly.
			JSONArray paramArray = new JSONArray(orderJson.getString("param"));

			if ((paramArray != null) && (paramArray.length() > 0)) {
				for (int i = 0; i < paramArray.length(); i++) {
					JSONObject itemJson = paramArray.getJSONObject(i);
					// Each item is matched on its "I" number. Items with other numbers are
					// ignored. An item without "I" or "V" throws and leaves every later item
					// unread.
					if (itemJson.getLong("I") == 10578) {
						this.setCity(itemJson.getString("V"));
					} else if (itemJson.getLong("I") == 10579) {
						this.setDistrict(itemJson.getString("V"));
					} else if (itemJson.getLong("I") == 10153) {

						// Overrides the "dateperiod" value read earlier, so a param item with "I"
						// 10153 decides the cycle text.
						this.setCycleOrderTime(itemJson.getString("V"));
					} else if (itemJson.getLong("I") == 10259) {
						// The id starts at -1. It changes only when the text is all digits and
						// fits in a long. For example, "123" gives 123, "-5" fails isDigitsOnly,
						// and a 20-digit string makes Long.valueOf throw, which is caught.
						String manicureIdString = itemJson.getString("V");
						long manicureId = -1;
						if (!StringUtils.isEmpty(manicureIdString)
								&& TextUtils.isDigitsOnly(manicureIdString)) {
							try {
								manicureId = Long.valueOf(manicureIdString);
							} catch (Exception exception) {

							}
						}
						this.setManicureId(manicureId);
					} else if (itemJson.getLong("I") == 10595) {
						this.setDoorId(itemJson.getString("V"));
					} else if (itemJson.getLong("I") == 10596) {
						this.setXiaoqu(itemJson.getString("V"));
					} else if (itemJson.getLong("I") == 99998) {
						// 对应 一站通 的流程
					}
				}
			}
		} catch (Exception ex) {
			// The exception is only printed, so a constructor that failed partway still returns a
			// usable, partly filled object.
			ex.printStackTrace();
		}

	}

	/**
	 * Used by getDetailOrderBean. Every field keeps its Java default (null, 0 or false) until a
	 * setter runs.
	 */
	public OrderBean() {

	}

	public void setCycleOrderTime(String cycleOrderTime) {

		this.cycleOrderTime = cycleOrderTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setiOrderType(int orderType) {
		this.iOrderType = orderType;

	}

	/**
	 * Only the exact text "null" is mapped to null. Empty strings and all other values are stored
	 * unchanged.
	 */
	public void setOrderId(String orderId) {
		if ((orderId != null) && orderId.equals("null")) {
			this.orderId = null;
		} else {
			this.orderId = orderId;
		}
	}

	public void setTxtOrderTime(String txtOrderTime) {
		if ((txtOrderTime != null) && txtOrderTime.equals("null")) {
			this.txtOrderTime = null;
		} else {
			this.txtOrderTime = txtOrderTime;
		}

	}

	public void setTxtperson(String txtperson) {
		if ((txtperson != null) && txtperson.equals("null")) {
			this.txtperson = null;
		} else {
			this.txtperson = txtperson;
		}

	}

	public void setTxtMobile(String txtMobile) {
		if ((txtMobile != null) && txtMobile.equals("null")) {
			this.txtMobile = null;
		} else {
			this.txtMobile = txtMobile;
		}
	}

	public void setOrderUserMobile(String orderUserMobile) {
		if ((orderUserMobile != null) && orderUserMobile.equals("null")) {
			this.orderUserMobile = null;
		} else {
			this.orderUserMobile = orderUserMobile;
		}
	}

	public void setTxtStartAdd(String txtStartAdd) {
		if ((txtStartAdd != null) && txtStartAdd.equals("null")) {
			this.txtStartAdd = null;
		} else {
			this.txtStartAdd = txtStartAdd;
		}

	}

	public void setTxtEndAdd(String txtEndAdd) {
		if ((txtEndAdd != null) && txtEndAdd.equals("null")) {
			this.txtEndAdd = null;
		} else {
			this.txtEndAdd = txtEndAdd;
		}

	}

	public void setiOrderState(int orderState) {
		this.iOrderState = orderState;
	}

	public void setPayment_details(String payment_details) {
		this.payment_details = payment_details;
	}

	public void setCouponFee(int couponFee) {
		this.couponFee = couponFee;
	}

	/**
	 * Binds this order to one row. setupShowValuateButton must run before setupShowButton, because
	 * the button bar's visibility reads the rating button's state. setupShufuName runs after the
	 * template layout and may show the call button and the worker block again after setupCycOrder
	 * hid them. setOrderViewColor runs last and replaces the time and address icons set earlier.
	 */
	public void setViewHolder(OrderListAdapter.ViewHolder viewHolder, View mView) {
		boolean ismanicure = (iOrderType == 26
				|| iOrderType == 28
				|| iOrderType == 29 || iOrderType == 34);

		// The row line for the service item is hidden when StringUtils.isEmptyNull reports
		// fuwuxiangmu as empty.
		viewHolder.order_fuwuxiangmu
				.setVisibility(StringUtils.isEmptyNull(fuwuxiangmu) ? View.GONE
						: View.VISIBLE);
		viewHolder.order_fuwuxiangmu.setText(fuwuxiangmu);
		setupShowValuateButton(viewHolder, mView);

		// The number is stored on the holder, and callPhone reads it from there when the call
		// button is tapped.
		viewHolder.sworkPhone = getTxtMobile();
		viewHolder.txtOrderState.setText(getStateValue());

		// 以下是根据订单类型和state显示起始地址和目的点的样式

		setupShowButton(viewHolder, mView);

		// Each bind sets a new listener that replaces the old one, so a holder reused for another
		// row calls that row's worker.
		viewHolder.orderRCCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPhone(viewHolder, mView);
			}
		});

		viewHolder.txtOrderType.setVisibility(View.VISIBLE);
		viewHolder.txtOrderType.setText(getOrderTypeValue());

		// Templates 2 and 4 go through setupCycOrder, while 1 and 3 hide the cycle views directly.
		// Any other template leaves the address and cycle views as the holder last had them.
		if (template == 2) {

			viewHolder.txtOrderLocalStart.setVisibility(View.GONE);
			// setOrderViewColor later sets this view's left drawable again with bounds set, so the
			// icon finally drawn is the one chosen there.
			viewHolder.txtOrderLocalEnd.setCompoundDrawables(mView
					.getResources().getDrawable(R.drawable.orderlocal), null,
					null, null);
			viewHolder.txtOrderLocalEnd.setText(txtStartAdd);

			setupCycOrder(viewHolder, template);

		} else if (template == 3) {

			// Template 3 is the only layout that shows both a start and an end address.
			viewHolder.txtOrderLocalStart.setVisibility(View.VISIBLE);
			viewHolder.txtOrderLocalEnd.setCompoundDrawables(mView
					.getResources()
					.getDrawable(R.drawable.orderlocal_end), null, null, null);

			viewHolder.txtOrderLocalStart.setText(txtStartAdd);
			viewHolder.txtOrderLocalEnd.setText(txtEndAdd);

			// 隐藏掉 周期
			viewHolder.tagPeriodic.setVisibility(View.GONE);
			viewHolder.cycleOrderTime.setVisibility(View.GONE);

			viewHolder.linearCycleOrderTime.setVisibility(View.GONE);

			viewHolder.cycleOrderService.setVisibility(View.GONE);

			viewHolder.layCycNearOrdertime.setVisibility(View.GONE);

			viewHolder.txtOrderTime.setVisibility(View.VISIBLE);

			// Only the text is set here. setupShowButton has already decided the cancel button's
			// visibility from showcanclebtn.
			viewHolder.order_cancle.setText("取消订单");

		} else if (template == 1) {

			viewHolder.txtOrderLocalStart.setVisibility(View.GONE);
			viewHolder.txtOrderLocalEnd.setCompoundDrawables(mView
					.getResources().getDrawable(R.drawable.orderlocal), null,
					null, null);
			viewHolder.txtOrderLocalEnd.setText(txtStartAdd);
			// 周期 隐藏
			viewHolder.tagPeriodic.setVisibility(View.GONE);
			viewHolder.cycleOrderTime.setVisibility(View.GONE);

			viewHolder.linearCycleOrderTime.setVisibility(View.GONE);

			viewHolder.cycleOrderService.setVisibility(View.GONE);

			viewHolder.layCycNearOrdertime.setVisibility(View.GONE);

			viewHolder.txtOrderTime.setVisibility(View.VISIBLE);

			viewHolder.order_cancle.setText("取消订单");

		} else if (template == 4) {

			viewHolder.txtOrderLocalStart.setVisibility(View.GONE);
			viewHolder.txtOrderLocalEnd.setCompoundDrawables(mView
					.getResources().getDrawable(R.drawable.orderlocal), null,
					null, null);
			viewHolder.txtOrderLocalEnd.setText(txtStartAdd);

			setupCycOrder(viewHolder, template);

		}

		// Runs after the template branch. When txtperson is set, the worker block and the call
		// button are shown again even if setupCycOrder hid them, for example for a batch in state
		// 4.
		setupShufuName(viewHolder, mView, ismanicure);
		setOrderViewColor(viewHolder, iOrderState);

		// For types 1 and 30 the interval wins when present. For example, type 30 with interval
		// "9:00-11:00" shows that text, while an empty interval falls back to txtOrderTime.
		if (iOrderType == 1 || iOrderType == 30) {
			if (!StringUtils.isEmptyNull(fuwushijian_qujian)) {
				viewHolder.txtOrderTime.setText(fuwushijian_qujian);
			} else {
				viewHolder.txtOrderTime.setText(txtOrderTime);
			}
		} else {
			viewHolder.txtOrderTime.setText(txtOrderTime);
		}

		// A non-empty picture URL switches the row to the manicure block. For type 31 the URL
		// comes from "zhuangrongpic".
		if (StringUtils.isEmptyNull(manicureImageUrl)) {

			viewHolder.manicure_relative.setVisibility(View.GONE);
			viewHolder.order_title.setVisibility(View.VISIBLE);
		} else {

			viewHolder.manicure_relative.setVisibility(View.VISIBLE);
			viewHolder.order_title.setVisibility(View.GONE);
			viewHolder.manicure_status.setText(stateValue);
			viewHolder.manicure_type.setText(orderTypeValue);
			viewHolder.manicure_taocan.setText(manicureType);
		}

	}

	/**
	 * The bounds are set to the drawable's minimum size because setCompoundDrawables draws with
	 * whatever bounds the drawable already has.
	 */
	private void setTextViewDrawable(int resId, TextView txt) {

		Drawable drawable = txt.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		txt.setCompoundDrawables(drawable, null, null, null);

	}

	/**
	 * The order state or batch state 4 selects the first branch. In both branches the time icon is
	 * ordertime, and the end icon is orderlocal_end for types 2, 16, 20 and 27 and orderlocal for
	 * every other type.
	 */
	private void setOrderViewColor(OrderListAdapter.ViewHolder viewHolder, int orderState) {
		if(orderState == 4 || batchorderState == 4){
			setTextViewDrawable(R.drawable.ordertime, viewHolder.txtOrderTime);
			int resId;
			if (iOrderType != 2 && iOrderType != 16 && iOrderType != 27 && iOrderType != 20) {
				resId = R.drawable.orderlocal;
			} else {
				resId = R.drawable.orderlocal_end;
			}
			setTextViewDrawable(resId, viewHolder.txtOrderLocalEnd);
		} else {
			setTextViewDrawable(R.drawable.ordertime, viewHolder.txtOrderTime);
			setTextViewDrawable(
					((iOrderType == 2
							|| iOrderType == 16
							|| iOrderType == 27 || iOrderType == 20) ? R.drawable.orderlocal_end
							: R.drawable.orderlocal), viewHolder.txtOrderLocalEnd);

		}
	}

	public String getOrderId() {
		return orderId;
	}

	public int getiOrderType() {
		return iOrderType;
	}

	public String getTxtOrderTime() {
		return txtOrderTime;
	}

	public String getTxtperson() {
		return txtperson;
	}

	public String getTxtMobile() {
		return txtMobile;
	}

	public String getOrderUserMobile() {
		return orderUserMobile;
	}

	public String getTxtStartAdd() {
		return txtStartAdd;
	}

	public int getiOrderState() {
		return iOrderState;
	}

	public int getCouponFee() {
		return couponFee;
	}

	/**
	 * The fallback applies only to null. The list constructor stores "" for a missing key, and
	 * that empty string is returned as is.
	 */
	public String getOrder_careatetime() {
		return order_careatetime == null ? time : order_careatetime;
	}

	public void setOrder_careatetime(String order_careat) {
		this.order_careatetime = order_careat;
	}

	/**
	 * Passes the worker name and the holder's stored number to MyHelp.assureCallPhone with the row
	 * view's context.
	 */
	private void callPhone(OrderListAdapter.ViewHolder viewHolder, View mView) {

		MyHelp.assureCallPhone(mView.getContext(), txtperson,
				viewHolder.sworkPhone);

	}

	/**
	 * Worked cases: commentstate 1 with type 31 and the finish flag set shows "服务完成". Commentstate
	 * 2 shows "追加评价". Commentstate 0 without type 31 hides the button. Only visibility and text
	 * are changed here.
	 */
	private void setupShowValuateButton(OrderListAdapter.ViewHolder viewHolder, View mView) {

		if (commentstate == 1) {

			viewHolder.ordervaluate.setVisibility(View.VISIBLE);
			viewHolder.ordervaluate.setText("　评价　");

			if (iOrderType == 31) {
				if (getShowFinishBtn()) {
					viewHolder.ordervaluate.setText("服务完成");
				}
			}

		} else if (commentstate == 2) {
			viewHolder.ordervaluate.setVisibility(View.VISIBLE);
			viewHolder.ordervaluate.setText("追加评价");
		} else {

			if (commentstate == 0 && iOrderType == 31 && getShowFinishBtn()) {
				viewHolder.ordervaluate.setVisibility(View.VISIBLE);
				viewHolder.ordervaluate.setText("服务完成");

			} else {
				viewHolder.ordervaluate.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Hides the call button first. The batch-state rules and the template 4 block below may show
	 * it again, and setupShufuName, which runs later, can change it once more.
	 */
	private void setupCycOrder(OrderListAdapter.ViewHolder viewHolder, int template) {
		viewHolder.orderRCCall.setVisibility(View.GONE);
		if (template == 2) {
			viewHolder.tagPeriodic.setVisibility(View.VISIBLE);
			viewHolder.lastservice.setText("最近一次服务 :");
			viewHolder.order_cancle.setText("取消本次订单");

		} else if (template == 4) {
			viewHolder.tagPeriodic.setVisibility(View.GONE);
			// For template 4 this view shows the lastservice value itself, not the fixed label
			// used for template 2.
			viewHolder.lastservice.setText(lastservice);
			viewHolder.order_cancle.setText("取消订单");
		}

		viewHolder.cycleOrderTime.setVisibility(View.VISIBLE);

		viewHolder.linearCycleOrderTime.setVisibility(View.VISIBLE);

		viewHolder.txtOrderTime.setVisibility(View.GONE);

		// 周期 每行显示
		if (!TextUtils.isEmpty(cycleOrderTime) && template == 2) {
			// Joins comma-separated times one per line. For example, "Mon 9:00,Thu 9:00" builds
			// "\nMon 9:00\nThu 9:00", and substring(1) drops the leading newline.
			String[] time = cycleOrderTime.split(",");
			String result = "";
			for (String mytime : time) {
				result = result + "\n" + mytime;

			}
			viewHolder.cycleOrderTime.setText(result.substring(1));
			viewHolder.icon_ordertime.setImageResource(R.drawable.ordertime);
		} else {
			if (!TextUtils.isEmpty(cycleOrderTime) && template == 4) {
				// The bar is escaped because split takes a regular expression, in which a bare "|"
				// would match the empty string between every pair of characters.
				String[] time = cycleOrderTime.split("\\|");
				String result = "";
				for (String mytime : time) {
					result = result + "\n" + mytime;

				}
				viewHolder.cycleOrderTime.setText(result.substring(1));
				viewHolder.icon_ordertime.setImageResource(R.drawable.book);
			} else {
				/**
				 * 老版或者别的方式每列显示
				 */
				viewHolder.cycleOrderTime.setText(cycleOrderTime);
				viewHolder.icon_ordertime.setImageResource(R.drawable.ordertime);

			}

		}

		viewHolder.cycleOrderService.setVisibility(View.VISIBLE);
		// 批量订单是否显示服务时间
		if (this.batchorderState == 3
				&& !StringUtils.isEmptyNull(fuwushijian_qujian)) {
			viewHolder.cycleOrderService.setVisibility(View.VISIBLE);
			viewHolder.cycleOrderService.setText(fuwushijian_qujian);// 一站通服务时间
			viewHolder.layCycNearOrdertime.setVisibility(View.VISIBLE);
			viewHolder.orderRCCall.setVisibility(View.VISIBLE);
		} else if (this.batchorderState == 0) {
			viewHolder.cycleOrderService.setVisibility(View.GONE);
			viewHolder.layCycNearOrdertime.setVisibility(View.GONE);
			viewHolder.orderRCCall.setVisibility(View.GONE);
		} else if (batchorderState == 4) {
			viewHolder.layAunt.setVisibility(View.GONE);
			viewHolder.cycleOrderService.setVisibility(View.GONE);
			viewHolder.layCycNearOrdertime.setVisibility(View.GONE);
			viewHolder.orderRCCall.setVisibility(View.GONE);
		} else {
			viewHolder.cycleOrderService.setVisibility(View.GONE);
			viewHolder.layCycNearOrdertime.setVisibility(View.GONE);
			viewHolder.orderRCCall.setVisibility(View.GONE);
		}

		// 普通单预约服务时间
		if (template == 4) {
			if (StringUtils.isEmptyNull(getTxtOrderTime())) {
				viewHolder.cycleOrderService.setVisibility(View.GONE);
				viewHolder.cycleOrderService.setText(getTxtOrderTime());
				viewHolder.layCycNearOrdertime.setVisibility(View.GONE);
				viewHolder.orderRCCall.setVisibility(View.GONE);

			} else {
				viewHolder.cycleOrderService.setVisibility(View.VISIBLE);
				viewHolder.cycleOrderService.setText(getTxtOrderTime());
				viewHolder.layCycNearOrdertime.setVisibility(View.VISIBLE);
				viewHolder.orderRCCall.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Each button follows one flag. The bar is then shown only if at least one of the six buttons
	 * is visible. For example, with every flag false and commentstate 0 the whole bar is gone.
	 */
	private void setupShowButton(OrderListAdapter.ViewHolder viewHolder, View mView) {

		if (!isShowpaybtn()) {
			viewHolder.btnPay.setVisibility(View.GONE);

		} else {
			viewHolder.btnPay.setVisibility(View.VISIBLE);
		}

		if (showRebookBtn == 1) {
			viewHolder.btncCreatOrder.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btncCreatOrder.setVisibility(View.GONE);
		}

		if (showDeleteBtn) {
			viewHolder.btnOrderDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnOrderDelete.setVisibility(View.GONE);
		}
		// 取消订单
		if (showcanclebtn) {
			viewHolder.order_cancle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.order_cancle.setVisibility(View.GONE);
		}

		if (shareBtnShow) {
			viewHolder.btnShare.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnShare.setVisibility(View.GONE);
		}

		// 任一按钮可见时才显示按钮栏
		int barVisibility = View.GONE;
		// Reads back the visibilities set just above and the rating button's visibility set by
		// setupShowValuateButton, so that helper must run first.
		int rebookVisibility = viewHolder.btncCreatOrder.getVisibility();
		int payVisibility = viewHolder.btnPay.getVisibility();
		int evaluateVisibility = viewHolder.ordervaluate.getVisibility();
		int deleteVisibility = viewHolder.btnOrderDelete.getVisibility();
		int cancelVisibility = viewHolder.order_cancle.getVisibility();
		int shareVisibility = viewHolder.btnShare.getVisibility();

		if (rebookVisibility == View.VISIBLE || payVisibility == View.VISIBLE
				|| evaluateVisibility == View.VISIBLE || deleteVisibility == View.VISIBLE
				|| cancelVisibility == View.VISIBLE
				|| shareVisibility == View.VISIBLE) {
			barVisibility = View.VISIBLE;
		}

		viewHolder.laycommnet.setVisibility(barVisibility);
	}

	/**
	 * The worker block is shown only for a real name: an empty name or the text "null" hides it.
	 */
	private void setupShufuName(OrderListAdapter.ViewHolder viewHolder, View mView,
			boolean ismanicure) {

		if (!TextUtils.isEmpty(txtperson) && !"null".equals(txtperson)) {

			viewHolder.layAunt.setVisibility(View.VISIBLE);

			viewHolder.textShifuName.setText(txtperson);

			// 点到服务阿姨
			if (iOrderType == 30 && !TextUtils.isEmpty(fuwuyuesao)
					&& !"null".equals(fuwuyuesao)) {
				viewHolder.textShifuName.setText(fuwuyuesao);
			}

			// A number of "0" counts as no number, so the call button is hidden for it just as for
			// an empty one.
			if (!StringUtils.isEmptyNull(txtMobile) && !"0".equals(txtMobile)) {
				viewHolder.orderRCCall.setVisibility(View.VISIBLE);
			} else {
				viewHolder.orderRCCall.setVisibility(View.GONE);
			}

		} else {

			viewHolder.layAunt.setVisibility(View.GONE);
		}
	}

	/**
	 * Each key is optional and checked with has, but its value must be an object holding "v" (and
	 * "k" for a few keys). Otherwise getJSONObject or getString throws, and every later key is
	 * skipped. The raw JSON is stored first, so it is kept even when parsing stops early. Later
	 * keys override earlier ones: "cancel_btn" over "cancle_btn", "lastcouponstate" over
	 * "coupon_state", "lastcashcoupon" over "cash_coupon", and "payurl" over "pay_url".
	 */
	public static OrderBean getDetailOrderBean(JSONObject itemJson) {

		OrderBean orderBean = new OrderBean();
		orderBean.setOrderDetailJson(itemJson.toString());

		JSONObject json = new JSONObject();
		JSONArray array = null;
		String k = "k";
		String v = "v";
		try {

			if (itemJson.has("orderid")) {
				json = itemJson.getJSONObject("orderid");
				orderBean.setOrderId(json.getString(v));
			}

			if (itemJson.has("commentphoto")) {
				json = itemJson.getJSONObject("commentphoto");
				orderBean.setCommentphoto(json.getInt(v));
			}

			if (itemJson.has("mystery_user")) { // 神秘用户
				json = itemJson.getJSONObject("mystery_user");
				orderBean.setMysteryTitle(json.getString(k));
				orderBean.setMysteryUrl(json.getString(v));
			}

			// 评价图片
			if (itemJson.has("imginfo")) {
				json = itemJson.getJSONObject("imginfo");
				// get throws when "v" is missing, and a JSON null prints as "null". After the
				// check, "v" must be an array of objects that each have both "img" and "miniimg".
				if (!StringUtils.isEmptyNull(json.get(v).toString())) {
					array = json.getJSONArray(v);
					ArrayList<String> imginfo = new ArrayList<String>();
					ArrayList<String> imginfo_s = new ArrayList<String>();

					for (int i = 0; i < array.length(); i++) {

						JSONObject imgJson = array.getJSONObject(i);
						imginfo.add(imgJson.getString("img"));
						imginfo_s.add(imgJson.getString("miniimg"));

					}
					// The lists reach the bean only after the loop, so an element that throws
					// leaves both unset rather than half filled.
					orderBean.setImginfo(imginfo);
					orderBean.setImginfo_s(imginfo_s);
				}
			}

			// 追加评价图片
			if (itemJson.has("appendimginfo")) {
				json = itemJson.getJSONObject("appendimginfo");
				if (!StringUtils.isEmptyNull(json.get(v).toString())) {
					array = json.getJSONArray(v);
					ArrayList<String> imginfo = new ArrayList<String>();
					ArrayList<String> imginfo_s = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {

						JSONObject imgJson = array.getJSONObject(i);
						imginfo.add(imgJson.getString("img"));
						imginfo_s.add(imgJson.getString("miniimg"));

					}
					orderBean.setAppendimginfo(imginfo);
					orderBean.setAppendimginfo_s(imginfo_s);
				}

			}
			// 在线支付类型
			if (itemJson.has("prepaytype")) {
				json = itemJson.getJSONObject("prepaytype");
				orderBean.setPrepaytype(json.getInt(v));
			}
			if (itemJson.has("payresulturl")) {
				json = itemJson.getJSONObject("payresulturl");
				orderBean.setPayresulturl(json.getString(v));
			}

			// 保洁服务项目
			if (itemJson.has("fuwuxiangmu")) {
				json = itemJson.getJSONObject("fuwuxiangmu");
				orderBean.setFuwuxiangmu(json.getString(v));
			}
			// 上一次选择清洁剂
			if (itemJson.has("lastservicedetergent")) {
				json = itemJson.getJSONObject("lastservicedetergent");
				orderBean.setLastservicedetergent(json.getString(v));
			}

			// 是否显示删除按钮
			if (itemJson.has("showdeletebtn")) {
				json = itemJson.getJSONObject("showdeletebtn");
				// Unlike the list constructor's boolean, the detail sends an int here, and only 1
				// means show.
				orderBean.setShowDeleteBtn(json.getInt(v) == 1);
			}
			// 对账订单id
			if (itemJson.has("billid")) {
				json = itemJson.getJSONObject("billid");
				orderBean.setBillId(json.getString(v));
			}

			// 是否展示再次下单按钮
			if (itemJson.has("showrebookbtn")) {
				json = itemJson.getJSONObject("showrebookbtn");
				// optInt gives 0 for a missing or non-numeric "v", which hides the rebook button.
				orderBean.setShowRebookBtn(json.optInt(v));
			}

			if (itemJson.has("type")) {
				json = itemJson.getJSONObject("type");
				orderBean.setiOrderType(json.getInt(v));
			}

			// 评价状态
			if (itemJson.has("comment_state")) {
				json = itemJson.getJSONObject("comment_state");
				orderBean.setCommentstate(json.getInt(v));
			}

			// 是否展示评价按钮
			if (itemJson.has("comment_btn")) {
				json = itemJson.getJSONObject("comment_btn");
				orderBean.setShowCommentBtn(json.getInt(v) == 1);
			}

			// 是否展示评价追加按钮
			if (itemJson.has("append_btn")) {
				// The same "append_btn" key is read again near the end to fill the int
				// showAppendBtn.
				json = itemJson.getJSONObject("append_btn");
				orderBean.setShowAddCommentBtn(json.getInt(v) == 1);
			}

			// 订单状态
			if (itemJson.has("state")) {
				json = itemJson.getJSONObject("state");
				orderBean.setiOrderState(json.getInt(v));
			}

			// 美甲图片url
			if (itemJson.has("mjpic_link")) {
				json = itemJson.getJSONObject("mjpic_link");
				orderBean.setManicureImageUrl(json.getString(v));
			}

			// 点到订单webview的URL
			if (itemJson.has("diandao_orderurl")) {
				json = itemJson.getJSONObject("diandao_orderurl");
				orderBean.setDiandaoOrderurl(json.getString(v));
			}

			// 服务地点
			if (itemJson.has("service_place")) {
				json = itemJson.getJSONObject("service_place");
				orderBean.setTxtStartAdd(json.getString(v));
			}

			// 电话
			if (itemJson.has("phone")) {
				json = itemJson.getJSONObject("phone");
				orderBean.setTxtMobile(json.getString(v));
			}

			// 服务人
			if (itemJson.has("service_person")) {
				json = itemJson.getJSONObject("service_person");
				orderBean.setTxtpersonTitle(json.getString(k));
				orderBean.setTxtperson(json.getString(v));
			}

			// 服务时间
			if (itemJson.has("service_time")) {
				json = itemJson.getJSONObject("service_time");
				orderBean.setTxtOrderTime(json.getString(v));
			}

			// 支付链接
			if (itemJson.has("pay_url")) {
				json = itemJson.getJSONObject("pay_url");
				orderBean.setPayurl(json.getString(v));
			}

			// 是否能选择匿名
			if (itemJson.has("anonymous")) {
				json = itemJson.getJSONObject("anonymous");
				orderBean.setAnonymous(json.getInt(v) == 1);
			}

			// 预约时间
			if (itemJson.has("orderstarttime")) {
				json = itemJson.getJSONObject("orderstarttime");
				orderBean.setOrder_careatetime(json.getString(v));
			}

			// 下单人电话
			if (itemJson.has("customer_phone")) {
				json = itemJson.getJSONObject("customer_phone");
				orderBean.setOrderUserMobile(json.getString(v));
			}

			// 下单人
			if (itemJson.has("clientname")) {
				json = itemJson.getJSONObject("clientname");
				orderBean.setClientname(json.getString(v));
			}

			if (itemJson.has("coupon_state")) {
				json = itemJson.getJSONObject("coupon_state");
				orderBean.setAllowchangediscount(json.getInt(v));
			}

			// 服务金额
			if (itemJson.has("total_price")) {
				json = itemJson.getJSONObject("total_price");
				orderBean.setPrice(json.getString(v));
			}

			// 上一次金额
			if (itemJson.has("lasttotalprice")) {
				json = itemJson.getJSONObject("lasttotalprice");
				orderBean.setLasttotalprice(json.getString(v));
			}

			// 上一次服务时间
			if (itemJson.has("lastservicetime")) {
				json = itemJson.getJSONObject("lastservicetime");
				// The previous service time is stored in beginServicetime, the field
				// setBeginServicetime writes.
				orderBean.setBeginServicetime(json.getString(v));
			}

			// 是否显示支付按钮
			if (itemJson.has("pay_btn")) {
				json = itemJson.getJSONObject("pay_btn");
				orderBean.setShowpaybtn(json.getInt(v) == 1);
			}

			// 支付状态
			if (itemJson.has("paystatus")) {
				json = itemJson.getJSONObject("paystatus");
				orderBean.setPaystatus(json.optInt(v));
			}

			// 上一次服务
			if (itemJson.has("lastservice")) {
				json = itemJson.getJSONObject("lastservice");
				orderBean.setLastservice(json.optString(v));
			}

			// 是否为周期单
			if (itemJson.has("isperiod")) {
				json = itemJson.getJSONObject("isperiod");
				orderBean.setCycleOrder(json.getInt(v) == 1);
			}

			// 是否显示取消订单
			if (itemJson.has("cancle_btn")) {
				json = itemJson.getJSONObject("cancle_btn");
				orderBean.setShowcanclebtn(json.getInt(v) == 1);
			}

			// 批量订单Id
			if (itemJson.has("batchorderid")) {
				json = itemJson.getJSONObject("batchorderid");
				orderBean.setBatchorderid(json.optString(v));
			}

			// 批量订单状态
			if (itemJson.has("batchorderstate")) {
				json = itemJson.getJSONObject("batchorderstate");
				orderBean.setBatchorderState(json.optInt(v));
			}

			// 是否显示完成按钮
			if (itemJson.has("showFinishBtn")) {
				json = itemJson.getJSONObject("showFinishBtn");
				orderBean.setShowFinishBtn(json.getInt(v) == 1);
			}

			// 是否显示取消订单
			if (itemJson.has("cancel_btn")) {
				// Runs after "cancle_btn", so when both keys exist this one decides the cancel
				// button.
				json = itemJson.getJSONObject("cancel_btn");
				orderBean.setShowcanclebtn(json.getInt(v) == 1);
			}

			if (itemJson.has("xinyiyuesao")) {
				json = itemJson.getJSONObject("xinyiyuesao");
				orderBean.setXinyiyuesao(json.optString(v));
			}

			if (itemJson.has("detergent")) {
				json = itemJson.getJSONObject("detergent");
				orderBean.setCleanserstring(json.optString(v));
			}

			// 原价
			if (itemJson.has("service_price")) {
				json = itemJson.getJSONObject("service_price");
				orderBean.setServicePrice(json.optString(v));
			}

			// "time" fills beginTime, not the time field, so getOrder_careatetime's fallback is
			// not fed from here.
			if (itemJson.has("time")) {
				json = itemJson.getJSONObject("time");
				orderBean.setBeginTime(json.optString(v));
			}

			if (itemJson.has("sid")) {
				json = itemJson.getJSONObject("sid");
				orderBean.setSid(json.optLong(v));
			}

			if (itemJson.has("location")) {
				json = itemJson.getJSONObject("location");
				orderBean.setLocation(json.getString(v));
			}

			// 状态
			if (itemJson.has("orderstatus")) {
				json = itemJson.getJSONObject("orderstatus");
				orderBean.setKeyStatus(json.getString(v));
			}

			// 状态值
			if (itemJson.has("statevalue")) {
				json = itemJson.getJSONObject("statevalue");
				orderBean.setStateValue(json.getString(v));
			}

			// 类型值
			if (itemJson.has("ordertypevalue")) {
				json = itemJson.getJSONObject("ordertypevalue");
				orderBean.setOrderTypeValue(json.getString(v));
			}

			// 美甲图片跳转
			if (itemJson.has("manicure_jumpurl")) {
				json = itemJson.getJSONObject("manicure_jumpurl");
				orderBean.setManicureImageJumpUrl(json.getString(v));
			}

			// 现金券
			if (itemJson.has("cash_coupon")) {
				json = itemJson.getJSONObject("cash_coupon");
				orderBean.setYouhui(json.getString(v));
			}

			// 实付金额
			if (itemJson.has("paid_money")) {
				json = itemJson.getJSONObject("paid_money");
				orderBean.setPaidMoney(json.getString(v));
			}

			// 已退金额
			if (itemJson.has("refund_money")) {
				json = itemJson.getJSONObject("refund_money");
				orderBean.setRefundPrice(json.getString(v));
			}

			// 评价url
			if (itemJson.has("comment_url")) {
				json = itemJson.getJSONObject("comment_url");
				orderBean.setCommenturl(json.getString(v));
			}

			// 是否分享
			if (itemJson.has("redbag_btn")) {
				json = itemJson.getJSONObject("redbag_btn");
				orderBean.setShareBtnShow(json.getInt(v) == 1);
			}

			// 分數
			if (itemJson.has("evaluate_score")) {
				json = itemJson.getJSONObject("evaluate_score");
				orderBean.setScore(json.getInt(v));
			}

			// 评价描述
			if (itemJson.has("evaluate_desc")) {
				json = itemJson.getJSONObject("evaluate_desc");
				orderBean.setDesc(json.getString(v));
			}

			// 图片
			if (itemJson.has("photo")) {
				json = itemJson.getJSONObject("photo");
				orderBean.setImagePic(json.getString(v));
			}

			// 剩余时间
			if (itemJson.has("lefttime")) {
				json = itemJson.getJSONObject("lefttime");
				orderBean.setLefttime(json.optInt(v));
			}

			// 追加评论
			if (itemJson.has("append_btn")) {
				// The second read of "append_btn" keeps the raw int, while the first stored only
				// whether it equals 1.
				json = itemJson.getJSONObject("append_btn");
				orderBean.setShowAppendBtn(json.getInt(v));
			}

			// 批量取消按钮
			if (itemJson.has("cancelbatchbtn")) {
				json = itemJson.getJSONObject("cancelbatchbtn");
				orderBean.setShowCancelBatchBtn(json.getInt(v));
			}

			// 评价时间
			if (itemJson.has("createtime")) {
				json = itemJson.getJSONObject("createtime");
				orderBean.setEvaluateTime(json.getString(v));
			}

			if (itemJson.has("appenddesc")) {
				json = itemJson.getJSONObject("appenddesc");
				orderBean.setAdddesc(json.getString(v));
			}

			if (itemJson.has("appendtime")) {
				json = itemJson.getJSONObject("appendtime");
				orderBean.setAddEvaluateTime(json.getString(v));
			}

			if (itemJson.has("commentid")) {
				json = itemJson.getJSONObject("commentid");
				orderBean.setCommentId(json.optString(v));
			}

			if (itemJson.has("signlist")) {
				json = itemJson.getJSONObject("signlist");
				// isNull is true for both a missing "v" and a JSON null, and signlist then stays
				// null. Any other non-array value makes getJSONArray throw.
				if (!json.isNull(v)) {
					orderBean.setSignlist(json.getJSONArray(v).toString());
				}

			}

			if (itemJson.has("service_time_elapsed")) {
				json = itemJson.getJSONObject("service_time_elapsed");
				orderBean.setManicureTimeValue(json.getString(v));
			}

			if (itemJson.has("mjname")) {
				json = itemJson.getJSONObject("mjname");
				orderBean.setManicureType(json.getString(v));
			}

			if (itemJson.has("message")) {
				json = itemJson.getJSONObject("message");
				orderBean.setMessage(json.getString(v));
			}

			// Checked after "coupon_state", so when both keys are present this value replaces it.
			if (itemJson.has("lastcouponstate")) {
				json = itemJson.getJSONObject("lastcouponstate");
				orderBean.setAllowchangediscount(json.getInt(v));
			}

			if (itemJson.has("lastcashcoupon")) {
				json = itemJson.getJSONObject("lastcashcoupon");
				orderBean.setYouhui(json.getString(v));
			}

			if (itemJson.has("payurl")) {
				json = itemJson.getJSONObject("payurl");
				orderBean.setPayurl(json.getString(v));
			}

			if (itemJson.has("rebookurl")) {
				json = itemJson.getJSONObject("rebookurl");
				orderBean.setRebookurl(json.getString(v));
			}
			if (itemJson.has("cancelurl")) {
				json = itemJson.getJSONObject("cancelurl");
				orderBean.setCancelurl(json.getString(v));
			}
			if (itemJson.has("mjpackage")) {
				json = itemJson.getJSONObject("mjpackage");
				orderBean.setManicureTaoCan(json.getString(v));
			}
			if (itemJson.has("keysort")) {
				array = itemJson.getJSONArray("keysort");
				orderBean.setKeysort(array.toString());
			}

			if (itemJson.has("param")) {
				json = itemJson.getJSONObject("param");
				// Here "v" holds the param array as JSON text. It is parsed again into a JSONArray
				// of items that each have "I" and "V".
				if (json.getString(v) != null) {
					array = new JSONArray(json.getString(v));

					JSONObject jsonParam;
					if ((array != null) && (array.length() > 0)) {
						for (int i = 0; i < array.length(); i++) {
							jsonParam = array.getJSONObject(i);

							// Besides the ids the list constructor knows, this loop also reads
							// 10088 into cleanser and 10155 into hour. Ids 99998 and 10250 are
							// matched but change nothing, and other ids are ignored.
							if (jsonParam.getLong("I") == 10088) {

								orderBean.setCleanser(jsonParam.getString("V"));
								orderBean.setCleanserstring("");

							} else if (jsonParam.getLong("I") == 10155) {
								// getDouble also accepts numeric text, for example "2.5", which is
								// then narrowed to float.
								orderBean.setHour((float) jsonParam
										.getDouble("V"));
							} else if (jsonParam.getLong("I") == 10578) {

								orderBean.setCity(jsonParam.getString("V"));
							} else if (jsonParam.getLong("I") == 10579) {

								orderBean.setDistrict(jsonParam.getString("V"));
							} else if (jsonParam.getLong("I") == 10153) {

								orderBean.setCycleOrderTime(jsonParam
										.getString("V"));
							} else if (jsonParam.getLong("I") == 10259) {
								String manicureIdString = jsonParam.getString("V");
								// Uses the same rule as the list constructor: -1 unless the text
								// is all digits and fits in a long.
								long manicureId = -1;
								if (!StringUtils.isEmpty(manicureIdString)
										&& TextUtils
												.isDigitsOnly(manicureIdString)) {
									try {
										manicureId = Long
												.valueOf(manicureIdString);
									} catch (Exception exception) {

									}
								}
								orderBean.setManicureId(manicureId);
							} else if (jsonParam.getLong("I") == 10595) {
								orderBean.setDoorId(jsonParam.getString("V"));
							} else if (jsonParam.getLong("I") == 10596) {
								orderBean.setXiaoqu(jsonParam.getString("V"));
							} else if (jsonParam.getLong("I") == 99998) {

							} else if (jsonParam.getLong("I") == 10250) {

							}

						}
					}
				}

			}

		} catch (Exception e) {

			// The partly filled bean is still returned. Fields read before the failing key keep
			// their values, and later ones keep their defaults.
			e.printStackTrace();
		}

		return orderBean;

	}

	public String getOrderDetailJson() {
		return orderDetailJson;
	}

	public void setOrderDetailJson(String orderDetailJson) {
		this.orderDetailJson = orderDetailJson;
	}

	public String getLastservice() {
		return lastservice;
	}

	public void setLastservice(String lastservice) {
		this.lastservice = lastservice;
	}

	public String getMysteryTitle() {
		return mysteryTitle;
	}

	public void setMysteryTitle(String mysteryTitle) {
		this.mysteryTitle = mysteryTitle;
	}

	public String getMysteryUrl() {
		return mysteryUrl;
	}

	public void setMysteryUrl(String mysteryUrl) {
		this.mysteryUrl = mysteryUrl;
	}

	public void setShowCancelBatchBtn(int showCancelBatchBtn) {
		this.showCancelBatchBtn = showCancelBatchBtn;
	}

	public String getKeyStatus() {
		return keyStatus;
	}

	public void setKeyStatus(String keyStatus) {
		this.keyStatus = keyStatus;
	}

	public boolean isShowDeleteBtn() {
		return showDeleteBtn;
	}

	public void setShowDeleteBtn(boolean showDeleteBtn) {
		this.showDeleteBtn = showDeleteBtn;
	}

	public int getLefttime() {
		return this.lefttime;
	}

	public void setLefttime(int lefttime) {
		this.lefttime = lefttime;
	}

	public String getKeysort() {
		return keysort;
	}

	public void setKeysort(String keysort) {
		this.keysort = keysort;
	}

	public String getSignlist() {
		return signlist;
	}

	public void setSignlist(String signlist) {
		this.signlist = signlist;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Both fields are written, so after setTime the creation-time getter returns this value until
	 * setOrder_careatetime is called again.
	 */
	public void setTime(String time) {
		setOrder_careatetime(time);
		this.time = time;
	}

	public void setLasttotalprice(String lasttotalprice) {
		this.lasttotalprice = lasttotalprice;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLastservicedetergent(String lastservicedetergent) {
		this.lastservicedetergent = lastservicedetergent;
	}

	public String getManicureTimeValue() {
		return manicureTimeValue;
	}

	public void setManicureTimeValue(String manicureTimeValue) {
		this.manicureTimeValue = manicureTimeValue;
	}

	public int getShowAppendBtn() {
		return showAppendBtn;
	}

	public boolean isCycleOrder() {
		return isCycleOrder;
	}

	public void setCycleOrder(boolean isCycleOrder) {
		this.isCycleOrder = isCycleOrder;
	}

	public String getImagePic() {
		return imagePic;
	}

	public void setImagePic(String imagePic) {
		this.imagePic = imagePic;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCycleOrderTime() {
		return cycleOrderTime;
	}

	public String getLocation() {
		return location;
	}

	public void setHour(float hour) {
		this.hour = hour;
	}

	public void setYouhuiPrice(String youhuirice) {

		this.youhuiPrice = youhuirice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getManicureType() {
		return manicureType;
	}

	public void setManicureType(String type) {
		this.manicureType = type;
	}

	public String getManicureImageUrl() {
		return manicureImageUrl;
	}

	public void setManicureImageUrl(String url) {
		this.manicureImageUrl = url;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public int getPrepaytype() {
		return prepaytype;
	}

	public void setPrepaytype(int prepaytype) {
		this.prepaytype = prepaytype;
	}

	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCleanser() {
		return cleanser;
	}

	public void setCleanser(String cleanser) {
		this.cleanser = cleanser;
	}

	public void setCleanserstring(String cleanserString) {
	}

	public int getCommentstate() {
		return commentstate;
	}

	public void setCommentstate(int commentstate) {
		this.commentstate = commentstate;
	}

	protected long sid;

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	private String clientname;

	/**
	 * Filled only by the param item whose "I" is 10595. xiaoqu below comes from 10596.
	 */
	public String getDoorId() {
		return this.doorId;
	}

	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}

	public String getXiaoqu() {
		return this.xiaoqu;
	}

	public void setXiaoqu(String xiaoqu) {
		this.xiaoqu = xiaoqu;
	}

	/**
	 * A non-empty value makes setViewHolder show the manicure block instead of the title.
	 */
	protected String manicureImageUrl;
	/**
	 * Holds "mjname", or "zhuangrong" for type 31 in the list. setViewHolder shows it in the
	 * manicure block.
	 */
	protected String manicureType;
	protected String doorId;
	protected String xiaoqu;
}

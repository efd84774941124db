/*
 * Carries one server reply: the raw response text, a result code and message, and parsed parts
 * kept as JSONTokener objects for data, types and orderStatus. It also has untyped bean and extra
 * slots for whatever object a caller attaches. Every member is a plain stored value with
 * accessors, and nothing here parses sHttpResult or fills the other fields from it.
 */
package com.fennenex.dudu.bean;

import org.json.JSONTokener;

/**
 * @Title: CommonBean
 * @Description: 网络返回对象
 */
public class CommonBean extends ActionBean {


	private static final long serialVersionUID = 1L;
	/**
	 * 请求网络返回的字符串
	 */
	private String sHttpResult;
	/**
	 * 请求返回码
	 */
	private int code;
	/**
	 * 返回的文本消息
	 */
	private String codeMsg;
	/**
	 * 返回的数据
	 */
	private JSONTokener data;

	/**
	 * Like random, tag and lastPage, this is only stored and returned here.
	 */
	private JSONTokener types;
	/**
	 * 返回的实体消息
	 */
	private Object bean;
	/**
	 * 返回的继续消息
	 */
	private Object extra;
	/**
	 * 返回的未评论订单
	 */
	private JSONTokener orderStatus;

	/**
	 * Returned as Object, so callers cast it back to the type they stored.
	 */
	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public JSONTokener getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(JSONTokener orderStatus) {
		this.orderStatus = orderStatus;
	}

	private String random;

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 正真的最后一页(Android)
	 */
	private int lastPage;

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public String getsHttpResult() {
		return sHttpResult;
	}

	public void setsHttpResult(String sHttpResult) {
		this.sHttpResult = sHttpResult;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCodeMsg() {
		return codeMsg;
	}

	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}

	public JSONTokener getData() {
		return data;
	}

	public JSONTokener getTypes() {
		return types;
	}

	public void setTypes(JSONTokener types) {
		this.types = types;
	}

	public void setData(JSONTokener data) {
		this.data = data;
	}

	/**
	 * 余额支付
	 */
	private double price;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Only sHttpResult, code, price, codeMsg and data appear in this text; bean, extra, types,
	 * orderStatus, tag, random and lastPage are left out of any log built from it.
	 */
	@Override
	public String toString() {
		return "CommonBean [sHttpResult=" + sHttpResult + ", code=" + code + ",price=" + price + ", codeMsg="
				+ codeMsg + ", data=" + data + "]";
	}

}

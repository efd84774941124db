/*
 * Builds signed HTTP requests for the order endpoints and returns the raw response strings, except
 * finishNew, which parses its response into a Result. Each method fills a parameter map and
 * resolves the endpoint. Most endpoints come from a Setting key appended to
 * MyApplication.BASE_URL_API; finishNew uses a fixed path. Each method then calls
 * HttpRequesterSignature, which returns the body or throws RemoteAccessException or
 * MySignatureException. OrderWxPayTask calls queryWxPreOrderStatus from doInBackground. The only
 * state is the lazily created shared instance.
 */
package com.fennenex.dudu.order.service;

import android.text.TextUtils;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.FormFile;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.home.Result;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.VoOrderEvaluateParams;
import com.fennenex.dudu.user.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单服务类，负责订单的相关服务的调用
 */

public class OrderService {

	private static OrderService orderService;

	/**
	 * The instance is created on the first call; it holds no other fields, so every caller gets
	 * equivalent behaviour.
	 */
	public static OrderService getInstance() {
		if (orderService == null) {
			orderService = new OrderService();
		}
		return orderService;
	}

	/**
	 * 创建订单
	 * @throws RemoteAccessException
	 * @throws MySignatureException
	 */
	public String createOrder(OrderParamsVo orderParamsVo) throws RemoteAccessException, MySignatureException {
		String verifyCode = orderParamsVo.getVerifyCode();
		String style_ids = orderParamsVo.getStyleIds();
		// Address and detail are joined by a tab. For example, "A" and "B" give "A\tB", and a null
		// detail becomes the text "null" through string concatenation.
		String address = orderParamsVo.getAddress() + "\t" + orderParamsVo.getAddressDetail();
		// Requires a manicurist to be chosen on the params object, or this dereference fails.
		String mid = orderParamsVo.getTimeSheetManicuritVo().getMid();
		String longitude = orderParamsVo.getLongitude();
		String latitude = orderParamsVo.getLatitude();
		String distance = orderParamsVo.getDistance();
		String date = orderParamsVo.getStartDate();
		String start = orderParamsVo.getStartTime();
		// Requires the pay type to be set, for the same reason.
		String paytype = orderParamsVo.getmPaytype().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("paytype", paytype);
		if (!TextUtils.isEmpty(verifyCode))
			params.put("verify_code", verifyCode);
		// The coupon type is sent only alongside a non-empty ce_id.
		if (!TextUtils.isEmpty(orderParamsVo.getCe_id())) {
			params.put("ce_id", orderParamsVo.getCe_id());
			params.put("ce_coupon_type", orderParamsVo.getCe_coupon_type());
		}
		// Without an instant code, the order is scheduled and sends date and start. With one, it
		// sends instant_code and type "instant" instead.
		if (TextUtils.isEmpty(orderParamsVo.getInstant_code())) {
			params.put("date", date);
			params.put("start", start);
		} else {
			params.put("instant_code", orderParamsVo.getInstant_code());
			params.put("type", "instant");
		}
		// A non-empty order type replaces the "instant" type set just above, because put
		// overwrites the existing key.
		if (!TextUtils.isEmpty(orderParamsVo.getOrder_type())) {
			params.put("type", orderParamsVo.getOrder_type());
		}
		params.put("style_ids", style_ids);
		params.put("address", address);
		params.put("mid", mid);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		if (!TextUtils.isEmpty(distance))
			params.put("distance", distance);
		params.put("nickname", orderParamsVo.getNickName());
		params.put("usernotes", orderParamsVo.getUserNotes());
		if (!StringUtil.isEmpty(orderParamsVo.getChoosedAdditionIds())) {
			params.put("addition_ids", orderParamsVo.getChoosedAdditionIds());
		}
		// The cellphone always comes from the current User, not from the params object.
		params.put("cellphone", User.getInstance().getMobile());

		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("ORDER_URL"), params);
		return hr.doRequest();
	}

	/**
	 * 获取美甲师时间表信息、指定美甲师时间表信息
	 */
	public String queryTimeSheet(OrderParamsVo orderParamsVo) throws RemoteAccessException, MySignatureException {
		String style_id = orderParamsVo.getStyleIds();
		String longitude = orderParamsVo.getLongitude();
		String latitude = orderParamsVo.getLatitude();

		Map<String, String> params = new HashMap<String, String>();
		params.put("style_ids", style_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("city", MyApplication.CITY_CODE);
		// Unlike createOrder, addition_ids is put even when it is empty or null.
		params.put("addition_ids", orderParamsVo.getChoosedAdditionIds());
		// mid is sent only when a specific manicurist was fixed. Otherwise the server answers for
		// any manicurist.
		if (orderParamsVo.getFixed_manicursit() != null) { // 指定美甲师
			params.put("mid", orderParamsVo.getFixed_manicursit().getId());
		}
		if (!TextUtils.isEmpty(orderParamsVo.getOrder_type())) { // 是否为即时单
			params.put("type", orderParamsVo.getOrder_type());
		}
		if (!TextUtils.isEmpty(orderParamsVo.getShopId())) { // 门店id
			params.put("shop_id", orderParamsVo.getShopId());
		}

		HttpRequesterSignature hrs = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("ORDER_TIMESHEET"), params);

		// 添加HTTP请求头
		HashMap<String, String> headers = new HashMap<String, String>();
		// Only this overload sends the Accept-Version header and shop_id.
		headers.put("Accept-Version", "v2.0");

		return hrs.doRequest(headers);
	}

	/**
	 * 获取美甲师时间表信息(不带门店id和请求头)
	 */
	public String queryTimeSheet(OrderParamsVo orderParamsVo, String shopId)
			throws RemoteAccessException, MySignatureException {
		// Sends the same parameters as the overload above, minus shop_id, and sends no extra
		// headers.
		String style_id = orderParamsVo.getStyleIds();
		String longitude = orderParamsVo.getLongitude();
		String latitude = orderParamsVo.getLatitude();

		Map<String, String> params = new HashMap<String, String>();
		params.put("style_ids", style_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("city", MyApplication.CITY_CODE);
		params.put("addition_ids", orderParamsVo.getChoosedAdditionIds());
		if (orderParamsVo.getFixed_manicursit() != null) { // 指定美甲师
			params.put("mid", orderParamsVo.getFixed_manicursit().getId());
		}
		if (!TextUtils.isEmpty(orderParamsVo.getOrder_type())) { // 是否为即时单
			params.put("type", orderParamsVo.getOrder_type());
		}

		HttpRequesterSignature hrs = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("ORDER_TIMESHEET"), params);
		return hrs.doRequest();
	}

	/**
	 * 取消订单前的确认
	 */
	public String preCancelOrder(String oid) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		// Pre-cancel and cancel send the same single oid parameter and differ only in the endpoint
		// setting key.
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_PRECANCEL_ORDER_URL"), params);
		return hr.doRequest();
	}

	/**
	 * 取消订单
	 */
	public String cancelOrder(String oid) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_CANCEL_ORDER_URL"), params);
		return hr.doRequest();
	}

	/**
	 * 改变支付方式
	 */
	public String changePayTypeOrder(String oid, String paytype) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		// paytype is passed through as given, with no check here.
		params.put("paytype", paytype);
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_CHANGE_PAYTYPE_ORDER_URL"), params);
		return hr.doRequest();
	}

	/**
	 * 查询所有订单
	 */
	public String queryOrders(String page) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		// The page size is fixed at 30, and the request is sent as GET with UTF-8.
		params.put("per_page", "30");
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_ORDER_URL"), params, "GET", "UTF-8", 30);
		return hr.doRequest();
	}

	/**
	 * 查询特定订单id的订单
	 */
	public String queryOrderById(String oid) throws RemoteAccessException, MySignatureException {
		HashMap<String, String> params = new HashMap<String, String>();
		// The order id goes into the URL path rather than the parameter map, so the map stays
		// empty.
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_ORDER_URL") + "/" + oid, params, "GET", "UTF-8", 30);
		return hr.doRequest();
	}

	/**
	 * 订单的状态跟踪
	 */
	public String queryOrderStatus(String oid) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		// Status tracking takes oid as a GET parameter, unlike queryOrderById, which puts it in
		// the path.
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("ORDERS_STATUS"), params, "GET", "UTF-8", 30);
		return hr.doRequest();
	}

	/**
	 * 查询微信预支付信息
	 */
	public String queryWxPreOrderStatus(String oid) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		// Returns the raw prepay JSON, which OrderWxPayTask parses into WxPrepayVo.
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("ORDERS_WXPREPAY"), params, "GET", "UTF-8", 30);
		return hr.doRequest();
	}

	/**
	 * 对订单进行评价
	 */
	public String evaluateOrder(VoOrderEvaluateParams orderParams, FormFile[] images)
			throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", orderParams.getOid());
		// Numeric ratings are sent as their decimal text, for example a star value of 4 is sent as
		// "4".
		params.put("stars", String.valueOf(orderParams.getStar()));
		params.put("level", String.valueOf(orderParams.getLevel()));
		params.put("ontime", String.valueOf(orderParams.getOntime()));
		params.put("attitude", String.valueOf(orderParams.getAttitude()));
		// Notes go under the key "others" and are sent only when non-empty.
		if (!StringUtil.isEmpty(orderParams.getNotes())) {
			params.put("others", orderParams.getNotes());
		}
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_EVALUATE_ORDER_URL_NEW"), params);
		// doRequestPics sends the images along with the parameters, unlike the other calls here.
		return hr.doRequestPics(images);
	}

	/**
	 * 对加时服务进行评价
	 */
	public String evaluateAdditionalOrder(VoOrderEvaluateParams orderParams)
			throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", orderParams.getOid());
		// Uses the same "stars" and "others" keys as the main evaluation, but fills them from the
		// add-on fields and sends to its own endpoint.
		params.put("stars", String.valueOf(orderParams.getAddStar()));
		if (!StringUtil.isEmpty(orderParams.getAdditionalNotes())) {
			params.put("others", orderParams.getAdditionalNotes());
		}
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + Setting.getSetting("USER_EVALUATE_ORDER_ADD_URL"), params);
		return hr.doRequest();
	}

	/**
	 * 确认服务完成
	 * 回复为 {code, prompt}，code 为 0 表示成功；回复无法解析时返回 code 10000（数据错误）
	 */
	public Result finishNew(boolean confirm, String oid) throws RemoteAccessException, MySignatureException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		// confirm is sent as the text "true" or "false".
		params.put("confirm", String.valueOf(confirm));
		HttpRequesterSignature hr = new HttpRequesterSignature(MyApplication.BASE_URL_API + "/user/orders/finish", params);
		String response = hr.doRequest();
		try {
			// A response that fails to parse becomes CODE_DATA_ERROR with an empty prompt instead
			// of throwing. Network and signature failures still propagate.
			return new Result(new JSONObject(response));
		} catch (JSONException e) {
			return new Result(Result.CODE_DATA_ERROR, "");
		}
	}
}

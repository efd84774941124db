/*
 * Stand-in server, booking and paying: a service page's booking link, the orders placed from the
 * confirm screen (each user's own), the pay information of an order, member card (balance) payments
 * taken only when the cards cover them, the WeChat and Alipay pay parameters (their apps answer
 * unpaid), and each order's pay status. The cards and their balances are the cards area's.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Payments implements StandInServer.Area {

	/** Order states as the app reads them: 7 waiting for payment, 3 paid. */
	public static final int TO_PAY = 7;
	public static final int PAID = 3;
	private static final String[] OWN = {"/api/guest/v33/prepayinfo", "/api/guest/v33/topayorder", "/api/guest/v34/topayorder",
			"/api/guest/v34/bindcard", "/pay/v34/cardpay", "/pay/balancepay",
			"/pay/v34/wxpay4orderpay", "/pay/v34/alipay4orderpay", "/pay/wxpayparams", "/pay/alipayurl", "/pay/v34/getpaystatus",
			"/pay/v313/getpaystat", "/api/guest/v34/paysuccesspageinfo", "/api/guest/v33/orderresult/cfg", "/api/guest/v34/changecard"};
	private static final String ADDRESS = "朝阳区示例路 1 号";

	private final StandInServer server;
	private long nextId = 5000;

	/**
	 * The pay side of the orders booked here, by id: orderid, billid, uid (set when placed), service, unitprice,
	 * count, unit, total, coupon, paid, state, createTime, cards. Each is also an order of the orders area (same
	 * id), listed in its user's orders tab once placed, waiting for payment until paid.
	 */
	public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** Pay requests that went to WeChat or Alipay, by order id; their apps never pay here. */
	public final List<String> thirdPartyRequests = Collections.synchronizedList(new ArrayList<String>());

	Payments(StandInServer server) {
		this.server = server;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		boolean own = false;
		for (String end : OWN) {
			own |= request.path.endsWith(end);
		}
		if (!own || request.path.endsWith("/pay/v34/getpaystatus") && request.param("morderid") != null) {
			return null;
		}
		return StandInServer.Reply.json(api(request.path, request));
	}

	/** A service's booking link: a new order of that service, which the link opens on the confirm screen. */
	public String booking(Home.Service service) throws JSONException {
		long serviceTime = System.currentTimeMillis() + 24 * 3600 * 1000L;
		int count = service.unit.contains("小时") ? 2 : 1;
		String orderId = server.orders.add("", 1, service.name, Orders.UNPAID, ADDRESS, serviceTime,
				String.valueOf(Double.parseDouble(service.price) * count)).getString("orderid");
		JSONObject order = new JSONObject().put("orderid", orderId).put("billid", String.valueOf(++nextId + 100000))
				.put("servicetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(serviceTime)))
				.put("service", service.name).put("unitprice", Double.parseDouble(service.price)).put("unit", service.unit)
				.put("count", count).put("coupon", 0).put("paid", 0).put("state", TO_PAY);
		order.put("total", order.getDouble("unitprice") * order.getInt("count"));
		orders.put(orderId, order);
		return "ralsario://orderPrepay?orderid=" + orderId + "&billid=" + order.getString("billid")
				+ "&ordertype=1&orderstate=" + TO_PAY + "&prepaytype=0";
	}

	private JSONObject api(String path, StandInServer.Request request) throws JSONException {
		if (path.endsWith("/api/guest/v33/prepayinfo")) {
			return StandInServer.ok(new JSONObject().put("prepayShow", "剩余支付时间 ")
					.put("prepayAlert", "请在{minute}内完成支付，超时订单将自动取消")
					.put("cancelOrderAlert", new JSONArray().put("服务开始前2小时以上取消，全额退款").put("服务开始前2小时内取消，收取20元"))
					.put("cancelOrderShow", "订单取消说明"));
		}
		if (path.endsWith("/api/guest/v33/orderresult/cfg")) {
			JSONObject order = orders.get(request.param("orderid"));
			boolean paid = order != null && order.getInt("state") == PAID;
			return StandInServer.ok(new JSONObject().put("noticeFlag", 0).put("orderStatusMsg", paid ? "预约成功，订单已支付" : "订单待支付")
					.put("orderStatusImgUrl", "http://static.example/img/result.png").put("commentMsg", "服务人员将按时上门")
					.put("couponMsg", "服务完成后可评价").put("orderViewBtn", "查看订单"));
		}
		JSONObject user = server.users.of(request);
		if (user == null) {
			return StandInServer.fail(401, "请先登录");
		}
		String uid = user.getString("uid");
		JSONObject order = orders.get(request.param("orderid"));
		if (path.endsWith("/api/guest/v33/topayorder") || path.endsWith("/api/guest/v34/topayorder")) {
			if (order == null || order.has("uid") && !order.getString("uid").equals(uid)) {
				return StandInServer.fail(1, "订单不存在");
			}
			if (!order.has("uid")) {
				// placed: the order is the user's from now on
				long now = System.currentTimeMillis();
				String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
				order.put("uid", uid).put("createTime", created).put("updateTime", created)
						.put("address", ADDRESS).put("tel", user.getString("phone"));
				server.orders.find("", order.getString("orderid")).put("uid", uid).put("created", now);
			}
			return StandInServer.ok(payOrder(order));
		}
		if (order == null || !uid.equals(order.optString("uid"))) {
			return path.endsWith("/api/guest/v34/changecard") && order == null ? StandInServer.ok(cardList(uid, 0, null))
					: StandInServer.fail(1, "订单不存在");
		}
		double unpay = unpay(order);
		if (path.endsWith("/api/guest/v34/bindcard")) {
			List<JSONObject> cards = chosen(uid, order, request.param("cardidlist"));
			JSONArray result = new JSONArray();
			double left = unpay;
			for (JSONObject card : cards) {
				JSONObject entry = server.cards.cardEntry(card, left);
				left -= entry.getDouble("discount");
				entry.put("needpay", entry.getDouble("discount")).put("stillneedpay", left).put("discount", 0)
						.put("discountprice", 0).put("cannotusetag", 0).put("canNotChangeCard", 0).put("canusecards", 0)
						.put("vipcardparprice", card.getDouble("balancePrice")).put("couponparprice", order.getDouble("coupon"));
				result.put(entry);
			}
			JSONArray methods = new JSONArray();
			methods.put(method(5, 0, "会员卡支付", cards.isEmpty() ? "您还没有会员卡" : "卡内余额支付", cards.isEmpty() ? 0 : 1));
			methods.put(method(2, 1, "微信支付", "微信安全支付", 0));
			methods.put(method(1, 2, "支付宝支付", "支付宝安全支付", 0));
			return StandInServer.ok(new JSONObject().put("result", result).put("paymentinfo", methods));
		}
		if (path.endsWith("/api/guest/v34/changecard")) {
			return StandInServer.ok(cardList(uid, unpay, order));
		}
		if (path.endsWith("/api/guest/v34/paysuccesspageinfo")) {
			return StandInServer.ok(new JSONObject().put("mallentrance", 0).put("text", "支付成功，感谢使用").put("jumpurl", ""));
		}
		if (path.endsWith("/pay/v34/getpaystatus") || path.endsWith("/pay/v313/getpaystat")) {
			if (order.getInt("state") != PAID) {
				return StandInServer.fail(1, "订单未支付");
			}
			return StandInServer.ok(new JSONObject().put("orderid", order.getString("orderid")).put("payfee", order.getDouble("paid")));
		}
		if (order.getInt("state") == PAID) {
			return StandInServer.fail(36, "订单已经支付，请勿重复支付订单");
		}
		if (path.endsWith("/pay/v34/cardpay") || path.endsWith("/pay/balancepay")) {
			// the member cards (their balance) pay the whole unpaid amount, or nothing
			List<JSONObject> cards = chosen(uid, order, cardIds(request.param("cardsinfo")));
			double balance = 0;
			for (JSONObject card : cards) {
				balance += card.getDouble("balancePrice");
			}
			if (cards.isEmpty() || balance < unpay) {
				return StandInServer.fail(31, "会员卡余额不足");
			}
			double left = unpay;
			for (JSONObject card : cards) {
				double part = Math.min(left, card.getDouble("balancePrice"));
				if (part > 0) {
					server.cards.pay(card, order.getString("service"), part, System.currentTimeMillis());
					server.cards.cardPayments.get(server.cards.cardPayments.size() - 1).put("orderid", order.getString("orderid"));
				}
				left -= part;
			}
			order.put("paid", order.getDouble("paid") + unpay).put("state", PAID).put("paytype", "member");
			server.orders.find(uid, order.getString("orderid")).put("state", Orders.BOOKED);
			return StandInServer.ok(new JSONObject().put("orderid", order.getString("orderid")).put("payfee", unpay));
		}
		thirdPartyRequests.add(order.getString("orderid"));
		if (path.endsWith("wxpay4orderpay") || path.endsWith("/pay/wxpayparams")) {
			JSONArray data = new JSONArray();
			String trade = "W" + order.getString("orderid");
			String[][] pairs = {{"partnerid", "1900000109"}, {"prepayid", "wx" + trade}, {"noncestr", trade},
					{"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}, {"sign", Integer.toHexString(trade.hashCode())},
					{"out_trade_no", trade}};
			for (String[] pair : pairs) {
				data.put(new JSONObject().put("name", pair[0]).put("value", pair[1]));
			}
			return StandInServer.ok(data);
		}
		return StandInServer.ok("out_trade_no=\"A" + order.getString("orderid") + "\"&subject=\"" + order.getString("service")
				+ "\"&total_fee=\"" + unpay + "\"");
	}

	private static double unpay(JSONObject order) throws JSONException {
		return Math.max(0, order.getDouble("total") - order.getDouble("coupon") - order.getDouble("paid"));
	}

	/** The order as the confirm and push screens read it, with its service lines. */
	private JSONObject payOrder(JSONObject order) throws JSONException {
		JSONArray lines = new JSONArray().put(new JSONObject().put("servicename", order.getString("service"))
				.put("count", order.getInt("count")).put("unitprice", order.getDouble("unitprice")).put("unit", order.getString("unit"))
				.put("totalPrice", order.getDouble("total")));
		return new JSONObject().put("orderId", order.getString("orderid")).put("desc", order.getString("service"))
				.put("billId", Long.parseLong(order.getString("billid")))
				.put("address", order.getString("address")).put("tel", order.getString("tel"))
				.put("servicetime", order.getString("servicetime")).put("state", order.getInt("state")).put("cateid", 1)
				.put("total", order.getDouble("total")).put("coupon", order.getDouble("coupon")).put("prepaid", 0)
				.put("prepaied", order.getDouble("paid")).put("unpay", unpay(order)).put("discount", 0)
				.put("createTime", order.getString("createTime")).put("updateTime", order.getString("updateTime"))
				.put("serviceList", lines);
	}

	/** The user's usable cards for an order: those asked for (ids), else the ones bound before, else the richest one. */
	private List<JSONObject> chosen(String uid, JSONObject order, String ids) throws JSONException {
		List<JSONObject> usable = server.cards.cardsOf(uid, 1);
		List<JSONObject> cards = new ArrayList<JSONObject>();
		String wanted = ids != null && ids.length() > 0 ? ids : order.optString("cards");
		for (JSONObject card : usable) {
			if (("," + wanted + ",").contains("," + card.getLong("accountId") + ",")) {
				cards.add(card);
			}
		}
		if (cards.isEmpty() && !usable.isEmpty()) {
			JSONObject richest = usable.get(0);
			for (JSONObject card : usable) {
				richest = card.getDouble("balancePrice") > richest.getDouble("balancePrice") ? card : richest;
			}
			cards.add(richest);
		}
		StringBuilder bound = new StringBuilder();
		for (JSONObject card : cards) {
			bound.append(card.getLong("accountId")).append(',');
		}
		order.put("cards", bound.toString());
		return cards;
	}

	/** The card ids in a pay request's cardsinfo ([{disCardId: ...}, ...]), comma separated. */
	private static String cardIds(String cardsInfo) throws JSONException {
		if (cardsInfo == null || !cardsInfo.trim().startsWith("[")) {
			return null;
		}
		JSONArray array = new JSONArray(cardsInfo);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			ids.append(array.getJSONObject(i).optLong("disCardId")).append(',');
		}
		return ids.toString();
	}

	/** The user's usable cards as the card lists read them, for an amount to pay. */
	private JSONObject cardList(String uid, double amount, JSONObject order) throws JSONException {
		JSONArray result = new JSONArray();
		String bound = order == null ? "" : "," + order.optString("cards");
		for (JSONObject card : server.cards.cardsOf(uid, 1)) {
			result.put(server.cards.cardEntry(card, amount).put("select", bound.contains("," + card.getLong("accountId") + ",") ? 1 : 0));
		}
		return new JSONObject().put("result", result).put("alldto", result);
	}

	private static JSONObject method(int type, int sort, String name, String desc, int selected) throws JSONException {
		return new JSONObject().put("payType", type).put("sort", sort).put("payName", name).put("payDesc", desc)
				.put("wordColor", "#999999").put("cornerDesc", "").put("selected", selected).put("display", 1);
	}
}

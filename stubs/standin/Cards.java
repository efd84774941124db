/*
 * Stand-in server, member cards and coupons: each user's cards, coupons and the payments made with a
 * card, the exchange codes (each good once), the cards on sale and their purchases. Answers are
 * computed from the request and this state.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cards implements StandInServer.Area {

	private static final long DAY = 24L * 3600 * 1000;
	private static final String[] OWN = {"/api/guest/v34/exchangeforother", "/api/guest/v34/exchangevipcard",
			"/api/guest/v34/purchasecard", "/api/guest/v34/myvipcard", "/api/guest/pay/consumelist", "/wxpay4buycard",
			"/alipay4buycard", "/api/guest/discount/list", "/api/guest/v34/discount/getone", "/api/guest/discount/exchange",
			"/api/guest/v34/changenotsharediscount"};

	private final Users users;
	private long nextId = 1000;

	/** Cards by account id: accountId, uid, cardName, parPrice, balancePrice, sellPrice, commonBussiness, status (1 usable, 2 used up). */
	public final Map<Long, JSONObject> cards = Collections.synchronizedMap(new LinkedHashMap<Long, JSONObject>());
	/** Coupons by id: id, uid, discountname, money, state (0 unused, 1 used), endtime, usedtime. */
	public final Map<Long, JSONObject> coupons = Collections.synchronizedMap(new LinkedHashMap<Long, JSONObject>());
	/** Payments made with a card: accountId, uid, name, time, value, orderid. */
	public final List<JSONObject> cardPayments = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Exchange codes: card codes give a card of that batch, coupon codes a coupon of that money. */
	public final Map<String, JSONObject> codes = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** Cards on sale, by batch id. */
	public final Map<String, JSONObject> batches = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** Card purchases by trade number: morderid, uid, batchid, paid. */
	public final Map<String, JSONObject> purchases = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** SMS codes sent for exchanging a card for another phone, by phone. */
	public final Map<String, String> smsCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	Cards(Users users) {
		this.users = users;
		try {
			batch("1", "保洁季卡", 550, 500, 101);
			batch("2", "保洁年卡", 2100, 1800, 101);
			batch("3", "美甲会员卡", 300, 280, 102);
			codes.put("VIP550", new JSONObject().put("card", "1"));
			codes.put("VIP2100", new JSONObject().put("card", "2"));
			codes.put("VIP300", new JSONObject().put("card", "3"));
			codes.put("YHQ20", new JSONObject().put("coupon", 20));
			codes.put("YHQ50", new JSONObject().put("coupon", 50));
			String uid = users.byPhone.get("13800000000").getString("uid");
			JSONObject card = addCard(uid, "1");
			pay(card, "日常保洁 2小时", 100, System.currentTimeMillis() - 20 * DAY);
			pay(card, "小时工 2小时", 80, System.currentTimeMillis() - 5 * DAY);
			addCoupon(uid, 15);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void batch(String id, String name, double parPrice, double sellPrice, long business) throws JSONException {
		batches.put(id, new JSONObject().put("batchId", id).put("cardName", name).put("parPrice", parPrice)
				.put("sellPrice", sellPrice).put("commonBussiness", business));
	}

	public synchronized JSONObject addCard(String uid, String batchId) throws JSONException {
		JSONObject batch = batches.get(batchId);
		long id = ++nextId;
		JSONObject card = new JSONObject(batch.toString()).put("accountId", id).put("uid", uid)
				.put("balancePrice", batch.getDouble("parPrice")).put("status", 1);
		cards.put(id, card);
		return card;
	}

	public synchronized JSONObject addCoupon(String uid, double money) throws JSONException {
		long id = ++nextId;
		JSONObject coupon = new JSONObject().put("id", id).put("uid", uid).put("discountname", (int) money + "元代金券")
				.put("money", money).put("state", 0).put("endtime", System.currentTimeMillis() + 30 * DAY)
				.put("usedtime", JSONObject.NULL);
		coupons.put(id, coupon);
		return coupon;
	}

	/** Takes the amount from the card's balance and records the payment; the card is used up at 0. */
	public synchronized void pay(JSONObject card, String name, double amount, long time) throws JSONException {
		double balance = card.getDouble("balancePrice") - amount;
		card.put("balancePrice", balance);
		if (balance <= 0) {
			card.put("status", 2);
		}
		cardPayments.add(new JSONObject().put("accountId", card.getLong("accountId")).put("uid", card.getString("uid"))
				.put("name", name).put("time", time).put("value", amount));
	}

	public List<JSONObject> cardsOf(String uid, int status) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (cards) {
			for (JSONObject card : cards.values()) {
				if (card.optString("uid").equals(uid) && (status == 0 || card.optInt("status") == status)) {
					list.add(card);
				}
			}
		}
		return list;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		if (path.endsWith("/exchangesuccess.html")) {
			JSONObject card = cards.get(Long.valueOf(StandInServer.parseInt(request.param("accountId"))));
			return StandInServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>兑换成功</title></head><body><h1>兑换成功</h1><p>"
					+ (card == null ? "" : card.getString("cardName") + " 已存入您的账户") + "</p>"
					+ "<a href=\"ralsario://membertab?from=6\">查看我的会员卡</a></body></html>");
		}
		JSONObject answer = api(path, request);
		return answer == null ? null : StandInServer.Reply.json(answer);
	}

	private JSONObject api(String path, StandInServer.Request request) throws JSONException {
		if (path.endsWith("/api/guest/v34/exchangevipinfo")) {
			return StandInServer.ok(new JSONObject().put("show", "1").put("text1", "兑换码在实体卡背面，刮开涂层可见")
					.put("text2", "兑换后卡片存入所填手机号的账户"));
		}
		if (path.endsWith("/api/guest/v34/cardexchangevalide")) {
			String mobile = request.param("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return StandInServer.ok(new JSONObject().put("code", 1).put("msg", "手机号格式不正确"));
			}
			// No text message goes out in this stub. The code is derived from the phone number's
			// hash, so the same phone always gets the same six-digit code, which the exchange
			// request must then repeat.
			smsCodes.put(mobile, String.valueOf(100000 + Math.abs(mobile.hashCode()) % 900000));
			return StandInServer.ok(new JSONObject().put("code", 0).put("msg", "验证码已发送"));
		}
		if (path.endsWith("/api/guest/pay/v34/getpaystatus") && request.param("morderid") != null) {
			JSONObject purchase = purchases.get(request.param("morderid"));
			if (purchase == null) {
				return StandInServer.fail(31, "未找到支付记录");
			}
			if (!purchase.optBoolean("paid")) {
				return StandInServer.fail(31, "未支付");
			}
			return StandInServer.ok(new JSONObject().put("accountId", purchase.getString("accountId")));
		}
		boolean own = false;
		for (String end : OWN) {
			own |= path.endsWith(end);
		}
		if (!own) {
			return null;
		}
		JSONObject user = users.of(request);
		if (path.endsWith("/api/guest/v34/exchangeforother")) {
			user = users.byPhone.get(request.param("mobile"));
			String sms = smsCodes.get(request.param("mobile"));
			if (sms == null || !sms.equals(request.param("validecode"))) {
				return StandInServer.fail(1, "验证码错误");
			}
			if (user == null) {
				user = users.add(request.param("mobile"), "");
			}
			smsCodes.remove(request.param("mobile"));
			return exchangeCard(user, request.param("vipcardcode"));
		}
		if (path.endsWith("/api/guest/v34/exchangevipcard")) {
			return user == null ? StandInServer.fail(401, "请先登录") : exchangeCard(user, request.param("vipcardcode"));
		}
		if (path.endsWith("/api/guest/v34/purchasecard")) {
			JSONObject batch = batches.get(request.param("batchid"));
			if (batch == null) {
				return StandInServer.fail(1, "该会员卡已下架");
			}
			JSONArray discounts = new JSONArray();
			discounts.put(new JSONObject().put("typeName", "日常保洁").put("discount", "9折"));
			discounts.put(new JSONObject().put("typeName", "小时工").put("discount", "9.5折"));
			long now = System.currentTimeMillis();
			JSONObject info = new JSONObject(batch.toString()).put("exchangeEffectDate", now).put("exchangeDisableDate", now + 365 * DAY);
			return StandInServer.ok(new JSONObject().put("cardinfo", info).put("discounts", discounts));
		}
		if (user == null) {
			return StandInServer.fail(401, "请先登录");
		}
		String uid = user.getString("uid");
		if (path.endsWith("/api/guest/v34/myvipcard")) {
			int status = StandInServer.parseInt(request.param("status"));
			JSONArray result = new JSONArray();
			for (JSONObject card : cardsOf(uid, status)) {
				result.put(cardEntry(card, 0));
			}
			return StandInServer.ok(new JSONObject().put("result", result).put("hashistory", cardsOf(uid, 2).isEmpty() ? 0 : 1));
		}
		if (path.endsWith("/api/guest/pay/consumelist")) {
			return consumeList(uid, request);
		}
		if (path.endsWith("4buycard")) {
			JSONObject batch = batches.get(request.param("batchid"));
			if (batch == null) {
				return StandInServer.fail(1, "该会员卡已下架");
			}
			String trade = "C" + (++nextId);
			purchases.put(trade, new JSONObject().put("morderid", trade).put("uid", uid).put("batchid", batch.getString("batchId"))
					.put("paid", false));
			if (path.endsWith("/wxpay4buycard")) {
				JSONArray data = new JSONArray();
				// In this stub the sign is only the hex hash code of the trade number, and the
				// purchase is never placed with WeChat Pay. A real WeChat Pay app payment carries
				// a sign computed by WeChat Pay's signing rules over the payment parameters with
				// the merchant key.
				String[][] pairs = {{"partnerid", "1900000109"}, {"prepayid", "wx" + trade}, {"noncestr", trade},
						{"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}, {"sign", Integer.toHexString(trade.hashCode())},
						{"out_trade_no", trade}};
				for (String[] pair : pairs) {
					data.put(new JSONObject().put("name", pair[0]).put("value", pair[1]));
				}
				return StandInServer.ok(data);
			}
			return StandInServer.ok("out_trade_no=\"" + trade + "\"&subject=\"" + batch.getString("cardName") + "\"&total_fee=\""
					+ batch.getDouble("sellPrice") + "\"");
		}
		if (path.endsWith("/api/guest/discount/list")) {
			int state = StandInServer.parseInt(request.param("linkstate")) == 2 ? 1 : 0;
			JSONArray list = new JSONArray();
			synchronized (coupons) {
				for (JSONObject coupon : coupons.values()) {
					if (coupon.getString("uid").equals(uid) && coupon.getInt("state") == state) {
						list.put(couponEntry(coupon));
					}
				}
			}
			return StandInServer.ok(new JSONObject().put("show", list.length() == 0 ? 1 : 0).put("discounts", list));
		}
		if (path.endsWith("/api/guest/v34/discount/getone")) {
			JSONObject best = null;
			synchronized (coupons) {
				for (JSONObject coupon : coupons.values()) {
					if (coupon.getString("uid").equals(uid) && coupon.getInt("state") == 0
							&& (best == null || coupon.getDouble("money") > best.getDouble("money"))) {
						best = coupon;
					}
				}
			}
			JSONArray list = new JSONArray();
			if (best != null) {
				list.put(couponEntry(best));
			}
			return StandInServer.ok(new JSONObject().put("discounts", list));
		}
		if (path.endsWith("/api/guest/discount/exchange")) {
			String code = request.param("code") == null ? "" : request.param("code").trim();
			JSONObject gift = codes.get(code);
			if (gift == null || !gift.has("coupon")) {
				return StandInServer.fail(22, "兑换码错误");
			}
			if (gift.has("usedBy")) {
				return StandInServer.fail(27, "兑换码已被使用");
			}
			gift.put("usedBy", uid);
			JSONObject coupon = addCoupon(uid, gift.getDouble("coupon"));
			return StandInServer.ok("兑换成功，" + coupon.getString("discountname") + "已存入您的账户");
		}
		if (path.endsWith("/api/guest/v34/changenotsharediscount")) {
			// a coupon and a member card on one order: the savings of both, for the user to choose
			JSONObject coupon = coupons.get(Long.valueOf(StandInServer.parseInt(request.param("discountid"))));
			List<JSONObject> usable = cardsOf(uid, 1);
			if (coupon == null || usable.isEmpty()) {
				return new JSONObject().put("code", 0).put("codeMsg", "").put("data", JSONObject.NULL);
			}
			return StandInServer.ok(new JSONObject().put("desc", "代金券与会员卡不能同时使用")
					.put("disdiscountmoney", coupon.getDouble("money")).put("carddiscountmoney", usable.get(0).getDouble("balancePrice")));
		}
		return null;
	}

	private JSONObject exchangeCard(JSONObject user, String code) throws JSONException {
		code = code == null ? "" : code.trim();
		if (code.length() == 0) {
			return StandInServer.fail(1, "请输入兑换码");
		}
		JSONObject gift = codes.get(code);
		if (gift == null || !gift.has("card")) {
			return StandInServer.fail(2, "兑换码不存在");
		}
		if (gift.has("usedBy")) {
			return StandInServer.fail(3, "该兑换码已被使用");
		}
		gift.put("usedBy", user.getString("uid"));
		JSONObject card = addCard(user.getString("uid"), gift.getString("card"));
		return StandInServer.ok(new JSONObject().put("cardid", card.getString("batchId")).put("accountid", card.getString("accountId"))
				.put("successurl", "https://www.service.example/exchangesuccess.html"));
	}

	/** One card as the card lists read it; needpay is what the card leaves unpaid of an amount. */
	JSONObject cardEntry(JSONObject card, double amount) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : new String[] {"accountId", "cardName", "parPrice", "balancePrice", "sellPrice", "commonBussiness", "batchId"}) {
			info.put(key, card.get(key));
		}
		double used = Math.min(amount, card.getDouble("balancePrice"));
		return new JSONObject().put("cardinfo", info).put("hasdiscounts", 1).put("discount", used)
				.put("needpay", amount - used).put("cardleftdesc", "余额" + card.getDouble("balancePrice") + "元");
	}

	private JSONObject couponEntry(JSONObject coupon) throws JSONException {
		JSONArray rules = new JSONArray().put("全品类可用").put("每单限用一张");
		return new JSONObject().put("id", coupon.getLong("id")).put("state", coupon.getInt("state")).put("usetype", 0)
				.put("usecatename", "全品类").put("endtime", coupon.getLong("endtime")).put("usedtime", coupon.get("usedtime"))
				.put("money", coupon.getDouble("money")).put("discountname", coupon.getString("discountname"))
				.put("usetypename", "通用").put("userule", rules)
				.put("discountleftdesc", new JSONArray().put((int) coupon.getDouble("money") + "元"))
				.put("discountrightdesc", new JSONArray().put(coupon.getString("discountname"))).put("dicounttype", 0)
				.put("discount", 0).put("mostdiscountprice", coupon.getDouble("money"))
				.put("linkstate", coupon.getInt("state") == 0 ? 1 : 2).put("linkstatedesc", coupon.getInt("state") == 0 ? "可使用" : "已使用");
	}

	/** The payments made with one card (accountid), or with all the user's cards, newest first, a page at a time. */
	private JSONObject consumeList(String uid, StandInServer.Request request) throws JSONException {
		String account = request.param("accountid");
		JSONObject card = account == null || account.length() == 0 ? null : cards.get(Long.valueOf(StandInServer.parseInt(account)));
		if (card != null && !card.getString("uid").equals(uid)) {
			return StandInServer.fail(1, "会员卡不存在");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		double amount = 0;
		synchronized (cardPayments) {
			for (JSONObject payment : cardPayments) {
				if (payment.getString("uid").equals(uid) && (card == null || payment.getLong("accountId") == card.getLong("accountId"))) {
					mine.add(0, payment);
					amount += payment.getDouble("value");
				}
			}
		}
		int page = Math.max(1, StandInServer.parseInt(request.param("p")));
		int size = Math.max(1, StandInServer.parseInt(request.param("pagesize")));
		JSONArray list = new JSONArray();
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			JSONObject payment = mine.get(i);
			String time = format.format(new java.util.Date(payment.getLong("time")));
			String value = String.format("-%.2f", payment.getDouble("value"));
			JSONObject payCard = cards.get(payment.getLong("accountId"));
			list.put(new JSONObject().put("name", payment.getString("name")).put("time", time).put("value", value)
					.put("detail", new JSONArray().put(new JSONObject().put("key", "支付卡").put("value", payCard.getString("cardName")))
							.put(new JSONObject().put("key", "订单号").put("value", payment.optString("orderid", "-"))))
					.put("ordertypevalue", payment.getString("name")).put("balance_pay", value).put("discount_fee", "0")
					.put("id", payment.optInt("orderid")).put("consume_date", time).put("type", 1)
					.put("total_fee", String.format("%.2f", payment.getDouble("value"))).put("banjia_address", "")
					.put("service_person", "").put("consume_address", "").put("coupon_count", "0"));
		}
		JSONObject data = new JSONObject().put("consumelist", list).put("consumecount", String.valueOf(mine.size()))
				.put("consumeamount", amount);
		if (card != null) {
			data.put("cardname", card.getString("cardName")).put("balance", String.format("%.2f", card.getDouble("balancePrice")))
					.put("businessline", card.getLong("commonBussiness"));
		} else {
			data.put("cardname", "").put("balance", "");
		}
		return StandInServer.ok(data);
	}
}

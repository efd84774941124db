/*
 * Stand-in server, the older nail-salon version's bookings: each manicurist's free times (the timesheet of the
 * next days, less the times that orders hold), shops, the orders of each user (create, list, detail, status,
 * cancel, finish), their reviews (also as each manicurist's comments) and payments. No payment reaches it (the WeChat and Alipay stand-ins answer
 * unpaid), so an order stays ORDERED until it is cancelled or overdue. The manicurist's side is not run here: orders
 * that she has moved on are given at the start with -Dsalon.orders=PHONE:STATUS,... (e.g. 13800000000:ONROAD), each
 * of the first style and manicurist, booked for tomorrow. An order placed farther than RANGE_KM from every shop of its
 * manicurist's city is out of the service range: its address reads OUT_OF_RANGE (the place booked stays in
 * service_address), and it can only be cancelled. Plain JSON, errors as HTTP statuses.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SalonOrders implements StandInServer.Area {

	static final String[] TIMES = {"10:00", "12:00", "14:00", "16:00", "18:00"};
	/** How far from a shop of her city a manicurist serves, and what an order's address reads beyond that. */
	static final double RANGE_KM = 30;
	static final String OUT_OF_RANGE = "当前地址超出服务范围";

	private final Salon salon;
	private final SalonUsers users;
	private final SalonManicurists manicurists;
	/** Orders of every user: {_id, cellphone, status, type, created_at, date, start, startAt, mid, styles, ...}. */
	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Shops where a manicurist serves: {_id, name, address, latitude, longitude, city}. */
	public final List<JSONObject> shops = Collections.synchronizedList(new ArrayList<JSONObject>());

	SalonOrders(Salon salon, SalonUsers users, SalonManicurists manicurists) {
		this.salon = salon;
		this.users = users;
		this.manicurists = manicurists;
		try {
			shops.add(new JSONObject().put("_id", "shop1").put("name", "国贸店").put("address", "北京市朝阳区建国门外大街1号")
					.put("latitude", "39.91").put("longitude", "116.46").put("city", "010"));
			shops.add(new JSONObject().put("_id", "shop2").put("name", "静安店").put("address", "上海市静安区南京西路1号")
					.put("latitude", "31.23").put("longitude", "121.45").put("city", "021"));
			for (String seed : System.getProperty("salon.orders", "").split(",")) {
				if (seed.contains(":")) {
					seed(seed.split(":")[0], seed.split(":")[1]);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An order of that user in that status, as the manicurist's side would have left it. */
	private void seed(String phone, String status) throws Exception {
		JSONObject m = manicurists.manicurists.get(0);
		JSONObject style = salon.styles.get(0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
		String id = "o" + (orders.size() + 1) + status.toLowerCase(Locale.ROOT);
		orders.add(0, new JSONObject().put("_id", id).put("cellphone", phone).put("status", status).put("type", "appointment")
				.put("paytype", "ALIPAY").put("created_at", String.valueOf(System.currentTimeMillis())).put("date", date)
				.put("start", TIMES[0]).put("startAt", date + " " + TIMES[0]).put("start_at", String.valueOf(day.getTimeInMillis())).put("price", style.getDouble("price"))
				.put("real_price", style.getDouble("price")).put("time", style.getInt("time")).put("styles", new JSONArray().put(style))
				.put("style_ids", new JSONArray().put(style.getString("_id"))).put("image", style.getString("image"))
				.put("manicurist", m.getString("_id")).put("manicuristInfo", info(m)).put("address", "北京市朝阳区建国门外大街1号")
				.put("city", m.getString("city")).put("canSupplement", false));
	}

	/** The service's start as the app reads start_at: milliseconds. */
	private static String startAt(String date, String start) throws Exception {
		return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + start).getTime());
	}

	private static JSONObject info(JSONObject m) throws Exception {
		return new JSONObject().put("_id", m.getString("_id")).put("username", m.getString("username"))
				.put("profileImage", m.getString("profileImage")).put("grade", m.opt("grade")).put("orders_amount", m.opt("orders_amount"));
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null || !Salon.API_HOST.matcher(request.host).matches()) {
			return null;
		}
		String path = request.path;
		Map<String, String> values = SalonUsers.values(request);
		if (path.matches("/user/manicurists/[^/]+/comments")) {
			return comments(path.split("/")[3], parse(values.get("stars"), 0), Math.max(1, parse(values.get("page"), 1)),
					Math.max(1, parse(values.get("per_page"), 10)));
		}
		if (!path.equals("/timesheet") && !path.startsWith("/user/orders") && !path.equals("/user/shops/search")) {
			return null;
		}
		if (path.equals("/user/shops/search")) {
			// the city's shops, or those whose name or address holds the keyword, a page of per_page
			String keyword = values.get("keyword");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject shop : shops) {
				if ((values.get("city") == null || values.get("city").equals(shop.getString("city"))) && (keyword == null
						|| shop.getString("name").contains(keyword) || shop.getString("address").contains(keyword))) {
					list.add(shop);
				}
			}
			int perPage = Math.max(1, parse(values.get("per_page"), 30));
			int from = Math.min(list.size(), (Math.max(1, parse(values.get("page"), 1)) - 1) * perPage);
			return StandInServer.Reply.json(new JSONArray(list.subList(from, Math.min(list.size(), from + perPage))));
		}
		JSONObject user = users.of(request);
		if (user == null) {
			return Salon.error(451, "签名错误");
		}
		String phone = user.getString("cellphone");
		if (path.equals("/timesheet")) {
			return StandInServer.Reply.json(timesheet(values));
		}
		if (path.equals("/user/orders/frequentManicurists")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : mine(phone)) {
				JSONObject m = manicurist(o.getString("manicurist"));
				if (m != null && !list.toString().contains(m.getString("_id"))) {
					list.add(m);
				}
			}
			return StandInServer.Reply.json(new JSONArray(list));
		}
		if (path.equals("/user/orders") && "POST".equals(request.method)) {
			return create(values, phone);
		}
		if (path.equals("/user/orders")) {
			List<JSONObject> list = mine(phone);
			int perPage = Math.max(1, parse(values.get("per_page"), 30));
			int page = Math.max(1, parse(values.get("page"), 1));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) {
				data.put(list.get(i));
			}
			return StandInServer.Reply.json(new JSONObject().put("page_num", (list.size() + perPage - 1) / perPage).put("data", data));
		}
		String oid = values.get("oid");
		if (path.startsWith("/user/orders/") && path.indexOf('/', "/user/orders/".length()) < 0
				&& !path.matches("/user/orders/(status|wxprepay|precancel|cancel|paytype|finish|clientpaid|comment)")) {
			oid = path.substring("/user/orders/".length());
		}
		JSONObject order = null;
		for (JSONObject o : mine(phone)) {
			if (o.getString("_id").equals(oid)) {
				order = o;
			}
		}
		if (order == null) {
			return Salon.error(404, "订单不存在");
		}
		String status = order.getString("status");
		if (path.equals("/user/orders/status") || path.equals("/user/orders/clientpaid")) {
			return StandInServer.Reply.json(new JSONObject().put("_id", oid).put("status", status));
		}
		if (path.equals("/user/orders/wxprepay")) {
			if (!status.equals("ORDERED") || OUT_OF_RANGE.equals(order.optString("address"))) {
				return Salon.error(400, "订单不能支付");
			}
			// WeChat Pay's app payment expects sign to be a signature over the other fields and
			// prepayid to be an id that WeChat issued; this stub sends an empty sign and a
			// prepayid built from the order's id, so a payment started with this reply cannot
			// complete.
			return StandInServer.Reply.json(new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "salon")
					.put("prepayid", "wx" + oid).put("noncestr", Long.toString(System.nanoTime(), 36))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay").put("sign", ""));
		}
		if (path.equals("/user/orders/paytype")) {
			order.put("paytype", values.get("paytype"));
			return StandInServer.Reply.json(order);
		}
		if (path.equals("/user/orders/precancel")) {
			boolean paid = !status.equals("ORDERED");
			return StandInServer.Reply.json(new JSONObject().put("message", paid ? "订单已支付，取消后将退款到原支付账户，确定取消吗？" : "确定取消订单吗？"));
		}
		if (path.equals("/user/orders/cancel")) {
			if (!status.matches("ORDERED|PAYING|PAYED")) {
				return StandInServer.Reply.json(new JSONObject().put("message", "订单当前状态不能取消"));
			}
			order.put("status", "CANCELLED");
			return StandInServer.Reply.json(new JSONObject().put("message", "ok"));
		}
		if (path.equals("/user/orders/finish")) {
			if (!status.equals("DONE")) {
				return StandInServer.Reply.json(new JSONObject().put("code", 1).put("prompt", "服务尚未完成"));
			}
			order.put("status", "DONE_CONFIRMED");
			return StandInServer.Reply.json(new JSONObject().put("code", 0).put("prompt", ""));
		}
		if (path.equals("/user/orders/comment")) {
			if (!status.matches("DONE|DONE_CONFIRMED")) {
				return Salon.error(400, "订单当前状态不能评价");
			}
			JSONObject comment = new JSONObject().put("_id", "cm" + oid).put("user", new JSONObject().put("username", user.optString("username")))
					.put("stars", parse(values.get("stars"), 5)).put("level", parse(values.get("level"), 5))
					.put("ontime", parse(values.get("ontime"), 5)).put("attitude", parse(values.get("attitude"), 5))
					.put("others", values.containsKey("others") ? values.get("others") : "")
					.put("created_at", String.valueOf(System.currentTimeMillis()));
			order.put("status", "GRADED").put("commentInfo", comment).put("canSupplement", true);
			return StandInServer.Reply.json(comment.put("message", "评价成功"));
		}
		if (path.equals("/user/orders/comment/add")) {
			JSONObject comment = order.optJSONObject("commentInfo");
			if (comment == null || !order.optBoolean("canSupplement")) {
				return Salon.error(400, "订单不能追加评价");
			}
			comment.put("additional_others", values.containsKey("others") ? values.get("others") : "");
			order.put("canSupplement", false);
			return StandInServer.Reply.json(comment);
		}
		return StandInServer.Reply.json(order);
	}

	/** The next three days' times, each with the city's manicurists that no order holds then (or the one asked for). */
	private JSONObject timesheet(Map<String, String> values) throws Exception {
		String mid = values.get("mid");
		JSONObject named = new JSONObject();
		List<JSONObject> free = new ArrayList<JSONObject>();
		synchronized (manicurists.manicurists) {
			for (JSONObject m : manicurists.manicurists) {
				if ((mid == null || mid.equals(m.getString("_id")))
						&& (values.get("city") == null || values.get("city").equals(m.getString("city")))) {
					free.add(m);
					named.put(m.getString("_id"), m);
				}
			}
		}
		JSONArray days = new JSONArray();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String[] titles = {"今天", "明天", "后天"};
		for (int d = 0; d < 3; d++) {
			String date = format.format(day.getTime());
			JSONObject timelist = new JSONObject();
			for (String time : TIMES) {
				JSONArray list = new JSONArray();
				boolean past = d == 0 && time.compareTo(new SimpleDateFormat("HH:mm", Locale.CHINA).format(day.getTime())) <= 0;
				for (JSONObject m : free) {
					if (!past && !held(m.getString("_id"), date, time)) {
						list.put(new JSONObject().put("mid", m.getString("_id")).put("distance", 1000 * (list.length() + 1)));
					}
				}
				timelist.put(time, list);
			}
			days.put(new JSONObject().put("date", date).put("title", titles[d])
					.put("subtitle", new SimpleDateFormat("MM-dd", Locale.CHINA).format(day.getTime())).put("timelist", timelist));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new JSONObject().put("manicurists", named).put("timesheet", days);
	}

	/** ORDER_URL: a new unpaid order for a free time of a manicurist, priced from its styles and the coupon. */
	private StandInServer.Reply create(Map<String, String> values, String phone) throws Exception {
		String mid = values.get("mid");
		JSONObject m = manicurist(mid);
		if (m == null) {
			return Salon.error(400, "请选择美甲师");
		}
		String date = values.get("date");
		String start = values.get("start");
		boolean instant = "instant".equals(values.get("type"));
		if (!instant && (date == null || start == null)) {
			return Salon.error(400, "请选择服务时间");
		}
		if (!instant && held(mid, date, start)) {
			return Salon.error(400, "该时间已被预约，请重新选择");
		}
		JSONArray styles = new JSONArray();
		double price = 0;
		int time = 0;
		String ids = values.get("style_ids") == null ? "" : values.get("style_ids");
		for (String id : ids.split(",")) {
			for (JSONObject s : salon.styles) {
				if (s.getString("_id").equals(id)) {
					styles.put(s);
					price += s.getDouble("price");
					time += s.getInt("time");
				}
			}
		}
		if (styles.length() == 0) {
			return Salon.error(400, "款式不存在");
		}
		double realPrice = price;
		String ceId = values.get("ce_id");
		for (JSONObject c : SalonUsers.listOf(users.coupons, phone)) {
			if (c.getString("_id").equals(ceId) || c.getString("_id").equals(values.get("verify_code"))) {
				realPrice = Math.max(0.01, price - c.getDouble("amount"));
			}
		}
		long now = System.currentTimeMillis();
		String id = "o" + (orders.size() + 1) + Long.toString(now % 100000, 36);
		JSONObject order = new JSONObject().put("_id", id).put("cellphone", phone).put("status", "ORDERED")
				.put("type", instant ? "instant" : "appointment").put("paytype", values.get("paytype"))
				.put("created_at", String.valueOf(now)).put("date", date).put("start", start)
				.put("startAt", instant ? "" : date + " " + start).put("start_at", instant ? "" : startAt(date, start))
				.put("price", price).put("real_price", realPrice)
				.put("time", time).put("styles", styles).put("style_ids", new JSONArray(ids.split(",")))
				.put("image", styles.getJSONObject(0).getString("image")).put("manicurist", mid)
				.put("manicuristInfo", info(m))
				.put("address", inRange(m.getString("city"), values) ? values.get("address") : OUT_OF_RANGE)
				.put("service_address", values.get("address")).put("longitude", values.get("longitude")).put("latitude", values.get("latitude"))
				.put("nickname", values.get("nickname")).put("usernotes", values.get("usernotes"))
				.put("city", m.getString("city")).put("verify_code", values.get("verify_code"))
				.put("alipay_data", new JSONObject().put("pkg", new JSONObject().put("sign_str", "out_trade_no=\"" + id + "\"&total_fee=\"" + realPrice + "\"")));
		orders.add(0, order);
		return StandInServer.Reply.json(order);
	}

	/** Whether the place the app sends lies within RANGE_KM of a shop of the manicurist's city. */
	private boolean inRange(String city, Map<String, String> values) throws Exception {
		double lat = Math.toRadians(parse(values.get("latitude")));
		double lng = Math.toRadians(parse(values.get("longitude")));
		synchronized (shops) {
			for (JSONObject shop : shops) {
				double sLat = Math.toRadians(shop.getDouble("latitude"));
				double sLng = Math.toRadians(shop.getDouble("longitude"));
				double km = 6371 * Math.acos(Math.min(1, Math.sin(lat) * Math.sin(sLat) + Math.cos(lat) * Math.cos(sLat) * Math.cos(lng - sLng)));
				if (city.equals(shop.getString("city")) && km <= RANGE_KM) {
					return true;
				}
			}
		}
		return false;
	}

	/** A manicurist's reviews, newest first, of one overall level (1 good, 2 fair, 3 poor) or all (0), a page of them. */
	private StandInServer.Reply comments(String mid, int level, int page, int perPage) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		int[] amounts = new int[4];
		int stars = 0;
		synchronized (orders) {
			for (JSONObject o : orders) {
				JSONObject comment = o.optJSONObject("commentInfo");
				if (comment != null && mid.equals(o.getString("manicurist"))) {
					int overall = Math.min(3, Math.max(1, comment.getInt("stars")));
					amounts[overall]++;
					stars += comment.getInt("level");
					if (level == 0 || level == overall) {
						all.add(new JSONObject(comment.toString()).put("style_name", o.getJSONArray("styles").getJSONObject(0).getString("name")));
					}
				}
			}
		}
		int count = amounts[1] + amounts[2] + amounts[3];
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
			list.put(all.get(i));
		}
		return StandInServer.Reply.json(new JSONObject().put("page", page).put("per_page", perPage)
				.put("page_num", (all.size() + perPage - 1) / perPage)
				.put("data", new JSONObject().put("stars", count == 0 ? 5 : Math.round((float) stars / count)).put("amounts", count)
						.put("goodAmounts", amounts[1]).put("normalAmounts", amounts[2]).put("badAmounts", amounts[3]).put("comments", list)));
	}

	/** Whether an order that is not cancelled holds that manicurist at that time. */
	private boolean held(String mid, String date, String start) throws Exception {
		synchronized (orders) {
			for (JSONObject o : orders) {
				if (mid.equals(o.getString("manicurist")) && date.equals(o.optString("date")) && start.equals(o.optString("start"))
						&& !o.getString("status").matches("CANCELLED|CLOSED|OVERDUE")) {
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject manicurist(String mid) throws Exception {
		synchronized (manicurists.manicurists) {
			for (JSONObject m : manicurists.manicurists) {
				if (m.getString("_id").equals(mid)) {
					return m;
				}
			}
		}
		return null;
	}

	/** A user's orders, newest first. */
	public List<JSONObject> mine(String phone) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (orders) {
			for (JSONObject o : orders) {
				if (o.getString("cellphone").equals(phone)) {
					list.add(o);
				}
			}
		}
		return list;
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static int parse(String s, int otherwise) {
		try {
			return s == null ? otherwise : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}

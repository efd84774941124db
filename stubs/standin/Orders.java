/*
 * Stand-in server, orders: each user's single and batch orders, as the orders tab, the order detail and the
 * order helper read them (list, detail, cancel check, cancel, delete, finish, pay countdown, coupon change,
 * batch order cancel) and which orders offer the share red bag (whose contents Shares answers). The state
 * lives for the run; other areas add orders with add().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Orders implements StandInServer.Area {

	/** Order states as the app reads them. */
	public static final int BOOKED = 1, ASSIGNED = 2, IN_SERVICE = 3, CANCELLED = 4, FINISHED = 5, UNPAID = 7;
	/** An order whose service starts within this time can no longer be cancelled. */
	static final long CANCEL_LIMIT = 2 * 3600 * 1000L;
	static final long HOUR = 3600 * 1000L;
	static final long DAY = 24 * HOUR;

	private final Users users;
	/** Every order, newest first; a deleted one stays here, marked. */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int nextId = 1001;

	Orders(Users users) {
		this.users = users;
		try {
			String uid = users.add("13800000000", "小王").getString("uid");
			long now = System.currentTimeMillis();
			String[] streets = {"朝阳区建国路 88 号", "海淀区中关村大街 1 号", "东城区东单北大街 5 号"};
			for (int i = 9; i >= 0; i--) {
				JSONObject order = add(uid, i % 2 == 0 ? 1 : 5, i % 2 == 0 ? "日常保洁" : "家电清洗", FINISHED,
						streets[i % 3], now - (i + 2) * DAY, i % 2 == 0 ? "70" : "99");
				order.put("worker", i % 2 == 0 ? "李阿姨" : "张师傅").put("workermobile", "1370000000" + i);
				order.put("commentstate", i < 4 ? 1 : 0);
			}
			JSONObject batch = add(uid, 1, "日常保洁", ASSIGNED, streets[1], now + 3 * DAY, "280");
			batch.put("batchorderid", "B" + batch.getString("orderid")).put("batchorderstate", 3)
					.put("dateperiod", "每周二 09:00-11:00,共 4 次").put("worker", "李阿姨").put("workermobile", "13700000001");
			add(uid, 5, "家电清洗", ASSIGNED, streets[2], now + HOUR, "99").put("worker", "张师傅").put("workermobile", "13700000002");
			add(uid, 1, "日常保洁", BOOKED, streets[0], now + 2 * DAY, "70");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds an order for the user (uid) at the top of the list and returns it; its "orderid" is the new
	 * order's id. serviceTime is in milliseconds.
	 */
	public synchronized JSONObject add(String uid, int type, String typeName, int state, String address,
			long serviceTime, String price) throws JSONException {
		JSONObject order = new JSONObject().put("orderid", String.valueOf(nextId++)).put("uid", uid).put("type", type)
				.put("typename", typeName).put("state", state).put("address", address).put("time", serviceTime)
				.put("created", System.currentTimeMillis()).put("price", price).put("commentstate", 0)
				.put("deleted", false);
		orders.add(0, order);
		return order;
	}

	/** The user's order with that id (or batch order id), or null. */
	public synchronized JSONObject find(String uid, String id) {
		for (JSONObject order : orders) {
			if (!order.optBoolean("deleted") && order.optString("uid").equals(uid)
					&& (order.optString("orderid").equals(id) || order.optString("batchorderid").equals(id))) {
				return order;
			}
		}
		return null;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		if (!path.startsWith("/api/guest/")) {
			return null;
		}
		String name = path.substring(path.lastIndexOf("/api/") + 5);
		if (!name.equals("guest/order/list") && !name.equals("guest/order/detail") && !name.equals("guest/v32/checkcancel")
				&& !name.equals("guest/v21/cancleOrder") && !name.equals("guest/v32/deleteorder")
				&& !name.equals("guest/meidaojia/finish") && !name.equals("guest/v32/yzf/getlefttime")
				&& !name.equals("guest/changeDiscount")
				&& !name.equals("guest/batchorder/cancelBatchOrder")) {
			return null;
		}
		JSONObject user = users.of(request);
		if (user == null) {
			return StandInServer.Reply.json(StandInServer.fail(401, "请先登录"));
		}
		String uid = user.getString("uid");
		synchronized (this) {
			if (name.equals("guest/order/list")) {
				JSONObject list = list(uid, request);
				// the older order list asks without a tab (no isdefault) and reads the orders as a bare array
				return StandInServer.Reply.json(StandInServer.ok(request.param("isdefault") == null ? list.get("data") : list));
			}
			String id = request.param("orderid");
			if (name.equals("guest/order/detail") && id == null) {
				id = request.param("batchorderid");
			} else if (name.equals("guest/batchorder/cancelBatchOrder")) {
				id = request.param("batchOrderId");
			}
			JSONObject order = id == null ? null : find(uid, id);
			if (order == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "订单不存在"));
			}
			return StandInServer.Reply.json(answer(name, order, request));
		}
	}

	private JSONObject answer(String name, JSONObject order, StandInServer.Request request) throws JSONException {
		int state = order.getInt("state");
		if (name.equals("guest/order/detail")) {
			return StandInServer.ok(detail(order));
		}
		if (name.equals("guest/v32/checkcancel") || name.equals("guest/v21/cancleOrder")) {
			if (!cancellable(order)) {
				return StandInServer.fail(1, "订单" + stateName(order) + "，不能取消");
			}
			if (order.getLong("time") - System.currentTimeMillis() < CANCEL_LIMIT) {
				return StandInServer.fail(2, "距服务开始已不足2小时，订单不能取消，请联系客服");
			}
			if (name.equals("guest/v21/cancleOrder")) {
				order.put("state", CANCELLED).put("cancelled", System.currentTimeMillis())
						.put("reason", request.param("reason"));
			}
			return StandInServer.ok("");
		}
		if (name.equals("guest/v32/deleteorder")) {
			if (state != CANCELLED && state != FINISHED) {
				return StandInServer.fail(1, "订单未完成，不能删除");
			}
			order.put("deleted", true);
			return StandInServer.ok("");
		}
		if (name.equals("guest/meidaojia/finish")) {
			if (state != IN_SERVICE) {
				return StandInServer.fail(1, "订单" + stateName(order));
			}
			order.put("state", FINISHED).put("commentstate", 1);
			return StandInServer.ok("");
		}
		if (name.equals("guest/v32/yzf/getlefttime")) {
			return StandInServer.ok(leftTime(order));
		}
		if (name.equals("guest/changeDiscount")) {
			if (state != UNPAID && state != BOOKED && state != ASSIGNED) {
				return StandInServer.fail(1, "订单" + stateName(order) + "，不能更换代金券");
			}
			order.put("discountid", request.param("discountid"));
			return StandInServer.ok("");
		}
		// guest/batchorder/cancelBatchOrder
		if (!order.has("batchorderid") || order.getInt("batchorderstate") == 4) {
			return StandInServer.fail(1, "周期订单已取消");
		}
		order.put("batchorderstate", 4).put("state", CANCELLED).put("cancelled", System.currentTimeMillis());
		return StandInServer.ok("");
	}

	/** The list of one status tab, a page at a time. */
	private JSONObject list(String uid, StandInServer.Request request) throws JSONException {
		// without a chosen tab, the unfinished orders, the tab the app starts on
		int status = "1".equals(request.param("isdefault")) ? StandInServer.parseInt(request.param("orderstatus")) : 1;
		String type = request.param("ordertype");
		int page = Math.max(1, StandInServer.parseInt(request.param("page")));
		int size = Math.max(1, StandInServer.parseInt(request.param("pagesize")));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		List<JSONObject> shown = new ArrayList<JSONObject>();
		JSONArray types = new JSONArray().put(new JSONObject().put("name", "-1").put("value", "全部分类"));
		int toComment = 0;
		for (JSONObject order : orders) {
			if (order.optBoolean("deleted") || !order.getString("uid").equals(uid)) {
				continue;
			}
			mine.add(order);
			if (keyStatus(order).contains("," + 2 + ",")) {
				toComment++;
			}
			if (!types.toString().contains("\"" + order.getInt("type") + "\"")) {
				types.put(new JSONObject().put("name", String.valueOf(order.getInt("type"))).put("value", order.getString("typename")));
			}
			if (keyStatus(order).contains("," + status + ",")
					&& (type == null || type.equals("-1") || type.equals(String.valueOf(order.getInt("type"))))) {
				shown.add(order);
			}
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
			data.put(row(shown.get(i)));
		}
		JSONArray statuses = new JSONArray();
		String[][] tabs = {{"未完成", "1"}, {"已完成", "0"}, {"待评价", "2"}, {"全部", "-1"}};
		for (String[] tab : tabs) {
			statuses.put(new JSONObject().put("name", tab[0]).put("value", tab[1]));
		}
		JSONObject answer = new JSONObject().put("data", data).put("statuslist", statuses).put("orderstatus", status)
				.put("commentcount", toComment).put("lastpage", page * size >= shown.size() ? 1 : 0)
				.put("types", "1".equals(request.param("isreturntypes")) ? types : new JSONArray());
		if (request.param("randomtag") != null) {
			answer.put("randomtag", request.param("randomtag"));
		}
		return answer;
	}

	/** The status tabs an order falls under, as ",1,-1,". */
	static String keyStatus(JSONObject order) {
		int state = order.optInt("state");
		StringBuilder keys = new StringBuilder(",");
		keys.append(state == CANCELLED || state == FINISHED ? "0," : "1,");
		if (state == FINISHED && order.optInt("commentstate") == 1) {
			keys.append("2,");
		}
		return keys.append("-1,").toString();
	}

	/** A single order before its service; a batch order is cancelled as a whole (cancelBatchOrder). */
	static boolean cancellable(JSONObject order) {
		int state = order.optInt("state");
		return !order.has("batchorderid") && (state == BOOKED || state == ASSIGNED || state == UNPAID);
	}

	static String stateName(JSONObject order) {
		if (order.has("batchorderid") && order.optInt("batchorderstate") == 4) {
			return "已取消";
		}
		switch (order.optInt("state")) {
		case BOOKED:
			return "待派单";
		case ASSIGNED:
			return "已派单";
		case IN_SERVICE:
			return "服务中";
		case CANCELLED:
			return "已取消";
		case FINISHED:
			return "已完成";
		default:
			return "待支付";
		}
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	private static int leftTime(JSONObject order) {
		if (order.optInt("state") != UNPAID) {
			return -1;
		}
		return (int) Math.max(0, (order.optLong("created") + 30 * 60 * 1000L - System.currentTimeMillis()) / 1000);
	}

	/** A row of the orders tab. */
	private static JSONObject row(JSONObject order) throws JSONException {
		int state = order.getInt("state");
		boolean batch = order.has("batchorderid");
		JSONObject row = new JSONObject().put("orderid", order.getString("orderid")).put("type", order.getInt("type"))
				.put("state", state).put("statevalue", stateName(order)).put("ordertypevalue", order.getString("typename"))
				.put("template", batch ? 2 : 1).put("clientlocal", order.getString("address"))
				.put("executeTime", time(order.getLong("time"))).put("workername", order.optString("worker"))
				.put("workermobile", order.optString("workermobile")).put("sex", 2)
				.put("photo", order.has("worker") ? "http://static.example/img/worker" + order.getString("workermobile") + ".png" : "")
				.put("commentstate", order.getInt("commentstate")).put("showcanclebtn", cancellable(order))
				.put("showdeletebtn", state == CANCELLED || state == FINISHED).put("showpaybtn", state == UNPAID)
				.put("showredbagbtn", state == FINISHED).put("paystatus", state == UNPAID ? 0 : 1)
				.put("isperiod", batch);
		if (batch) {
			row.put("batchorderid", order.getString("batchorderid")).put("batchorderstate", order.getInt("batchorderstate"))
					.put("dateperiod", order.getString("dateperiod")).put("fuwushijian_qujian", time(order.getLong("time")))
					.put("beginservicetime", time(order.getLong("time")));
		}
		return row;
	}

	/** The detail: each field as {"k": label, "v": value}, in the order keysort gives. */
	JSONObject detail(JSONObject order) throws JSONException {
		int state = order.getInt("state");
		boolean batch = order.has("batchorderid");
		JSONObject detail = new JSONObject();
		JSONArray keysort = new JSONArray();
		kv(detail, keysort, "ordertypevalue", "服务类型", order.getString("typename"));
		kv(detail, keysort, "statevalue", "订单状态", stateName(order));
		kv(detail, keysort, "orderid", "订单号", order.getString("orderid"));
		kv(detail, keysort, "service_time", "服务时间", time(order.getLong("time")));
		kv(detail, keysort, "service_place", "服务地址", order.getString("address"));
		kv(detail, keysort, "orderstarttime", "下单时间", time(order.getLong("created")));
		if (order.has("worker")) {
			kv(detail, keysort, "service_person", order.getInt("type") == 1 ? "保洁师" : "师傅", order.getString("worker"));
			kv(detail, null, "phone", "电话", order.getString("workermobile"));
		}
		kv(detail, keysort, "total_price", "订单金额", order.getString("price") + "元");
		kv(detail, null, "type", "", order.getInt("type"));
		kv(detail, null, "state", "", state);
		kv(detail, null, "orderstatus", "", keyStatus(order).substring(1, keyStatus(order).length() - 1));
		kv(detail, null, "sid", "", Long.parseLong(order.getString("orderid")));
		kv(detail, null, "cancle_btn", "", cancellable(order) ? 1 : 0);
		kv(detail, null, "showdeletebtn", "", state == CANCELLED || state == FINISHED ? 1 : 0);
		kv(detail, null, "pay_btn", "", state == UNPAID ? 1 : 0);
		kv(detail, null, "redbag_btn", "", state == FINISHED ? 1 : 0);
		kv(detail, null, "coupon_state", "", 0);
		kv(detail, null, "lefttime", "", Math.max(0, leftTime(order)));
		kv(detail, null, "comment_state", "", order.getInt("commentstate"));
		kv(detail, null, "comment_btn", "", order.getInt("commentstate") == 1 ? 1 : 0);
		if (state == CANCELLED) {
			kv(detail, null, "message", "", "订单已于 " + time(order.getLong("cancelled")) + " 取消");
		}
		if (batch) {
			kv(detail, null, "isperiod", "", 1);
			kv(detail, null, "batchorderid", "", order.getString("batchorderid"));
			kv(detail, null, "batchorderstate", "", order.getInt("batchorderstate"));
			kv(detail, null, "cancelbatchbtn", "", order.getInt("batchorderstate") == 4 ? 0 : 1);
			kv(detail, keysort, "dateperiod", "服务周期", order.getString("dateperiod"));
			kv(detail, keysort, "lastservicetime", "最近一次服务", time(order.getLong("time")));
		}
		JSONObject review = order.optJSONObject("review");
		if (review != null) {
			kv(detail, null, "evaluate_score", "", review.getInt("score"));
			kv(detail, null, "evaluate_desc", "", review.getString("desc"));
			kv(detail, null, "createtime", "", review.getString("createtime"));
			kv(detail, null, "signlist", "", review.getJSONArray("tags"));
			kv(detail, null, "imginfo", "", review.getJSONArray("images"));
			kv(detail, null, "commentid", "", review.getString("commentid"));
			kv(detail, null, "append_btn", "", review.has("appenddesc") ? 0 : 1);
			if (review.has("appenddesc")) {
				kv(detail, null, "appenddesc", "", review.getString("appenddesc"));
				kv(detail, null, "appendtime", "", review.getString("appendtime"));
				kv(detail, null, "appendimginfo", "", review.getJSONArray("appendimages"));
			} else {
				kv(detail, null, "appendtime", "", "");
			}
		}
		detail.put("keysort", keysort);
		return detail;
	}

	private static void kv(JSONObject detail, JSONArray keysort, String key, String label, Object value) throws JSONException {
		detail.put(key, new JSONObject().put("k", label).put("v", value));
		if (keysort != null) {
			keysort.put(key);
		}
	}
}

/*
 * Stand-in server, reviews: the workers who served the orders, the tags a review may carry per service type,
 * the pictures users upload (kept and served back), and the reviews of orders: created once a finished order
 * is open for review, appended once, listed per worker and summed up by stars. A review is kept on its order.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Reviews implements StandInServer.Area {

	private final Users users;
	private final Orders orders;
	/** Workers by name, with the fields the app's worker parser reads. */
	private final Map<String, JSONObject> workers = new LinkedHashMap<String, JSONObject>();
	/** Uploaded pictures by path on the upload host, and who uploaded each. */
	private final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> uploaders = new LinkedHashMap<String, String>();
	private int nextComment = 1;

	Reviews(Users users, Orders orders) {
		this.users = users;
		this.orders = orders;
		try {
			addWorker("李阿姨", 20001, 46, 8, "四川", 0);
			addWorker("张师傅", 20002, 38, 12, "河北", 1);
			// earlier customers' reviews of 李阿姨: her card links to her reviews once they number five or more
			String[] said = {"很准时", "打扫得很干净", "态度好", "细致", "下次还约"};
			String other = users.add("13700000100", "老顾客").getString("uid");
			for (int i = 0; i < said.length; i++) {
				long time = System.currentTimeMillis() - (30 + i) * Orders.DAY;
				JSONObject order = orders.add(other, 1, "日常保洁", Orders.FINISHED, "西城区金融街 9 号", time, "70");
				order.put("worker", "李阿姨").put("commentstate", 2).put("review", new JSONObject()
						.put("commentid", String.valueOf(nextComment++)).put("score", 5 - i % 2).put("desc", said[i])
						.put("tags", new JSONArray()).put("images", new JSONArray()).put("anonymous", 0)
						.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time)))
						.put("mobile", "13700000100"));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addWorker(String name, long uid, int age, int workage, String province, int sex) throws JSONException {
		workers.put(name, new JSONObject().put("name", name).put("uid", uid).put("age", age).put("workage", workage)
				.put("province", province).put("sex", sex).put("distance", "").put("distance_with_unit", "")
				.put("pic", "http://static.example/img/worker" + uid + ".png").put("mobile", 13700000000L + uid % 100)
				.put("type", 1).put("vin", "").put("idcard", "").put("valid", 1));
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		if ("upload.example".equals(request.host) && pictures.containsKey(path)) {
			return new StandInServer.Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", pictures.get(path));
		}
		String[] own = {"/api/guest/v34/uploadimg", "/api/guest/getworker", "/api/guest/comment/signlist",
				"/api/guest/comment/create", "/api/guest/comment/append", "/api/guest/comment/list",
				"/api/guest/comment/summary", "/api/guest/sellerinfo"};
		String name = null;
		for (String candidate : own) {
			if (path.equals(candidate)) {
				name = candidate.substring("/api/guest/".length());
			}
		}
		if (name == null) {
			return null;
		}
		synchronized (orders) {
			return StandInServer.Reply.json(answer(name, request));
		}
	}

	private JSONObject answer(String name, StandInServer.Request request) throws Exception {
		if (name.equals("comment/signlist")) {
			JSONArray names = new JSONArray();
			JSONArray ids = new JSONArray();
			String[] tags = tags(StandInServer.parseInt(request.param("cateid")));
			for (int i = 0; i < tags.length; i++) {
				names.put(tags[i]);
				ids.put(request.param("cateid") + i);
			}
			return StandInServer.ok(new JSONObject().put("name", names).put("id", ids));
		}
		if (name.equals("comment/list") || name.equals("comment/summary") || name.equals("sellerinfo")) {
			String sid = request.param(name.equals("comment/summary") ? "uid" : "sid");
			JSONObject worker = null;
			for (JSONObject candidate : workers.values()) {
				worker = candidate.optString("uid").equals(sid) ? candidate : worker;
			}
			if (worker == null) {
				return StandInServer.fail(1, "服务人员不存在");
			}
			if (name.equals("sellerinfo")) {
				return StandInServer.ok(worker(worker));
			}
			List<JSONObject> reviewed = reviewed(worker.getString("name"));
			if (name.equals("comment/summary")) {
				JSONObject counts = new JSONObject();
				for (int star = 1; star <= 5; star++) {
					counts.put("s" + star, 0);
				}
				for (JSONObject order : reviewed) {
					String key = "s" + order.getJSONObject("review").getInt("score");
					counts.put(key, counts.getInt(key) + 1);
				}
				return StandInServer.ok(counts);
			}
			int page = Math.max(1, StandInServer.parseInt(request.param("page")));
			int size = Math.max(1, StandInServer.parseInt(request.param("pagesize")));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(reviewed.size(), page * size); i++) {
				list.put(listed(reviewed.get(i)));
			}
			return StandInServer.ok(list);
		}
		if (name.equals("v34/uploadimg")) {
			return upload(request);
		}
		JSONObject user = users.of(request);
		if (user == null) {
			return StandInServer.fail(401, "请先登录");
		}
		String uid = user.getString("uid");
		JSONObject order = orders.find(uid, request.param("order_id"));
		if (order == null) {
			return StandInServer.fail(1, "订单不存在");
		}
		if (name.equals("getworker")) {
			JSONObject worker = workers.get(order.optString("worker"));
			return worker == null ? StandInServer.fail(1, "订单还没有服务人员") : StandInServer.ok(worker(worker));
		}
		if (name.equals("comment/create")) {
			int score = StandInServer.parseInt(request.param("score"));
			if (order.getInt("commentstate") != 1) {
				return StandInServer.fail(1, order.has("review") ? "订单已评价" : "订单还不能评价");
			}
			if (score < 1 || score > 5) {
				return StandInServer.fail(2, "请选择评价星级");
			}
			JSONArray pictures = pictures(uid, request.param("pic"));
			if (pictures == null) {
				return StandInServer.fail(3, "图片不存在");
			}
			JSONArray tags = new JSONArray();
			String[] known = tags(order.getInt("type"));
			String chosen = request.param("signlist");
			for (String id : chosen == null || chosen.length() == 0 ? new String[0] : chosen.split(",")) {
				String prefix = String.valueOf(order.getInt("type"));
				int index = id.startsWith(prefix) ? StandInServer.parseInt(id.substring(prefix.length())) : -1;
				if (index >= 0 && index < known.length) {
					tags.put(known[index]);
				}
			}
			String desc = request.param("content");
			JSONObject review = new JSONObject().put("commentid", String.valueOf(nextComment++)).put("score", score)
					.put("desc", desc == null ? "" : desc).put("tags", tags).put("images", pictures)
					.put("anonymous", "1".equals(request.param("anonymous")) ? 1 : 0).put("createtime", now())
					.put("mobile", user.getString("phone"));
			order.put("review", review).put("commentstate", 2);
			return StandInServer.ok(new JSONObject().put("commentid", review.getString("commentid")));
		}
		// comment/append
		JSONObject review = order.optJSONObject("review");
		if (review == null || !review.getString("commentid").equals(request.param("pid"))) {
			return StandInServer.fail(1, "评价不存在");
		}
		if (review.has("appenddesc")) {
			return StandInServer.fail(2, "已追加过评价");
		}
		String desc = request.param("content");
		if (desc == null || desc.trim().length() == 0) {
			return StandInServer.fail(3, "请输入评价内容");
		}
		JSONArray pictures = pictures(uid, request.param("pic"));
		if (pictures == null) {
			return StandInServer.fail(4, "图片不存在");
		}
		review.put("appenddesc", desc).put("appendtime", now()).put("appendimages", pictures);
		order.put("commentstate", 3);
		return StandInServer.ok("");
	}

	private static String[] tags(int type) {
		return type == 1 ? new String[] {"准时到达", "打扫干净", "态度友好", "专业细致"}
				: new String[] {"准时到达", "清洗彻底", "态度友好", "收费合理"};
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The worker as the app's worker parser reads it, with the stars of the reviews so far. */
	private JSONObject worker(JSONObject worker) throws JSONException {
		List<JSONObject> reviewed = reviewed(worker.getString("name"));
		double stars = 0;
		int served = 0;
		for (JSONObject order : reviewed) {
			stars += order.getJSONObject("review").getInt("score");
		}
		for (JSONObject order : orders.orders) {
			served += worker.getString("name").equals(order.optString("worker")) && order.optInt("state") == Orders.FINISHED ? 1 : 0;
		}
		return new JSONObject(worker.toString()).put("starV21", reviewed.isEmpty() ? 0 : stars / reviewed.size())
				.put("servicecount", served).put("commentcount", reviewed.size());
	}

	/** The reviewed orders that the worker served, newest review first. */
	private List<JSONObject> reviewed(String worker) throws JSONException {
		List<JSONObject> reviewed = new ArrayList<JSONObject>();
		for (JSONObject order : orders.orders) {
			if (order.has("review") && worker.equals(order.optString("worker")) && !order.optBoolean("deleted")) {
				reviewed.add(order);
			}
		}
		java.util.Collections.sort(reviewed, new java.util.Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optJSONObject("review").optString("createtime").compareTo(a.optJSONObject("review").optString("createtime"));
			}
		});
		return reviewed;
	}

	/** A review as the review list reads it; the phone is masked. */
	private static JSONObject listed(JSONObject order) throws JSONException {
		JSONObject review = order.getJSONObject("review");
		String phone = review.getString("mobile");
		return new JSONObject().put("desc", review.getString("desc"))
				.put("mobile", review.getInt("anonymous") == 1 ? "匿名用户" : phone.substring(0, 3) + "****" + phone.substring(7))
				.put("createtime", review.getString("createtime")).put("anonymous", review.getInt("anonymous"))
				.put("score", review.getInt("score")).put("count", 1).put("imginfo", review.getJSONArray("images"))
				.put("appenddesc", review.optString("appenddesc")).put("appendtime", review.optString("appendtime"))
				.put("appendimginfo", review.has("appendimages") ? review.getJSONArray("appendimages") : JSONObject.NULL);
	}

	/** The pictures a review names (as the app sends them: [{"img","miniimg"}]), each one this user uploaded; null if not. */
	private JSONArray pictures(String uid, String pic) throws JSONException {
		JSONArray named = pic == null || pic.length() == 0 ? new JSONArray() : new JSONArray(pic);
		for (int i = 0; i < named.length(); i++) {
			String img = named.getJSONObject(i).getString("img");
			String path = img.substring(img.indexOf("/img/"));
			if (!uid.equals(uploaders.get(path))) {
				return null;
			}
		}
		return named;
	}

	/**
	 * A multipart upload from a user (its "uid" field): each file part is kept and served back at its own
	 * address. A failure still carries an object as data, as the app's upload parser reads it.
	 */
	private JSONObject upload(StandInServer.Request request) throws Exception {
		String type = request.headers.getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return StandInServer.fail(1, "没有图片").put("data", new JSONObject());
		}
		byte[] boundary = ("--" + type.substring(at + 9)).getBytes("ISO-8859-1");
		byte[] body = request.body;
		JSONArray info = new JSONArray();
		List<Map.Entry<String, byte[]>> files = new ArrayList<Map.Entry<String, byte[]>>();
		String uid = null;
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, boundary, start + boundary.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			int file = headers.indexOf("filename=\"");
			if (file >= 0) {
				files.add(new java.util.AbstractMap.SimpleEntry<String, byte[]>(headers.substring(file + 10, headers.indexOf('"', file + 10)), data));
			} else if (headers.contains("name=\"uid\"")) {
				uid = new String(data, "UTF-8");
			}
			start = next;
		}
		if (uid == null || users.byUid(uid) == null) {
			return StandInServer.fail(401, "请先登录").put("data", new JSONObject());
		}
		for (Map.Entry<String, byte[]> file : files) {
			String ext = file.getKey().toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
			String path = "/img/" + (pictures.size() / 2 + 1);
			System.out.println("-- 图片 收到 " + path + ext + " (" + file.getValue().length + " 字节)");
			pictures.put(path + ext, file.getValue());
			pictures.put(path + "_s" + ext, file.getValue());
			uploaders.put(path + ext, uid);
			uploaders.put(path + "_s" + ext, uid);
			info.put(new JSONObject().put("img", "http://upload.example" + path + ext)
					.put("miniimg", "http://upload.example" + path + "_s" + ext));
		}
		if (info.length() == 0) {
			return StandInServer.fail(1, "没有图片").put("data", new JSONObject());
		}
		return StandInServer.ok(new JSONObject().put("imginfo", info));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}
}

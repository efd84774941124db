/*
 * Stand-in server, the older nail-salon version's accounts: it sends a sign-in code by "SMS" (printed as
 * the phone would show it, and kept), signs a user in by that code, registers push devices, and checks
 * the signature of each signed request (sha1 of the sorted values and the user's token; 451 when it
 * does not hold). Plain JSON answers; errors are an HTTP status with the message as the body.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalonUsers implements StandInServer.Area {

	/** The salt the app's code signs its sign-in requests with (user/service/UserService). */
	static final String SALT = "YOUR_SIGNATURE_SALT";

	/** Users by phone: {_id, cellphone, token, username, profileImage, createdAt, lastLoginAt, ...}. */
	public final Map<String, JSONObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** The last code sent to each phone. */
	public final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Each user's addresses, by phone, the default first: {addressInfo, detailedAddressInfo, latitude, longitude, lastUpdated}. */
	public final Map<String, List<JSONObject>> addresses = Collections.synchronizedMap(new LinkedHashMap<String, List<JSONObject>>());
	/** Redeem codes and the coupons they give: {name, amount, days}. */
	public final Map<String, JSONObject> couponCodes = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** Each user's coupons, by phone, the newest first. */
	public final Map<String, List<JSONObject>> coupons = Collections.synchronizedMap(new LinkedHashMap<String, List<JSONObject>>());
	/** Uploaded avatars by their path (a user's profileImage). */
	public final Map<String, byte[]> avatars = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	/** Push registrations: device token to phone. */
	public final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private int sent;
	private final Salon salon;

	SalonUsers(Salon salon) {
		this.salon = salon;
		try {
			couponCodes.put("DUDU20", new JSONObject().put("name", "新人立减券").put("amount", "20").put("days", 30));
			couponCodes.put("NAIL50", new JSONObject().put("name", "美甲满减券").put("amount", "50").put("days", 7));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null || !Salon.API_HOST.matcher(request.host).matches()) {
			return null;
		}
		String path = request.path;
		if (path.equals("/user/verifyCode")) {
			Map<String, String> values = values(request);
			String phone = values.get("cellphone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Salon.error(400, "手机号码格式不正确");
			}
			if (!signed(values, SALT)) {
				return Salon.error(451, "签名错误");
			}
			String code = String.valueOf(1000 + Math.abs((phone.hashCode() + ++sent * 7919) % 9000));
			codes.put(phone, code);
			System.out.println("-- 短信 " + phone + ": 您的验证码是 " + code);
			return StandInServer.Reply.json(new JSONObject().put("message", "sent"));
		}
		if (path.equals("/user/login")) {
			Map<String, String> values = values(request);
			String phone = values.get("cellphone");
			if (!signed(values, SALT)) {
				return Salon.error(451, "签名错误");
			}
			String code = phone == null ? null : codes.get(phone);
			if (code == null || !code.equals(values.get("verifyCode"))) {
				return Salon.error(400, "验证码错误");
			}
			codes.remove(phone);
			JSONObject user = user(phone);
			user.put("lastLoginAt", String.valueOf(System.currentTimeMillis()));
			return StandInServer.Reply.json(user);
		}
		if (path.equals("/push/reg")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			devices.put(values(request).get("deviceToken"), user.getString("cellphone"));
			return StandInServer.Reply.json(new JSONObject().put("message", "ok"));
		}
		if (path.equals("/user/messages/count")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			return StandInServer.Reply.json(new JSONObject().put("order", user.optBoolean("hasNewOrderInfo") ? 1 : 0)
					.put("coupon", user.optBoolean("hasNewCouponInfo") ? 1 : 0));
		}
		if (path.equals("/user/profile/flag")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			Map<String, String> values = values(request);
			if ("true".equals(values.get("readNewOrderInfo"))) {
				user.put("hasNewOrderInfo", false);
			}
			if ("true".equals(values.get("readNewCouponInfo"))) {
				user.put("hasNewCouponInfo", false);
			}
			return StandInServer.Reply.json(user);
		}
		if (path.equals("/user/profile/avatar")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			String type = request.headers.getFirst("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			byte[] file = at < 0 ? null : Logs.parts(request.body, "--" + type.substring(at + 9).trim()).get("file");
			if (file == null || file.length == 0) {
				return Salon.error(400, "请选择头像");
			}
			String image = "/avatars/" + user.getString("_id") + "-" + (avatars.size() + 1) + ".jpg";
			avatars.put(image, file);
			System.out.println("-- 头像 收到 " + image + " (" + file.length + " 字节)");
			String name = values(request).get("username");
			return StandInServer.Reply.json(user.put("profileImage", image).put("username", name == null ? user.optString("username") : name));
		}
		if (path.matches("/user/addresses(/add|/del|/default)?")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			return addresses(request, path, listOf(addresses, user.getString("cellphone")));
		}
		if (path.equals("/user/coupons") || path.equals("/user/coupons/add") || path.equals("/user/coupons/check")) {
			JSONObject user = of(request);
			if (user == null) {
				return Salon.error(451, "签名错误");
			}
			List<JSONObject> list = listOf(coupons, user.getString("cellphone"));
			String styleIds = values(request).get("style_ids");
			if (path.equals("/user/coupons") && styleIds == null) {
				return StandInServer.Reply.json(new org.json.JSONArray(list));
			}
			// a booking's styles (its coupons and a code checked for it): each coupon with the price it leaves to pay
			double price = 0;
			for (String id : styleIds == null ? new String[0] : styleIds.split(",")) {
				for (JSONObject s : salon.styles) {
					price += s.getString("_id").equals(id) ? s.getDouble("price") : 0;
				}
			}
			if (path.equals("/user/coupons")) {
				// first the choice of none (no id)
				org.json.JSONArray booking = new org.json.JSONArray().put(new JSONObject().put("_id", ""));
				synchronized (list) {
					for (JSONObject c : list) {
						booking.put(new JSONObject(c.toString()).put("coupon_price", Math.max(0.01, price - c.getDouble("amount"))));
					}
				}
				return StandInServer.Reply.json(booking);
			}
			String code = values(request).get("verify_code");
			JSONObject kind = code == null ? null : couponCodes.get(code.toUpperCase());
			if (kind == null) {
				return Salon.error(400, "兑换码无效");
			}
			synchronized (list) {
				for (JSONObject c : list) {
					if (c.optString("code").equals(code.toUpperCase())) {
						return Salon.error(400, "该兑换码已使用");
					}
				}
				long now = System.currentTimeMillis();
				JSONObject coupon = new JSONObject().put("_id", "c" + (list.size() + 1) + code.hashCode()).put("code", code.toUpperCase())
						.put("name", kind.getString("name")).put("amount", kind.getString("amount")).put("status", 1)
						.put("created_at", now).put("overdue", now + kind.getInt("days") * 86400000L).put("type", "cash");
				list.add(0, coupon);
				return StandInServer.Reply.json(styleIds == null ? coupon
						: new JSONObject(coupon.toString()).put("coupon_price", Math.max(0.01, price - coupon.getDouble("amount"))));
			}
		}
		return null;
	}

	/** PERSONAL_MYADDRESS, _ADD, _DEL and _DEFAULT: the list, a new default address, removing one, choosing one. */
	private StandInServer.Reply addresses(StandInServer.Request request, String path, List<JSONObject> list) throws Exception {
		Map<String, String> values = values(request);
		synchronized (list) {
			if (path.equals("/user/addresses")) {
				return StandInServer.Reply.json(new org.json.JSONArray(list));
			}
			if (path.equals("/user/addresses/add")) {
				if (values.get("addressInfo") == null || values.get("addressInfo").length() == 0) {
					return Salon.error(400, "请填写地址");
				}
				JSONObject address = new JSONObject().put("addressInfo", values.get("addressInfo"))
						.put("detailedAddressInfo", values.get("detailedAddressInfo")).put("latitude", values.get("latitude"))
						.put("longitude", values.get("longitude")).put("lastUpdated", System.currentTimeMillis() + list.size());
				list.add(0, address);
				return StandInServer.Reply.json(address);
			}
			JSONObject address = null;
			for (JSONObject a : list) {
				if (a.optString("lastUpdated").equals(values.get("lastUpdated"))) {
					address = a;
				}
			}
			if (address == null) {
				return Salon.error(404, "地址不存在");
			}
			list.remove(address);
			if (path.equals("/user/addresses/default")) {
				list.add(0, address);
			}
			return StandInServer.Reply.json(address);
		}
	}

	/** A user's list in one of the lists by phone, made when first asked for. */
	public static List<JSONObject> listOf(Map<String, List<JSONObject>> lists, String phone) {
		synchronized (lists) {
			List<JSONObject> list = lists.get(phone);
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<JSONObject>());
				lists.put(phone, list);
			}
			return list;
		}
	}

	/** The user with that phone, made on first sign-in. */
	public synchronized JSONObject user(String phone) throws JSONException {
		JSONObject user = users.get(phone);
		if (user == null) {
			String id = "u" + (users.size() + 1);
			user = new JSONObject().put("_id", id).put("cellphone", phone).put("token", "tk" + id + phone.hashCode())
					.put("username", "").put("profileImage", "").put("createdAt", String.valueOf(System.currentTimeMillis()))
					.put("hasNewCouponInfo", false).put("hasNewOrderInfo", false);
			users.put(phone, user);
		}
		return user;
	}

	/** The signed-in user a request comes from, or null when its signature does not hold. */
	public JSONObject of(StandInServer.Request request) throws Exception {
		Map<String, String> values = values(request);
		JSONObject user = users.get(values.get("cellphone"));
		return user != null && signed(values, user.getString("token")) ? user : null;
	}

	/** The values a request was signed over: a POST's JSON body, else its query. */
	static Map<String, String> values(StandInServer.Request request) throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		String body = request.body == null ? "" : new String(request.body, "UTF-8").trim();
		if ("POST".equals(request.method) && body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				values.put(key, URLDecoder.decode(json.optString(key), "UTF-8"));
			}
		} else {
			values.putAll(request.params);
		}
		return values;
	}

	/** Whether sig is sha1 of the sorted values (URL-encoded as the app sends them) and the key. */
	static boolean signed(Map<String, String> values, String key) throws Exception {
		String sig = values.get("sig");
		if (sig == null) {
			return false;
		}
		List<String> sorted = new ArrayList<String>();
		if (key == SALT) {
			// sign-in requests sign the phone, the code when there is one, and the nonce
			for (String name : new String[] {"cellphone", "verifyCode", "nonce"}) {
				if (values.containsKey(name)) {
					sorted.add(values.get(name));
				}
			}
			Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		} else {
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (!e.getKey().equals("sig")) {
					String v = e.getValue();
					sorted.add(v.contains(",") || v.contains(":") ? v : URLEncoder.encode(v, "UTF-8"));
				}
			}
			Collections.sort(sorted);
		}
		StringBuilder plain = new StringBuilder();
		for (String v : sorted) {
			plain.append(v);
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest((plain + key).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString().equals(sig);
	}
}

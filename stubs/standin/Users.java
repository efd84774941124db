/*
 * Stand-in server, users: the accounts the stand-in server knows, by phone, with the id, token and IM
 * id that a signed-in device keeps. Other areas find the user of a request by its uid.
 * It also answers the account endpoints: the SMS and voice codes (the code sent to each phone is kept
 * and printed as the phone would receive it; -Dsms.code=NNNNNN fixes it for a run), the phone login,
 * the nickname and the feedback. The login's user data is not encrypted with the app's RSA key, whose
 * private half no stand-in holds (README, "Known limits").
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users implements StandInServer.Area {

	/** Users by phone. */
	public final Map<String, JSONObject> byPhone = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** The code last sent to each phone, until a login uses it. */
	public final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Feedback received, as {uid, cityid, content}. */
	public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final SecureRandom random = new SecureRandom();

	Users() {
		try {
			add("13800000000", "小王");
			add("13900000000", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user for the phone, new or known. */
	public synchronized JSONObject add(String phone, String nickname) throws JSONException {
		JSONObject user = byPhone.get(phone);
		if (user == null) {
			String uid = String.valueOf(10000 + byPhone.size() + 1);
			user = new JSONObject().put("uid", uid).put("phone", phone).put("token", "token" + uid)
					.put("uidmi", "mi" + uid).put("nickname", nickname).put("easemob", "dudu" + uid);
			byPhone.put(phone, user);
		}
		return user;
	}

	/** The user with that id, or null. */
	public JSONObject byUid(String uid) {
		synchronized (byPhone) {
			for (JSONObject user : byPhone.values()) {
				if (user.optString("uid").equals(uid)) {
					return user;
				}
			}
		}
		return null;
	}

	/** The user a request comes from (its uid), or null. */
	public JSONObject of(StandInServer.Request request) {
		String uid = request.param("uid");
		return uid == null || uid.length() == 0 ? null : byUid(uid);
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		if (path.endsWith("/security/gcode") || path.endsWith("/api/guest/voicecode")) {
			String phone = request.param("mobile");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return path.endsWith("/gcode") ? StandInServer.Reply.json(StandInServer.ok(new JSONObject().put("code", 1).put("msg", "手机号格式不正确")))
						: StandInServer.Reply.json(StandInServer.fail(1, "手机号格式不正确"));
			}
			String code = codes.get(phone);
			if (code == null || path.endsWith("/gcode")) {
				code = System.getProperty("sms.code", String.format("%06d", random.nextInt(1000000)));
				codes.put(phone, code);
			}
			System.out.println("-- " + (path.endsWith("/gcode") ? "短信" : "语音") + " " + phone + ": 验证码 " + code);
			return StandInServer.Reply.json(path.endsWith("/gcode") ? StandInServer.ok(new JSONObject().put("code", 0).put("msg", "")) : StandInServer.ok(""));
		}
		if (path.endsWith("/security/login")) {
			String phone = request.param("mobile");
			String code = request.param("mobilecode");
			if (phone == null || code == null || !code.equals(codes.get(phone))) {
				return StandInServer.Reply.json(StandInServer.fail(2, "验证码错误"));
			}
			codes.remove(phone);
			JSONObject user = add(phone, "");
			JSONObject secret = new JSONObject().put("uid", user.getString("uid")).put("token", user.getString("token"))
					.put("uidmi", user.getString("uidmi"));
			// the real server encrypts this with the private key that matches the app's public key
			String data = java.util.Base64.getEncoder().encodeToString(secret.toString().getBytes("UTF-8"));
			return StandInServer.Reply.json(StandInServer.ok(new JSONObject().put("data", data).put("discountid", 0)
					.put("member", 0).put("balance", 0).put("hasaddr", 0)));
		}
		if (path.endsWith("/api/user/updatenickname")) {
			JSONObject user = of(request);
			String nickname = request.param("nickname");
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			if (nickname == null || nickname.length() == 0 || nickname.length() > 20) {
				return StandInServer.Reply.json(StandInServer.fail(3, "昵称不合法"));
			}
			user.put("nickname", nickname);
			return StandInServer.Reply.json(StandInServer.ok(""));
		}
		if (path.endsWith("/api/guest/feedback")) {
			JSONObject user = of(request);
			String content = request.param("content");
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			if (content == null || content.trim().length() == 0) {
				return StandInServer.Reply.json(StandInServer.fail(3, "反馈内容为空"));
			}
			feedback.add(new JSONObject().put("uid", user.getString("uid")).put("cityid", request.param("cityid")).put("content", content));
			System.out.println("-- 反馈 用户 " + user.getString("uid") + ": " + content);
			return StandInServer.Reply.json(StandInServer.ok(""));
		}
		return null;
	}
}

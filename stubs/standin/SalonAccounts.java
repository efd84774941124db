/*
 * Stand-in server, the older nail-salon version's accounts (later screens): each user's balance and pay
 * password (set, verified, changed with the old one, or set again with the code the server "texted" to the
 * phone), redeem codes that add to the balance once the pay password is given, each good once, and each
 * user's invitation: a link with the user's code, its share texts and the friends who came through the link
 * (the link's page, /invite?code=&cellphone=, records a friend once); a user's phone is changed in two steps,
 * each with the code texted to that phone: the old one unbinds, the new one binds. Plain
 * JSON answers; errors are an HTTP status with the message as the body.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalonAccounts implements StandInServer.Area {

	private final SalonUsers users;
	/** Pay passwords by phone. */
	public final Map<String, String> payPasswords = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Balances by phone, in yuan. */
	public final Map<String, Double> balances = Collections.synchronizedMap(new LinkedHashMap<String, Double>());
	/** Redeem codes and the yuan each adds; a redeemed code is kept in redeemed with the phone that used it. */
	public final Map<String, Double> redeemCodes = Collections.synchronizedMap(new LinkedHashMap<String, Double>());
	public final Map<String, String> redeemed = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** The friends each user invited, by the inviter's phone: {cellphone, createdAt, rewarded}. */
	public final Map<String, List<JSONObject>> invitations = Collections.synchronizedMap(new LinkedHashMap<String, List<JSONObject>>());

	SalonAccounts(SalonUsers users) {
		this.users = users;
		redeemCodes.put("CZ100", 100.0);
		redeemCodes.put("CZ200", 200.0);
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null || !Salon.API_HOST.matcher(request.host).matches()) {
			return null;
		}
		if (request.path.equals("/invite")) {
			return invited(request.param("code"), request.param("cellphone"));
		}
		if (!(request.path.startsWith("/user/payPassword/") || request.path.equals("/user/redeem")
				|| request.path.equals("/user/invitationInfo") || request.path.equals("/user/account")
				|| request.path.equals("/user/unbind"))) {
			return null;
		}
		JSONObject user = users.of(request);
		if (user == null) {
			return Salon.error(451, "签名错误");
		}
		String phone = user.getString("cellphone");
		if (request.path.equals("/user/unbind")) {
			return unbind(user, SalonUsers.values(request));
		}
		if (request.path.equals("/user/account")) {
			return StandInServer.Reply.json(account(phone));
		}
		if (request.path.equals("/user/invitationInfo")) {
			String link = "http://" + request.host + "/invite?code=" + user.getString("_id");
			JSONObject share = new JSONObject().put("descriptionUrl", "http://www.app.example/invitation.html")
					.put("sms", "我在用嘟嘟美甲，上门美甲很方便，注册就送优惠券：" + link)
					.put("weibo", "嘟嘟美甲上门服务，注册就送优惠券 " + link)
					.put("weixin", new JSONObject().put("imageUrl", "http://images.app.example/invite.png")
							.put("title", "送你一张美甲优惠券").put("content", "嘟嘟美甲上门服务，注册就送优惠券").put("url", link));
			return StandInServer.Reply.json(new JSONObject().put("link", link).put("share", share)
					.put("invitations", new JSONArray(SalonUsers.listOf(invitations, phone))));
		}
		Map<String, String> values = SalonUsers.values(request);
		String password = values.get("password");
		synchronized (this) {
			String current = payPasswords.get(phone);
			if (request.path.equals("/user/payPassword/verify")) {
				if (current == null || !current.equals(password)) {
					return Salon.error(400, "支付密码错误");
				}
				return StandInServer.Reply.json(account(phone));
			}
			if (request.path.equals("/user/payPassword/set") || request.path.equals("/user/payPassword/modify")) {
				if (password == null || !password.matches("\\d{6}")) {
					return Salon.error(400, "支付密码须为6位数字");
				}
				if (request.path.endsWith("/modify")) {
					if (current == null || !current.equals(values.get("oldPassword"))) {
						return Salon.error(400, "原支付密码错误");
					}
				} else if (current != null && !values.containsKey("verifyCode")) {
					return Salon.error(400, "已设置支付密码");
				} else if (current != null || values.containsKey("verifyCode")) {
					// setting it again takes the code sent to the phone
					String code = users.codes.get(phone);
					if (code == null || !code.equals(values.get("verifyCode"))) {
						return Salon.error(400, "验证码错误");
					}
					users.codes.remove(phone);
				}
				payPasswords.put(phone, password);
				return StandInServer.Reply.json(account(phone));
			}
			// /user/redeem
			if (current == null) {
				return Salon.error(400, "请先设置支付密码");
			}
			if (!current.equals(password)) {
				return Salon.error(400, "支付密码错误");
			}
			String code = values.get("code") == null ? "" : values.get("code").toUpperCase();
			Double amount = redeemCodes.get(code);
			if (amount == null) {
				return Salon.error(400, "兑换码无效");
			}
			if (redeemed.containsKey(code)) {
				return Salon.error(400, "该兑换码已使用");
			}
			redeemed.put(code, phone);
			balances.put(phone, balance(phone) + amount);
			return StandInServer.Reply.json(account(phone).put("amount", amount));
		}
	}

	/** Unbinds the user's phone (its own code), then binds a new one (the new phone's code) and moves the user's state to it. */
	private StandInServer.Reply unbind(JSONObject user, Map<String, String> values) throws Exception {
		String phone = user.getString("cellphone");
		String mobile = values.get("mobile");
		String code = mobile == null ? null : users.codes.get(mobile);
		if (code == null || !code.equals(values.get("verifyCode"))) {
			return Salon.error(400, "验证码错误");
		}
		if (mobile.equals(phone)) {
			users.codes.remove(mobile);
			return StandInServer.Reply.json(user.put("unbound", true));
		}
		if (!user.optBoolean("unbound")) {
			return Salon.error(400, "请先解除原手机号的绑定");
		}
		if (users.users.containsKey(mobile)) {
			return Salon.error(400, "该手机号已注册");
		}
		users.codes.remove(mobile);
		user.remove("unbound");
		user.put("cellphone", mobile);
		users.users.put(mobile, users.users.remove(phone));
		for (Map map : new Map[] {users.addresses, users.coupons, payPasswords, balances, invitations}) {
			if (map.containsKey(phone)) {
				map.put(mobile, map.remove(phone));
			}
		}
		return StandInServer.Reply.json(user);
	}

	/** The invitation link's page: the friend with that phone came through the inviter's code, once. */
	private StandInServer.Reply invited(String code, String friend) throws Exception {
		String inviter = null;
		for (JSONObject user : users.users.values()) {
			if (user.getString("_id").equals(code)) {
				inviter = user.getString("cellphone");
			}
		}
		if (inviter == null || friend == null || !friend.matches("1\\d{10}") || friend.equals(inviter)) {
			return Salon.error(400, "邀请无效");
		}
		synchronized (invitations) {
			for (List<JSONObject> list : invitations.values()) {
				for (JSONObject f : list) {
					if (f.getString("phone").equals(friend)) {
						return Salon.error(400, "已被邀请过");
					}
				}
			}
			JSONObject f = new JSONObject().put("phone", friend).put("cellphone", friend.substring(0, 3) + "****" + friend.substring(7))
					.put("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).put("rewarded", false);
			SalonUsers.listOf(invitations, inviter).add(0, f);
			return StandInServer.Reply.html("<html><head><title>邀请</title></head><body>领取成功</body></html>");
		}
	}

	private double balance(String phone) {
		Double balance = balances.get(phone);
		return balance == null ? 0 : balance;
	}

	private JSONObject account(String phone) throws JSONException {
		return new JSONObject().put("balance", balance(phone)).put("hasPayPassword", payPasswords.containsKey(phone));
	}
}

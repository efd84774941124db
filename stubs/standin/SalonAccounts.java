/*
 * Stand-in server, the older nail-salon version's accounts (later screens): each user's balance and pay
 * password (set, verified, changed with the old one, or set again with the code the server "texted" to the
 * phone), and redeem codes that add to the balance once the pay password is given, each good once. Plain
 * JSON answers; errors are an HTTP status with the message as the body.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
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

	SalonAccounts(SalonUsers users) {
		this.users = users;
		redeemCodes.put("CZ100", 100.0);
		redeemCodes.put("CZ200", 200.0);
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null || !Salon.API_HOST.matcher(request.host).matches()
				|| !(request.path.startsWith("/user/payPassword/") || request.path.equals("/user/redeem"))) {
			return null;
		}
		JSONObject user = users.of(request);
		if (user == null) {
			return Salon.error(451, "签名错误");
		}
		String phone = user.getString("cellphone");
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

	private double balance(String phone) {
		Double balance = balances.get(phone);
		return balance == null ? 0 : balance;
	}

	private JSONObject account(String phone) throws JSONException {
		return new JSONObject().put("balance", balance(phone)).put("hasPayPassword", payPasswords.containsKey(phone));
	}
}

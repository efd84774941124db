/*
 * Stand-in server, users: the accounts the stand-in server knows, by phone, with the id, token and IM
 * id that a signed-in device keeps. Other areas find the user of a request by its uid.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Users implements StandInServer.Area {

	/** Users by phone. */
	public final Map<String, JSONObject> byPhone = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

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
	public StandInServer.Reply answer(StandInServer.Request request) {
		return null;
	}
}

/*
 * Stand-in server, customer service: the chat server that the Easemob stand-in (stubs/com/easemob)
 * talks to at easemob.example (sign-in of the users the server knows, messages, pictures), its
 * agent, and the app's customer-service API (api/custormerservice/pageinfo and /satisfactions).
 * The agent answers each picture or text that says something with the system property agent.reply, when set; with
 * agent.invite set too, it then closes the session with an invitation to rate the service. A
 * rating that comes back is kept in ratings.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomerService implements StandInServer.Area {

	public static final String HOST = "easemob.example";
	public static final String AGENT = "cs_agent_user";
	static final String DISPATCHER = "调度员";
	static final String WELCOME = "您好，欢迎咨询在线客服";

	private final Users users;
	private int sequence;
	/** Signed-in sessions: session to chat user; the latest session of each user. */
	private final Map<String, String> sessions = new LinkedHashMap<String, String>();
	private final Map<String, String> latest = new LinkedHashMap<String, String>();
	/** Messages waiting to be fetched, by chat user. */
	private final Map<String, List<JSONObject>> pending = new LinkedHashMap<String, List<JSONObject>>();
	/** Every message, in both directions. */
	public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Ratings received: uid, inviteId, serviceSessionId, summary, detail. */
	public final List<JSONObject> ratings = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Invitations to rate that are open, by invite id. */
	private final Map<Long, String> invitations = new LinkedHashMap<Long, String>();
	/** Users (by uid) who may not send messages. */
	public final Set<String> blacklist = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	CustomerService(Users users) {
		this.users = users;
	}

	@Override
	public synchronized StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.path.endsWith("/api/custormerservice/pageinfo")) {
			return StandInServer.Reply.json(pageInfo(request));
		}
		if (request.path.endsWith("/api/custormerservice/satisfactions")) {
			return StandInServer.Reply.json(StandInServer.ok(new JSONArray()
					.put(level("不满意", 1, new JSONArray().put("回复慢").put("没解决问题").put("态度差")))
					.put(level("一般", 3, new JSONArray())).put(level("满意", 5, new JSONArray()))));
		}
		if (!HOST.equals(request.host)) {
			return null;
		}
		if (request.path.equals("/login")) {
			String session = login(request.param("user"), request.param("password"));
			return StandInServer.Reply.json(session == null ? StandInServer.fail(-1005, "用户名或密码错误")
					: StandInServer.ok(new JSONObject().put("session", session)));
		}
		if (request.path.startsWith("/files/") && files.containsKey(request.path)) {
			return new StandInServer.Reply(200, "image/jpeg", files.get(request.path));
		}
		if (request.path.equals("/messages")) {
			String session = request.param("session");
			String user = sessions.get(session);
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(-1001, "未登录"));
			}
			if (!session.equals(latest.get(user))) {
				return StandInServer.Reply.json(StandInServer.fail(-1014, "账号已在其他设备登录"));
			}
			if ("POST".equals(request.method)) {
				return StandInServer.Reply.json(receive(user, request));
			}
			List<JSONObject> waiting = pending.remove(user);
			return StandInServer.Reply.json(StandInServer.ok(new JSONArray(waiting == null ? new ArrayList<JSONObject>() : waiting)));
		}
		return null;
	}

	/** Signs a chat user in (its password is the user's id); a new session replaces the user's last one. */
	public synchronized String login(String chatUser, String password) throws JSONException {
		JSONObject user = users.byUid(password);
		if (user == null || !user.getString("easemob").equals(chatUser)) {
			return null;
		}
		String session = "s" + (++sequence);
		sessions.put(session, chatUser);
		latest.put(chatUser, session);
		return session;
	}

	private JSONObject pageInfo(StandInServer.Request request) throws JSONException {
		JSONObject user = users.of(request);
		if (user == null || !user.getString("phone").equals(request.param("phone"))) {
			return StandInServer.fail(1, "用户不存在");
		}
		return StandInServer.ok(new JSONObject().put("isblack", blacklist.contains(user.getString("uid")))
				.put("blacktip", "您已被加入黑名单，暂时无法咨询").put("title", "请选择您要咨询的问题类型")
				.put("waittimeouttime", 60).put("waittimeouttip", "客服繁忙，请稍候").put("welcometip", WELCOME)
				.put("timeouttip", "会话已超时结束").put("questiontypes", new JSONArray().put("订单问题").put("支付问题")
						.put("服务投诉").put("其他问题")));
	}

	private JSONObject receive(String user, StandInServer.Request request) throws JSONException {
		JSONObject uidUser = null;
		for (JSONObject known : users.byPhone.values()) {
			if (known.getString("easemob").equals(user)) {
				uidUser = known;
			}
		}
		if (blacklist.contains(uidUser.getString("uid"))) {
			return StandInServer.fail(-2001, "黑名单用户");
		}
		JSONObject attributes = new JSONObject(request.param("attributes") == null ? "{}" : request.param("attributes"));
		JSONObject weichat = attributes.optJSONObject("weichat");
		JSONObject message = new JSONObject().put("id", request.param("id")).put("from", user)
				.put("to", request.param("to")).put("type", request.param("type")).put("time", System.currentTimeMillis())
				.put("attributes", attributes);
		JSONObject data = new JSONObject();
		if ("img".equals(request.param("type"))) {
			String file = "/files/" + (++sequence) + ".jpg";
			files.put(file, java.util.Base64.getDecoder().decode(request.param("data")));
			message.put("url", "http://" + HOST + file);
			data.put("url", message.getString("url"));
		} else {
			message.put("text", request.param("text"));
		}
		if (weichat != null && "enquiry".equals(weichat.optString("ctrlType"))) {
			JSONObject args = weichat.getJSONObject("ctrlArgs");
			if (!user.equals(invitations.remove(args.optLong("inviteId")))) {
				return StandInServer.fail(-2002, "没有待评价的会话");
			}
			ratings.add(new JSONObject(args.toString()).put("uid", uidUser.getString("uid")));
			return StandInServer.ok(data);
		}
		messages.add(message);
		if (weichat != null && weichat.has("queueName") && message.optString("text").length() == 0) {
			send(user, DISPATCHER, WELCOME, null);
			return StandInServer.ok(data);
		}
		String reply = System.getProperty("agent.reply");
		boolean said = message.has("url") || message.optString("text").trim().length() > 0;
		if (said && reply != null && reply.length() > 0) {
			send(user, "在线客服", reply, null);
			if (System.getProperty("agent.invite") != null) {
				long inviteId = ++sequence;
				invitations.put(inviteId, user);
				// the ids stand in ctrlArgs and beside it, where the card and the rating read them
				send(user, "在线客服", "请对本次服务做出评价", new JSONObject().put("ctrlType", "inviteEnquiry")
						.put("inviteId", inviteId).put("serviceSessionId", "ss" + inviteId)
						.put("ctrlArgs", new JSONObject().put("inviteId", inviteId).put("serviceSessionId", "ss" + inviteId)));
			}
		}
		return StandInServer.ok(data);
	}

	/** A text from the agent (or the dispatcher) to the user, with its weichat attributes. */
	private void send(String user, String nickname, String text, JSONObject weichat) throws JSONException {
		weichat = weichat == null ? new JSONObject() : weichat;
		weichat.put("agent", new JSONObject().put("userNickname", nickname));
		JSONObject message = new JSONObject().put("id", "a" + (++sequence)).put("from", AGENT).put("to", user)
				.put("type", "txt").put("text", text).put("time", System.currentTimeMillis())
				.put("attributes", new JSONObject().put("weichat", weichat));
		messages.add(message);
		List<JSONObject> waiting = pending.get(user);
		if (waiting == null) {
			waiting = new ArrayList<JSONObject>();
			pending.put(user, waiting);
		}
		waiting.add(message);
	}

	private static JSONObject level(String desc, int amount, JSONArray shortcuts) throws JSONException {
		return new JSONObject().put("desc", desc).put("amount", amount).put("shortcuts", shortcuts);
	}
}

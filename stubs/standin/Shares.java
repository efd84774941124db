/*
 * Stand-in server, sharing: what the invite screen and a finished order's red bag share, the shares
 * reported back per user, and the red bags, which each finished order of the user hands out once.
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

public class Shares implements StandInServer.Area {

	private final StandInServer server;
	/** Shares reported by each user (uid), from any of the success calls. */
	public final Map<String, Integer> byUser = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
	/** Each success call as received: its path and parameters, and "refused" for a second red bag. */
	public final List<JSONObject> reported = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The red bags handed out: order id to the uid that got it. */
	public final Map<String, String> redBags = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	Shares(StandInServer server) {
		this.server = server;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		JSONObject user = server.users.of(request);
		if (path.endsWith("/api/share")) {
			String link = "https://www.service.example/invite.html" + (user == null ? "" : "?from=" + user.getString("uid"));
			JSONObject data = channels("邀请好友，一起领红包", "好友下单，你我各得一张优惠券", "http://static.example/img/invite.png", link);
			data.put("58_activity_id", "invite").put("check_login", true).put("title", "分享给好友，各得一张优惠券");
			// the coupon screen reads the timeline block as wxfriends, the invite screen as friends
			data.put("wxfriends", data.get("friends"));
			data.put("ad", new JSONArray().put(new JSONObject().put("pic", "http://static.example/img/invite_ad.png")
					.put("title", "邀请好友得优惠券").put("url", "https://www.service.example/invite_rule.html")));
			return StandInServer.Reply.json(StandInServer.ok(data));
		}
		if (path.endsWith("/api/share/redbag")) {
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			String order = request.param("orderid");
			JSONObject bought = order == null ? null : server.orders.find(user.getString("uid"), order);
			if (bought == null || bought.getInt("state") != Orders.FINISHED) {
				return StandInServer.Reply.json(StandInServer.ok(new JSONObject().put("isshare", 0)));
			}
			String link = "https://www.service.example/redbag.html?orderid=" + order;
			JSONObject share = new JSONObject().put("title", "送你一个红包").put("desc", "下单立减，快来领取")
					.put("thumbnail", "http://static.example/img/redbag.png").put("url", link);
			return StandInServer.Reply.json(StandInServer.ok(new JSONObject().put("isshare", 1).put("weixin", share)
					.put("friends", new JSONObject(share.toString()))));
		}
		if (path.endsWith("/api/sharesuccess/redbag") || path.endsWith("/api/share/success")
				|| path.endsWith("/activity/share/success")) {
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			String uid = user.getString("uid");
			synchronized (byUser) {
				byUser.put(uid, byUser.containsKey(uid) ? byUser.get(uid) + 1 : 1);
			}
			JSONObject report = new JSONObject(request.params).put("path", path);
			reported.add(report);
			if (!path.endsWith("/redbag")) {
				return StandInServer.Reply.json(StandInServer.ok(""));
			}
			String order = request.param("orderid");
			JSONObject bought = order == null ? null : server.orders.find(uid, order);
			if (bought == null || bought.getInt("state") != Orders.FINISHED) {
				report.put("refused", true);
				return StandInServer.Reply.json(StandInServer.fail(3, "订单未完成，不能领红包"));
			}
			synchronized (redBags) {
				if (redBags.containsKey(order)) {
					report.put("refused", true);
					System.out.println("-- 红包 订单 " + order + ": 已领取过，拒绝");
					return StandInServer.Reply.json(StandInServer.fail(4, "该订单的红包已领取"));
				}
				redBags.put(order, uid);
			}
			System.out.println("-- 红包 订单 " + order + ": 发给用户 " + uid);
			return StandInServer.Reply.json(StandInServer.ok(new JSONObject().put("orderid", order).put("amount", 5)));
		}
		return null;
	}

	/** The blocks of each platform, as the share parsers read them. */
	private static JSONObject channels(String title, String desc, String picture, String link) throws JSONException {
		JSONObject data = new JSONObject();
		for (String channel : new String[] {"qq", "weixin", "friends", "weibo"}) {
			data.put(channel, new JSONObject().put("title", title).put("desc", desc).put("thumbnail", picture)
					.put("url", link + (link.indexOf('?') < 0 ? "?" : "&") + "channel=" + channel));
		}
		return data;
	}
}

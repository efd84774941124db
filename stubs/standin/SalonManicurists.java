/*
 * Stand-in server, the older nail-salon version's manicurists: who works in which city, the ones it
 * recommends (nearest first when the request gives a place), a search by name or skill, one's profile and the
 * styles of one's city by category. Plain JSON.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SalonManicurists implements StandInServer.Area {

	/** Manicurists: {_id, username, city, profileImage, years, orders_amount, skillSet, tags, grade, level, latitude, longitude}. */
	public final List<JSONObject> manicurists = Collections.synchronizedList(new ArrayList<JSONObject>());

	private final Salon salon;

	SalonManicurists(Salon salon) {
		this.salon = salon;
		try {
			add("m1", "王芳", "010", 5, 320, "5", 39.91, 116.40, "法式", "彩绘");
			add("m2", "李静", "010", 3, 150, "4", 39.99, 116.48, "光疗", "美睫");
			add("m3", "张敏", "021", 6, 410, "5", 31.23, 121.47, "彩绘", "光疗");
			add("m4", "陈丽", "021", 2, 80, "4", 31.20, 121.44, "美睫");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void add(String id, String name, String city, int years, int orders, String grade, double lat, double lng,
			String... skills) throws JSONException {
		JSONArray skillSet = new JSONArray();
		for (String skill : skills) {
			skillSet.put(skill);
		}
		manicurists.add(new JSONObject().put("_id", id).put("username", name).put("city", city)
				.put("profileImage", "manicurists/" + id + ".png").put("years", String.valueOf(years))
				.put("orders_amount", String.valueOf(orders)).put("skillSet", skillSet).put("tags", skillSet)
				.put("grade", grade).put("ontime", grade).put("attitude", grade).put("level", years > 4 ? "金牌" : "银牌")
				.put("latitude", lat).put("longitude", lng).put("available", true));
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null || !Salon.API_HOST.matcher(request.host).matches()) {
			return null;
		}
		String city = request.param("city");
		if (request.path.equals("/user/manicurists/recommend")) {
			List<JSONObject> list = near(request, city, null);
			List<JSONObject> star = new ArrayList<JSONObject>();
			for (JSONObject m : list) {
				if (m.getInt("years") > 4) {
					star.add(m);
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("recommend", new JSONArray(list)).put("star", new JSONArray(star)));
		}
		if (request.path.equals("/user/manicurists/search")) {
			String q = request.param("q");
			return StandInServer.Reply.json(new JSONArray(near(request, city, q == null ? "" : q.trim())));
		}
		String mid = request.param("mid");
		JSONObject found = null;
		synchronized (manicurists) {
			for (JSONObject m : manicurists) {
				if (m.getString("_id").equals(mid)) {
					found = m;
				}
			}
		}
		if (request.path.equals("/user/manicurist")) {
			return found == null ? Salon.error(404, "美甲师不存在") : StandInServer.Reply.json(found);
		}
		if (request.path.equals("/styles/list")) {
			if (found == null) {
				return Salon.error(404, "美甲师不存在");
			}
			JSONArray tabs = new JSONArray();
			for (String[] category : new String[][] {{"1", "美甲"}, {"2", "美睫"}}) {
				JSONArray styles = new JSONArray();
				synchronized (salon.styles) {
					for (JSONObject s : salon.styles) {
						if (s.getString("city").equals(found.getString("city")) && category[0].equals(String.valueOf(s.opt("category_id")))) {
							styles.put(s);
						}
					}
				}
				tabs.put(new JSONObject().put("_id", category[0]).put("name", category[1]).put("styles", styles));
			}
			return StandInServer.Reply.json(tabs);
		}
		return null;
	}

	/** The manicurists of the city matching the words, nearest first when the request gives a place. */
	private List<JSONObject> near(StandInServer.Request request, String city, String q) throws JSONException {
		final double lat = parse(request.param("latitude"));
		final double lng = parse(request.param("longitude"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (manicurists) {
			for (JSONObject m : manicurists) {
				boolean match = q == null || q.length() == 0 || m.getString("username").contains(q)
						|| m.getJSONArray("skillSet").toString().contains(q);
				if ((city == null || city.length() == 0 || city.equals(m.getString("city"))) && match) {
					JSONObject copy = new JSONObject(m.toString());
					if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
						copy.put("distance", Math.round(Math.hypot(m.getDouble("latitude") - lat, m.getDouble("longitude") - lng) * 111000));
					}
					list.add(copy);
				}
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("distance", 0), b.optDouble("distance", 0));
			}
		});
		return list;
	}

	private static double parse(String s) {
		try {
			return s == null || s.length() == 0 ? Double.NaN : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}

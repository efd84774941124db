/*
 * Stand-in server, the older nail-salon version's API (MyApplication.BASE_URL_API, api.app.example, and
 * the hosts that its about screen can switch to): app config with the cities and their style categories,
 * banners, styles (list, filter, search, detail), categories and specials, from its own state for the run.
 * Its answers are plain JSON with no envelope; an error is an HTTP status with its message as the body. Pictures
 * on its image hosts are plain squares (StandInServer.picture). The paths are those of res/xml/setting.xml
 * and the code's own literal paths.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class Salon implements StandInServer.Area {

	static final Pattern API_HOST = Pattern.compile("(test|testing|staging)?api\\.(app|salon-app)\\.example");
	static final Pattern IMAGE_HOST = Pattern.compile("(test|testing|staging)?images\\.(app|salon-app)\\.example");

	/** Cities as the app config lists them: {name, code, template, fields, enable_shop_service, style_categories}. */
	public final List<JSONObject> cities = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Style properties that a search or filter picks from: {_id, name, items: [{_id, name}]}. */
	public final JSONArray properties = new JSONArray();
	/** Styles of every city: {_id, name, city, category_id, price, ..., props: {property: item}}. */
	public final List<JSONObject> styles = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Specials: {_id, name, image, description, city, styles: [style ids]}. */
	public final List<JSONObject> specials = Collections.synchronizedList(new ArrayList<JSONObject>());
	public String servicePhone = "400-000-0000";

	Salon() {
		try {
			properties.put(property("color", "颜色", "red", "红色", "pink", "粉色", "nude", "裸色"));
			properties.put(property("shape", "甲型", "square", "方形", "round", "圆形", "almond", "杏仁形"));
			JSONArray categories = new JSONArray()
					.put(new JSONObject().put("_id", "1").put("name", "美甲").put("items", properties))
					.put(new JSONObject().put("_id", "2").put("name", "美睫").put("items", new JSONArray()));
			cities.add(new JSONObject().put("name", "北京").put("code", "010").put("template", "{0}已开通上门美甲")
					.put("fields", new JSONArray().put("北京")).put("enable_shop_service", true)
					.put("style_categories", categories));
			cities.add(new JSONObject().put("name", "上海").put("code", "021").put("template", "{0}已开通上门美甲")
					.put("fields", new JSONArray().put("上海")).put("enable_shop_service", false)
					.put("style_categories", categories));
			String[] colors = {"red", "pink", "nude"};
			String[] shapes = {"square", "round", "almond"};
			String[][] names = {
					{"010", "樱花粉渐变", "法式红", "裸色简约", "星空亮片", "玫瑰浮雕", "睫毛自然款"},
					{"021", "海盐蓝", "奶茶裸色", "复古酒红", "睫毛浓密款"}};
			int n = 0;
			for (String[] city : names) {
				for (int i = 1; i < city.length; i++) {
					n++;
					boolean lash = city[i].startsWith("睫毛");
					JSONObject props = new JSONObject();
					if (!lash) {
						props.put("color", colors[n % 3]).put("shape", shapes[(n / 3) % 3]);
					}
					styles.add(new JSONObject().put("_id", "st" + n).put("name", city[i]).put("city", city[0])
							.put("category_id", lash ? 2 : 1).put("price", String.valueOf(88 + 20 * n))
							.put("original_price", 128 + 20 * n).put("time", 60 + 10 * (n % 4)).put("kept_time", 14)
							.put("description", city[i] + "，手工绘制").put("like_number", 10 * n)
							.put("orders_amount", (n * 37) % 50).put("created", n)
							.put("image", "styles/" + n + ".png").put("image_mid_url", "styles/" + n + ".png")
							.put("images", new JSONArray().put("styles/" + n + ".png").put("styles/" + n + "b.png"))
							.put("props", props));
				}
			}
			specials.add(new JSONObject().put("_id", "sp1").put("name", "春日限定").put("city", "010")
					.put("image", "specials/1.png").put("description", "春天的颜色")
					.put("styles", new JSONArray().put("st1").put("st3")));
			specials.add(new JSONObject().put("_id", "sp2").put("name", "新娘甲").put("city", "010")
					.put("image", "specials/2.png").put("description", "婚礼上的双手")
					.put("styles", new JSONArray().put("st2").put("st5")));
			specials.add(new JSONObject().put("_id", "sp3").put("name", "海边度假").put("city", "021")
					.put("image", "specials/3.png").put("description", "清爽夏日")
					.put("styles", new JSONArray().put("st7")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject property(String id, String name, String... items) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length; i += 2) {
			list.put(new JSONObject().put("_id", items[i]).put("name", items[i + 1]));
		}
		return new JSONObject().put("_id", id).put("name", name).put("items", list);
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.host == null) {
			return null;
		}
		if (IMAGE_HOST.matcher(request.host).matches()) {
			return new StandInServer.Reply(200, "image/png", StandInServer.picture(request.path));
		}
		if (!API_HOST.matcher(request.host).matches()) {
			return null;
		}
		String path = request.path;
		String city = request.param("city");
		if (path.equals("/app/config")) {
			return StandInServer.Reply.json(new JSONObject().put("cities", new JSONArray(cities))
					.put("flag", new JSONObject().put("order_share_type", 1)).put("agreement", "http://www.app.example/agreement.html"));
		}
		if (path.equals("/banners")) {
			JSONArray banners = new JSONArray();
			for (JSONObject special : of(specials, city)) {
				banners.put(new JSONObject().put("_id", "b" + special.getString("_id")).put("title", special.getString("name"))
						.put("image", "http://images.app.example/banners/" + special.getString("_id") + ".png")
						.put("type", "special").put("url", special.getString("_id")));
			}
			return StandInServer.Reply.json(banners);
		}
		if (path.equals("/ads/launch")) {
			return StandInServer.Reply.json(new JSONObject().put("image", "http://images.app.example/ads/launch.png").put("url", ""));
		}
		if (path.equals("/specials/home")) {
			String type = request.param("type");
			JSONArray selected = new JSONArray();
			JSONArray entries = new JSONArray();
			if ("selected".equals(type)) {
				for (JSONObject special : of(specials, city)) {
					entries.put(new JSONObject().put("_id", special.getString("_id")).put("title", special.getString("name"))
							.put("image", "http://images.app.example/" + special.getString("image")).put("type", "special")
							.put("url", special.getString("_id")));
					for (JSONObject style : stylesOf(special)) {
						selected.put(style);
					}
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("styles", selected).put("specials", entries));
		}
		if (path.equals("/specials")) {
			return StandInServer.Reply.json(new JSONObject().put("data", new JSONArray(of(specials, city))));
		}
		if (path.startsWith("/specials/")) {
			JSONObject special = find(specials, path.substring("/specials/".length()));
			if (special == null) {
				return error(404, "专题不存在");
			}
			return StandInServer.Reply.json(new JSONObject(special.toString()).put("styles", new JSONArray(stylesOf(special))));
		}
		if (path.equals("/categories")) {
			return StandInServer.Reply.json(properties);
		}
		if (path.equals("/styles/") || path.equals("/styles")) {
			return styles(request);
		}
		if (path.startsWith("/styles/") && !path.equals("/styles/list")) {
			JSONObject style = find(styles, path.substring("/styles/".length()));
			return style == null ? error(404, "款式不存在") : StandInServer.Reply.json(style);
		}
		if (path.equals("/service/info")) {
			return StandInServer.Reply.json(new JSONObject().put("phone", servicePhone));
		}
		return null;
	}

	/** The styles list: by city, category, specials' type, search text, picked properties, sort and page. */
	private StandInServer.Reply styles(StandInServer.Request request) throws Exception {
		String city = request.param("city");
		int perCategory = StandInServer.parseInt(request.param("per_category"));
		if (perCategory > 0) {
			JSONArray answer = new JSONArray();
			for (int c = 1; c <= 2; c++) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject style : of(styles, city)) {
					if (style.getInt("category_id") == c && list.size() < perCategory) {
						list.add(style);
					}
				}
				answer.put(new JSONObject().put("_id", String.valueOf(c)).put("name", c == 1 ? "美甲" : "美睫")
						.put("styles", new JSONArray(list)));
			}
			return StandInServer.Reply.json(answer);
		}
		String category = request.param("category");
		if (category == null || category.length() == 0) {
			category = request.param("category_id");
		}
		String q = request.param("q");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject style : of(styles, city)) {
			if (category != null && category.length() > 0 && !category.equals(style.getString("category_id"))) {
				continue;
			}
			if (q != null && q.length() > 0 && !style.getString("name").contains(q) && !style.getString("description").contains(q)) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < properties.length(); i++) {
				String key = properties.getJSONObject(i).getString("_id");
				String picked = request.param(key);
				if (picked != null && picked.length() > 0
						&& !("," + picked + ",").contains("," + style.getJSONObject("props").optString(key, "-") + ",")) {
					match = false;
				}
			}
			if (match) {
				list.add(style);
			}
		}
		final String sort = request.param("sort");
		if ("hot".equals(sort) || "new".equals(sort)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					String key = "hot".equals(sort) ? "orders_amount" : "created";
					return b.optInt(key) - a.optInt(key);
				}
			});
		}
		int perPage = StandInServer.parseInt(request.param("per_page"));
		int page = Math.max(1, StandInServer.parseInt(request.param("page")));
		if (perPage > 0) {
			list = list.subList(Math.min(list.size(), (page - 1) * perPage), Math.min(list.size(), page * perPage));
		}
		return StandInServer.Reply.json(new JSONArray(list));
	}

	/** The items of the city (all when no city is given). */
	private static List<JSONObject> of(List<JSONObject> items, String city) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (items) {
			for (JSONObject item : items) {
				if (city == null || city.length() == 0 || city.equals(item.optString("city"))) {
					list.add(item);
				}
			}
		}
		return list;
	}

	private List<JSONObject> stylesOf(JSONObject special) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = special.getJSONArray("styles");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject style = find(styles, ids.getString(i));
			if (style != null) {
				list.add(style);
			}
		}
		return list;
	}

	static JSONObject find(List<JSONObject> items, String id) {
		synchronized (items) {
			for (JSONObject item : items) {
				if (item.optString("_id").equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	/** An error: the status, with the message that the app shows as the body. */
	static StandInServer.Reply error(int status, String message) throws Exception {
		return new StandInServer.Reply(status, "text/plain; charset=utf-8", message.getBytes("UTF-8"));
	}
}

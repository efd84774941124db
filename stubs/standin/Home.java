/*
 * Stand-in server, home tab and category pages: the categories of services and their services, the
 * banners, the activities ("优惠活动") and, per user, the services last ordered, the unpaid bills and
 * the housekeeping points. The home tab's configuration carries a version computed from what it
 * shows, so a device holding that version gets no update until the state changes.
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

public class Home implements StandInServer.Area {

	private static final String PAGES = "https://www.service.example/";
	private static final int PAGE_SIZE = 3;

	/** A category of services (categorytype 101 cleaning, 102 beauty, 103 housekeeping). */
	public static class Category {
		public final String id;
		public final String name;
		public final String note;
		public final int type;
		public final List<Service> services = Collections.synchronizedList(new ArrayList<Service>());

		public Category(String id, String name, String note, int type) {
			this.id = id;
			this.name = name;
			this.note = note;
			this.type = type;
		}
	}

	/** A service of a category; logicId is the service's id in the app's routes. */
	public static class Service {
		public final int logicId;
		public final String name;
		public final String note;
		public final String price;
		public final String unit;

		public Service(int logicId, String name, String note, String price, String unit) {
			this.logicId = logicId;
			this.name = name;
			this.note = note;
			this.price = price;
			this.unit = unit;
		}
	}

	private final StandInServer server;
	public final List<Category> categories = Collections.synchronizedList(new ArrayList<Category>());
	/** Banners, as {level, title, url}; the home tab shows level "home". */
	public final List<String[]> banners = Collections.synchronizedList(new ArrayList<String[]>());
	/** Activities, newest first, as {id, title, content, time}. */
	public final List<String[]> news = Collections.synchronizedList(new ArrayList<String[]>());
	/** By uid: the logic ids of the services last ordered, the ids of unpaid orders, the points. */
	public final Map<String, List<Integer>> lastUsed = Collections.synchronizedMap(new LinkedHashMap<String, List<Integer>>());
	public final Map<String, List<String>> unpaid = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
	public final Map<String, Integer> points = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
	/** City centres, by city name, as {lat, lon}. */
	public final Map<String, double[]> centres = Collections.synchronizedMap(new LinkedHashMap<String, double[]>());

	Home(StandInServer server) {
		this.server = server;
		Category clean = add(new Category("11", "家庭保洁", "专业保洁，干净到角落", 101));
		clean.services.add(new Service(1, "日常保洁", "两小时上门，干净到角落", "35", "元/小时"));
		clean.services.add(new Service(4, "深度保洁", "厨房卫生间重点清洁", "299", "元/次"));
		clean.services.add(new Service(19, "家电清洗", "空调、油烟机、洗衣机", "99", "元/台"));
		Category beauty = add(new Category("12", "美甲美睫", "美甲师上门服务", 102));
		beauty.services.add(new Service(2, "上门美甲", "美甲师上门服务", "88", "元/次"));
		Category help = add(new Category("13", "家政服务", "小时工、保姆、月嫂", 103));
		help.services.add(new Service(5, "小时工", "按小时计费，随叫随到", "30", "元/小时"));
		help.services.add(new Service(6, "保姆", "住家、白班保姆", "3500", "元/月"));
		banners.add(new String[] {"home", "新用户首单立减", PAGES + "banner.html?id=0"});
		banners.add(new String[] {"home", "深度保洁季", PAGES + "banner.html?id=1"});
		banners.add(new String[] {"4", "家政服务放心选", PAGES + "banner.html?id=2"});
		banners.add(new String[] {"1", "保洁年卡", PAGES + "banner.html?id=3"});
		news.add(new String[] {"2", "深度保洁季", "深度保洁八折，限时一周", "1765900800000"});
		news.add(new String[] {"1", "新用户首单立减", "新用户首单立减20元", "1765296000000"});
		centres.put("北京", new double[] {39.90, 116.40});
		centres.put("上海", new double[] {31.23, 121.47});
		centres.put("广州", new double[] {23.13, 113.26});
		JSONObject first = server.users.byPhone.get("13800000000");
		lastUsed.put(first.optString("uid"), new ArrayList<Integer>(Collections.singletonList(1)));
	}

	private Category add(Category category) {
		categories.add(category);
		return category;
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		String path = request.path;
		if (path.endsWith("/api/guest/configcenter")) {
			return StandInServer.Reply.json(config(request));
		} else if (path.endsWith("/api/guest/homepagerecommend")) {
			return StandInServer.Reply.json(recommend(request));
		} else if (path.endsWith("/api/guest/getthreeordertypesbyuid")) {
			return StandInServer.Reply.json(lastUsed(request));
		} else if (path.endsWith("/api/guest/v32/billcount")) {
			JSONObject user = server.users.of(request);
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			List<String> bills = unpaid.get(user.getString("uid"));
			return StandInServer.Reply.json(StandInServer.ok(new JSONArray(bills == null ? new ArrayList<String>() : bills)));
		} else if (path.endsWith("/api/guest/workerLocate")) {
			return StandInServer.Reply.json(locate(request));
		} else if (path.endsWith("/api/guest/getbanner")) {
			return StandInServer.Reply.json(banners(request));
		} else if (path.endsWith("/api/guest/v21/getsubCatepage")) {
			Category category = category(request.param("pid"));
			if (category == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "类目不存在"));
			}
			return StandInServer.Reply.json(StandInServer.ok(new JSONArray().put(group(category))));
		} else if (path.endsWith("/api/guest/v21/getsubclass")) {
			return StandInServer.Reply.json(subclass(request));
		} else if (path.endsWith("/api/guest/activity/hasnew")) {
			String last = request.param("lastid");
			boolean fresh = !news.isEmpty() && !news.get(0)[0].equals(last);
			return StandInServer.Reply.json(StandInServer.ok(fresh ? 1 : 0));
		} else if (path.endsWith("/api/guest/activity/activities")) {
			return StandInServer.Reply.json(activities(request));
		} else if (path.endsWith("/api/memberpoint/mbpentrance")) {
			JSONObject user = server.users.of(request);
			if (user == null) {
				return StandInServer.Reply.json(StandInServer.fail(1, "请先登录"));
			}
			Integer owned = points.get(user.getString("uid"));
			return StandInServer.Reply.json(StandInServer.ok(new JSONObject()
					.put("memberpoint", "家政积分:" + (owned == null ? 0 : owned))
					.put("mallurl", PAGES + "points.html?uid=" + user.getString("uid"))));
		} else if (path.endsWith("/category.html")) {
			Category category = category(request.param("id"));
			return category == null ? null : StandInServer.Reply.html(page(category));
		}
		return null;
	}

	/** The home tab's configuration for a city: banners and categories, unless the device holds this version. */
	JSONObject config(StandInServer.Request request) throws JSONException {
		if (city(request.param("cityid")) == null) {
			return StandInServer.fail(1, "城市未开通");
		}
		JSONArray top = new JSONArray();
		for (String[] banner : banners("home")) {
			top.put(new JSONObject().put("pic", image("banner" + banners.indexOf(banner))).put("url", banner[2]));
		}
		JSONArray cates = new JSONArray();
		synchronized (categories) {
			for (Category category : categories) {
				cates.put(new JSONObject().put("title", category.name).put("desc", category.note)
						.put("image", image("category" + category.id))
						.put("url", PAGES + "category.html?id=" + category.id));
			}
		}
		JSONObject incr = new JSONObject().put("homepage_banner", top).put("homepage_category", cates);
		incr.put("dynamic_url", server.pages.urls());
		String version = String.valueOf(incr.toString().hashCode() & 0x7fffffff);
		if (version.equals(request.param("configVersion"))) {
			return StandInServer.ok(new JSONObject().put("action", 0));
		}
		return StandInServer.ok(new JSONObject().put("action", 1).put("incrConfig", incr)
				.put("currentVersion", version).put("userGroup", "0"));
	}

	/** The recommended services, a page at a time. */
	JSONObject recommend(StandInServer.Request request) throws JSONException {
		if (city(request.param("cityid")) == null) {
			return StandInServer.fail(1, "城市未开通");
		}
		List<Service> all = services();
		int page = Math.max(1, StandInServer.parseInt(request.param("currentPage")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			Service service = all.get(i);
			list.put(new JSONObject().put("title", service.name).put("description", service.note)
					.put("image", image("service" + service.logicId)).put("price", service.price)
					.put("unit", service.unit).put("url", PAGES + "service.html?id=" + service.logicId));
		}
		return StandInServer.ok(new JSONObject().put("title", "为您推荐").put("subTitle", "热门服务")
				.put("hasMore", page * PAGE_SIZE < all.size() ? 1 : 0).put("data", list));
	}

	/** The services the user ordered last, at most three. */
	JSONObject lastUsed(StandInServer.Request request) throws JSONException {
		JSONObject user = server.users.of(request);
		if (user == null) {
			return StandInServer.fail(1, "请先登录");
		}
		JSONArray data = new JSONArray();
		List<Integer> used = lastUsed.get(user.getString("uid"));
		for (int i = 0; used != null && i < used.size() && data.length() < 3; i++) {
			Service service = service(used.get(i));
			if (service != null) {
				data.put(new JSONObject().put("key", service.logicId).put("value", service.name).put("issupport", 1)
						.put("content", service.note).put("jump", "1")
						.put("jumpurl", PAGES + "service.html?id=" + service.logicId).put("servicetypetitle", service.name));
			}
		}
		return StandInServer.ok(data);
	}

	/** The city around a point: the nearest city centre. */
	JSONObject locate(StandInServer.Request request) throws JSONException {
		String lat = request.param("lat");
		String lng = request.param("lng");
		if (lat == null || lng == null) {
			return StandInServer.fail(1, "缺少位置");
		}
		double y = Double.parseDouble(lat);
		double x = Double.parseDouble(lng);
		String nearest = null;
		double best = Double.MAX_VALUE;
		synchronized (centres) {
			for (Map.Entry<String, double[]> centre : centres.entrySet()) {
				double d = Math.pow(centre.getValue()[0] - y, 2) + Math.pow(centre.getValue()[1] - x, 2);
				if (d < best && city(centre.getKey()) != null) {
					best = d;
					nearest = centre.getKey();
				}
			}
		}
		JSONObject city = nearest == null ? null : city(nearest);
		if (city == null) {
			return StandInServer.fail(1, "未找到城市");
		}
		return StandInServer.ok(new JSONArray().put(new JSONObject().put("areaname", city.getString("cityname"))
				.put("areaid", city.getString("cityid"))));
	}

	JSONObject banners(StandInServer.Request request) throws JSONException {
		if (city(request.param("cityid")) == null) {
			return StandInServer.fail(1, "城市未开通");
		}
		JSONArray data = new JSONArray();
		for (String[] banner : banners(request.param("level"))) {
			data.put(new JSONObject().put("pic", image("banner" + banners.indexOf(banner))).put("url", banner[2]));
		}
		return StandInServer.ok(data);
	}

	/** A category's page as the grid shows it: the category as its header, then one entry per service. */
	JSONObject subclass(StandInServer.Request request) throws JSONException {
		Category category = category(request.param("pid"));
		if (category == null) {
			return StandInServer.fail(1, "类目不存在");
		}
		JSONArray data = new JSONArray().put(new JSONObject().put("pid", category.id).put("name", category.name)
				.put("info", category.note).put("state", 1).put("type", category.type)
				.put("icon", image("category" + category.id)));
		synchronized (category.services) {
			for (Service service : category.services) {
				data.put(new JSONObject().put("pid", String.valueOf(service.logicId)).put("name", service.name)
						.put("info", service.note).put("price", service.price).put("state", 1).put("type", category.type)
						.put("icon", image("service" + service.logicId))
						.put("jumpurl", PAGES + "service.html?id=" + service.logicId));
			}
		}
		return StandInServer.ok(data);
	}

	JSONObject activities(StandInServer.Request request) throws JSONException {
		int page = Math.max(1, StandInServer.parseInt(request.param("currentpage")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
			String[] item = news.get(i);
			list.put(new JSONObject().put("id", item[0]).put("titleAndr", item[1]).put("contentAndr", item[2])
					.put("urlAndr", PAGES + "activity.html?id=" + item[0]).put("pushTime", Long.parseLong(item[3]))
					.put("picurl", image("activity" + item[0])).put("endType", 1));
		}
		if (list.length() == 0) {
			return StandInServer.ok("");
		}
		return StandInServer.ok(new JSONObject().put("hasMore", page * PAGE_SIZE < news.size() ? 1 : 0)
				.put("activityList", list));
	}

	/** One category with its services, in the shape the category pages parse. */
	private JSONObject group(Category category) throws JSONException {
		JSONArray items = new JSONArray();
		synchronized (category.services) {
			for (Service service : category.services) {
				items.put(new JSONObject().put("name", service.name).put("id", String.valueOf(service.logicId))
						.put("price", service.price).put("priceunion", service.unit).put("note", service.note)
						.put("logicid", service.logicId).put("jumptype", 1)
						.put("jumpurl", PAGES + "service.html?id=" + service.logicId).put("servicetypetitle", service.name)
						.put("notetextcolor", "").put("iconurl", image("service" + service.logicId))
						.put("iconcolor", "").put("smalliconurl", "").put("smalliconcolor", "").put("tagtext", "")
						.put("tagcolor", ""));
			}
		}
		return new JSONObject().put("id", category.id).put("name", category.name).put("jumptype", 0)
				.put("note", category.note).put("classification", 2).put("categorytype", category.type)
				.put("spreadstyle", 2).put("itemlist", items);
	}

	private String page(Category category) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		sb.append(category.name).append("</title></head><body><h1>").append(category.name).append("</h1>");
		synchronized (category.services) {
			for (Service service : category.services) {
				sb.append("<p><a href=\"").append(PAGES).append("service.html?id=").append(service.logicId).append("\">")
						.append(service.name).append("</a> ").append(service.price).append(service.unit).append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	/** The address of a picture that the server serves (a plain square), by name. */
	private static String image(String name) {
		return "http://static.example/img/" + name + ".png";
	}

	private List<String[]> banners(String level) {
		List<String[]> found = new ArrayList<String[]>();
		synchronized (banners) {
			for (String[] banner : banners) {
				if (banner[0].equals(level)) {
					found.add(banner);
				}
			}
		}
		return found;
	}

	/** Every service, category by category. */
	public List<Service> services() {
		List<Service> all = new ArrayList<Service>();
		synchronized (categories) {
			for (Category category : categories) {
				all.addAll(category.services);
			}
		}
		return all;
	}

	/** The service with that logic id, or null. */
	public Service service(int logicId) {
		for (Service service : services()) {
			if (service.logicId == logicId) {
				return service;
			}
		}
		return null;
	}

	private Category category(String id) {
		synchronized (categories) {
			for (Category category : categories) {
				if (category.id.equals(id)) {
					return category;
				}
			}
		}
		return null;
	}

	/** A city the server serves, by id or by name; null for none. */
	private JSONObject city(String key) {
		synchronized (server.cities) {
			for (JSONObject city : server.cities) {
				if (city.optString("cityid").equals(key) || city.optString("cityname").equals(key)) {
					return city;
				}
			}
		}
		return null;
	}
}

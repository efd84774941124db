/*
 * Stand-in server: serves every host name that the app's code calls (mapped to 127.0.0.1 by the JVM
 * hosts file stubs/hosts), plain HTTP on port 80 and HTTPS on port 443 with the key store that the
 * build makes (target/standin.jks). It answers in the envelope the app's parsers read
 * ({"code":0,"codeMsg":"","data":...}) from the request and from its own state for the run.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	public static final String KEY_STORE = "target/standin.jks";
	public static final String KEY_STORE_PASSWORD = "standin";

	private static StandInServer running;

	private HttpServer http;
	private HttpsServer https;

	/** The areas whose state and answers stand in their own files; each is asked in turn. */
	public final List<Area> areas = new ArrayList<Area>();
	public final Users users = add(new Users());
	public final Pages pages = add(new Pages(this));
	public final Home home = add(new Home(this));
	public final Shares shares = add(new Shares(this));
	public final Orders orders = add(new Orders(users));
	public final Reviews reviews = add(new Reviews(users, orders));
	public final Cards cards = add(new Cards(users));
	public final Payments payments = add(new Payments(this));
	public final ChannelServer channel = add(new ChannelServer(users));
	public final Salon salon = add(new Salon());
	public final CustomerService customerService = add(new CustomerService(users));
	public final Logs logs = add(new Logs());
	public final HotFix hotFix = add(new HotFix());
	public final SalonUsers salonUsers = add(new SalonUsers(salon));
	public final SalonAccounts salonAccounts = add(new SalonAccounts(salonUsers));
	public final SalonManicurists salonManicurists = add(new SalonManicurists(salon));
	public final SalonOrders salonOrders = add(new SalonOrders(salon, salonUsers, salonManicurists));
	public final BaiduPlaces baiduPlaces = add(new BaiduPlaces(salon, salonOrders));

	/** State for the run. */
	public final List<JSONObject> cities = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final Map<String, JSONObject> devices = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Requests being answered now. */
	public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	public String latestVersion = "4.1.0.0";

	/** Starts the server once for this JVM and returns it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer server = new StandInServer();
			server.open();
			running = server;
		}
		return running;
	}

	private StandInServer() throws JSONException {
		addCity("1", "bj", "北京");
		addCity("2", "sh", "上海");
		addCity("3", "gz", "广州");
	}

	private <T extends Area> T add(T area) {
		areas.add(area);
		return area;
	}

	/** A request as an area reads it: host, path (double slashes folded), query and form parameters, body. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public Headers headers;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body;

		public String param(String name) {
			String value = params.get(name);
			return value == null ? headers.getFirst(name) : value;
		}
	}

	/** An answer: HTTP status, content type and body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object json) throws IOException {
			return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
		}

		public static Reply html(String page) throws IOException {
			return new Reply(200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
		}
	}

	/** The answers of one area of the app; null for a request that is not its own. */
	public interface Area {
		Reply answer(Request request) throws Exception;
	}

	private void addCity(String id, String code, String name) throws JSONException {
		cities.add(new JSONObject().put("cityid", id).put("citycode", code).put("cityname", name));
	}

	private void open() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				busy.incrementAndGet();
				try {
					serve(exchange);
				} finally {
					busy.decrementAndGet();
				}
			}
		};
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keyStore = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(KEY_STORE);
		try {
			keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		// a request line such as "GET //api/guest/x" reads as authority "api", path "/guest/x"
		String authority = exchange.getRequestURI().getRawAuthority();
		String path = ((authority == null ? "" : "/" + authority) + exchange.getRequestURI().getPath()).replaceAll("/+", "/");
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.host = host;
		request.path = path;
		request.headers = exchange.getRequestHeaders();
		Map<String, String> params = request.params;
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		request.body = body;
		String contentType = request.headers.getFirst("Content-Type");
		if (body.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
			parseForm(new String(body, "UTF-8"), params);
		}
		requests.add(exchange.getRequestMethod() + " " + host + path);
		Reply reply = null;
		try {
			for (int i = 0; i < areas.size() && reply == null; i++) {
				reply = areas.get(i).answer(request);
			}
			if (reply == null && path.endsWith(".png")) {
				reply = new Reply(200, "image/png", picture(path));
			} else if (reply == null && (path.endsWith(".html") || path.equals("/"))) {
				reply = Reply.html(page(host, path, params));
			} else if (reply == null) {
				reply = Reply.json(api(host, path, params));
			}
		} catch (Exception e) {
			reply = Reply.json("{\"code\":500,\"codeMsg\":\"" + e + "\"}");
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(reply.body);
		os.close();
	}

	/** The JSON answers, by path. */
	JSONObject api(String host, String path, Map<String, String> params) throws JSONException {
		if (path.endsWith("/api/cityInfo/list")) {
			JSONObject data = new JSONObject();
			data.put("homePage", "https://www.service.example/home.html");
			data.put("cityList", new JSONArray(cities));
			return ok(data);
		}
		if (path.endsWith("/api/dudu/updateVersionInfo")) {
			JSONObject answer = ok("");
			int status = compareVersions(params.get("version"), latestVersion) < 0 ? 1 : 0;
			answer.put("updateStatus", status);
			answer.put("url", status == 0 ? "" : "http://update.example/download/" + latestVersion + ".apk");
			answer.put("msg", status == 0 ? "已是最新版本" : "发现新版本 " + latestVersion);
			answer.put("latestVersion", latestVersion);
			return answer;
		}
		if (path.endsWith("/api/guest/toolbox")) {
			JSONArray tools = new JSONArray();
			String city = params.get("cityid");
			if (city != null && city.length() > 0) {
				tools.put(new JSONObject().put("name", "客服").put("url", "ralsario://customerservicechat/chat"));
				tools.put(new JSONObject().put("name", "意见反馈").put("url", "ralsario://feedback"));
			}
			return ok(tools);
		}
		if (path.endsWith("/api/signalbomb/push/device")) {
			String token = params.get("devicetoken");
			if (token == null || token.length() == 0) {
				return fail(1, "缺少设备标识");
			}
			devices.put(token, new JSONObject(params));
			return ok("");
		}
		return fail(404, "未知接口 " + path);
	}

	/** A picture: one solid square, its colour taken from the path, so pictures tell apart. */
	static byte[] picture(String path) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int colour = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Web pages: the web home lists the app's own links, as its pages do. */
	String page(String host, String path, Map<String, String> params) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>服务首页</title></head><body>");
		sb.append("<h1>服务首页</h1>");
		sb.append("<a href=\"ralsario://mainActivity\">首页</a> ");
		sb.append("<a href=\"ralsario://mainActivity?from=2\">订单</a> ");
		sb.append("<a href=\"ralsario://membertab\">会员卡</a>");
		sb.append("</body></html>");
		return sb.toString();
	}

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("codeMsg", "").put("data", data);
	}

	static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("codeMsg", message).put("data", "");
	}

	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0;
			int q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.length() == 0 || form.trim().startsWith("{")) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

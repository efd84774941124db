/*
 * Stand-in server, logs: the log collector's upload (multipart POST to applog.example/apk/uplog/ with
 * sdkVer, appId and a zipped log file; answered "1" once the zip is read, "0" otherwise) and the page
 * log (GET stats.example/a.gif with the Base64 data of a header and its "|" separated entries). Both
 * are kept for the run.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Logs implements StandInServer.Area {

	/** Log files received: appId, sdkVer, file (name in the zip), text. */
	public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Page logs received: header (its "@" separated fields) and entries. */
	public final List<JSONObject> pageLogs = Collections.synchronizedList(new ArrayList<JSONObject>());

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if ("applog.example".equals(request.host) && request.path.equals("/apk/uplog/")) {
			return new StandInServer.Reply(200, "text/plain", upload(request) ? "1".getBytes() : "0".getBytes());
		}
		if ("stats.example".equals(request.host) && request.path.equals("/a.gif")) {
			String data = request.param("data");
			if (data == null || data.length() == 0) {
				return StandInServer.Reply.json(StandInServer.fail(1, "缺少日志数据"));
			}
			String[] parts = new String(java.util.Base64.getMimeDecoder().decode(data), "UTF-8").split("\\|");
			JSONArray entries = new JSONArray();
			for (int i = 1; i < parts.length; i++) {
				entries.put(parts[i]);
			}
			pageLogs.add(new JSONObject().put("header", new JSONArray(parts[0].split("@", -1))).put("entries", entries));
			return StandInServer.Reply.json(StandInServer.ok(""));
		}
		return null;
	}

	/** Reads the multipart form and the zip in it; false when a part is missing or the zip holds no file. */
	private boolean upload(StandInServer.Request request) throws IOException, JSONException {
		String type = request.headers.getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return false;
		}
		Map<String, byte[]> parts = parts(request.body, "--" + type.substring(at + 9).trim());
		if (!parts.containsKey("appId") || !parts.containsKey("zipFile")) {
			return false;
		}
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("zipFile")));
		ZipEntry entry = zip.getNextEntry();
		if (entry == null) {
			return false;
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = zip.read(buf)) > 0) {
			text.write(buf, 0, n);
		}
		System.out.println("-- 日志 收到 " + entry.getName() + " (" + text.size() + " 字节)");
		uploads.add(new JSONObject().put("appId", new String(parts.get("appId"), "UTF-8"))
				.put("sdkVer", parts.containsKey("sdkVer") ? new String(parts.get("sdkVer"), "UTF-8") : "")
				.put("file", entry.getName()).put("text", text.toString("UTF-8")));
		return true;
	}

	/** The parts of a multipart body by name. */
	static Map<String, byte[]> parts(byte[] body, String boundary) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String all = new String(body, "ISO-8859-1");
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (end < 0 || name < 0 || name > end) {
				continue;
			}
			String content = part.substring(end + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes("ISO-8859-1"));
		}
		return parts;
	}
}

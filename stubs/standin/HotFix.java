/*
 * Stand-in server, hot fixes: api/guest/hotfix offers the newest patch when the app's bugfixversion is
 * older ({"url","version"}, or an empty object when there is none), and the patch file is served from
 * static.example/patch/<version>.apatch. The server starts with one patch, version 1.
 */
package standin;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HotFix implements StandInServer.Area {

	/** Patches by version. */
	public final Map<Integer, byte[]> patches = Collections.synchronizedMap(new LinkedHashMap<Integer, byte[]>());

	HotFix() {
		offer(1);
	}

	/** Offers a new patch with that version; its content names it. */
	public void offer(int version) {
		patches.put(version, ("patch " + version + "\n").getBytes());
	}

	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (request.path.endsWith("/api/guest/hotfix")) {
			int newest = 0;
			synchronized (patches) {
				for (int version : patches.keySet()) {
					newest = Math.max(newest, version);
				}
			}
			JSONObject patch = new JSONObject();
			if (newest > StandInServer.parseInt(request.param("bugfixversion"))) {
				patch.put("url", "http://static.example/patch/" + newest + ".apatch").put("version", String.valueOf(newest));
			}
			return StandInServer.Reply.json(StandInServer.ok(patch));
		}
		if ("static.example".equals(request.host) && request.path.startsWith("/patch/") && request.path.endsWith(".apatch")) {
			byte[] patch = patches.get(StandInServer.parseInt(request.path.substring(7, request.path.length() - 7)));
			return patch == null ? new StandInServer.Reply(404, "text/plain", new byte[0])
					: new StandInServer.Reply(200, "application/octet-stream", patch);
		}
		return null;
	}
}

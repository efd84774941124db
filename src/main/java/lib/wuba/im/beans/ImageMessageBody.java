/*
 * Image message payload holding remote, local and thumbnail URLs. toString builds the JSON sent to
 * others. getAllString builds the full JSON, localUrl included. Null URLs are left out rather than
 * written as JSON null.
 */
package lib.wuba.im.beans;

import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.core.MessageBody;

import org.json.JSONObject;

public class ImageMessageBody extends MessageBody {
	private String remoteUrl;
	private String localUrl;
	private String thumbnailUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * 不需要传递localUrl
	 */
	@Override
	public String toString() {
		Map<String, String> map = new HashMap<String, String>();
		if (remoteUrl != null) {
			map.put("remoteUrl", remoteUrl);
		}
		if (thumbnailUrl != null) {
			map.put("thumbnailUrl", thumbnailUrl);
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * A message with only a local file yields {"localUrl":...} here, but {} from toString.
	 */
	@Override
	public String getAllString() {
		Map<String, String> map = new HashMap<String, String>();
		if (localUrl != null) {
			map.put("localUrl", localUrl);
		}
		if (remoteUrl != null) {
			map.put("remoteUrl", remoteUrl);
		}
		if (thumbnailUrl != null) {
			map.put("thumbnailUrl", thumbnailUrl);
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

}

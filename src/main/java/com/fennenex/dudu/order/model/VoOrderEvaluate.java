/*
 * Parses one evaluation record that can come in different response shapes: the reviewer's name and
 * avatar come from a nested "user" object when present, otherwise from the record itself. Text
 * fields pass through a lenient URL decode, star fields default to 0, and images is null unless
 * the JSON holds at least one image.
 */
package com.fennenex.dudu.order.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 订单评价（订单的 commentInfo、美甲师评论列表的一项、追加评价的返回）
 */
public class VoOrderEvaluate implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String userProfileImage;
	private int stars;
	private int ontimeStar;
	private int levelStar;
	private int attitudeStar;
	private String notes;
	private String additionalNotes;
	private String createTime;
	private String styleName;
	private String packageName;
	/** 评价图片（相对路径） */
	private String[] images;

	public VoOrderEvaluate() {
	}

	public VoOrderEvaluate(JSONObject json) {
		this.id = json.optString("_id");
		JSONObject user = json.optJSONObject("user");
		// The fallback lets both the nested and the flat shape fill userName and userProfileImage.
		JSONObject userJson = user != null ? user : json;
		this.userName = decode(userJson.optString("username"));
		this.userProfileImage = userJson.optString("profileImage");
		this.stars = json.optInt("stars");
		this.ontimeStar = json.optInt("ontime");
		this.levelStar = json.optInt("level");
		this.attitudeStar = json.optInt("attitude");
		this.notes = decode(json.optString("others"));
		this.additionalNotes = decode(json.optString("additional_others"));
		// created_at is kept as the raw string and not parsed into a date.
		this.createTime = json.optString("created_at");
		this.styleName = decode(json.optString("style_name"));
		this.packageName = decode(json.optString("package_name"));
		JSONArray array = json.optJSONArray("images");
		// An absent or empty "images" array leaves images null rather than zero-length.
		if (array != null && array.length() > 0) {
			images = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				images[i] = array.optString(i);
			}
		}
	}

	/**
	 * Decodes percent-escaped UTF-8 text, turning '+' into a space. Malformed input such as "50%"
	 * makes URLDecoder throw IllegalArgumentException, and the raw string is then returned
	 * unchanged, so one bad field cannot break the whole parse.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserProfileImage() {
		return userProfileImage;
	}

	public int getStars() {
		return stars;
	}

	public int getOntimeStar() {
		return ontimeStar;
	}

	public int getLevelStar() {
		return levelStar;
	}

	public int getAttitudeStar() {
		return attitudeStar;
	}

	public String getNotes() {
		return notes;
	}

	public String getAdditionalNotes() {
		return additionalNotes;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String[] getImages() {
		return images;
	}
}

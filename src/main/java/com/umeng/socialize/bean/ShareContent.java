/*
 * Holds the state of one share: text, media per platform, counters for shares, forwards, likes and
 * comments, like state, follow flag, link and string extras. Each new instance registers itself in
 * UMController.state.shareContents, keyed by shareId followed by the mode. Media and text lookups
 * read PlatformProvider.getCurrentPlatform() at call time, so the same object can answer
 * differently as the current platform changes. For media, the GENERIC entry is the fallback. A
 * static platformTexts map, shared by all instances, supplies default text per platform. The
 * static code methods forward to CodeStore and turn its exceptions into an empty map or a no-op.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.controller.UMController;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.CodeStore;

import java.util.HashMap;
import java.util.Map;

/**
 * (1)作为一次分享的控制器;比如点赞,转发等等.<br>
 * (2)作为一次分享所需要的基本属性<br>
 * 
 */
public class ShareContent {

	/**
	 * The default "-1" stays until a caller assigns a user id; copyFor carries it across to the
	 * copy.
	 */
	public String uid = "-1";
	public String description = "";
	public String content;// 当前传递的文本

	public String shareId; // 统一分享的id

	public boolean syncEnabled = false;// 用于同步

	/**
	 * Set only by the constructor; it forms part of the registration key and is what copyFor
	 * replaces.
	 */
	private ShareMode platform;

	/** 携带多媒体信息 */
	private Map<SocialPlatform, UMediaObject> mediaObjects = new HashMap<SocialPlatform, UMediaObject>();

	private PlatformProvider provider = null;

	private int shareCount;// 统计的时候需要的

	private int forwardCount;// 转发
	private int likeCount;
	private int commentCount;

	private boolean followed;

	private String linkUrl;

	/**
	 * Toggled by toggleLike; any value other than LIKE, including null, counts as not liked.
	 */
	private LikeState likeState;
	/** 分享策略 */
	private Reply sharePolicy = null;

	private String text;// 文本内容,可能为空

	/**
	 * Starts as NORMAL and is not carried over by copyFor.
	 */
	private PostType shareType = PostType.NORMAL;

	private boolean skipped = false;

	public SnsAccount account = null;

	/**
	 * Holds string extras only; getExtra maps a key that was never put to an empty string.
	 */
	private Bundle extras = new Bundle();

	private String tag = "";
	private String payload = "";

	/** 分享/与平台无关,传递一个统一id */
	public ShareContent(String shareId, ShareMode platform) {
		this.shareId = shareId;
		this.platform = platform;
		// The key is shareId followed by the mode's string form, e.g. id "s1" with a mode whose
		// string is "X" gives "s1X".
		UMController.state.shareContents.put(shareId + platform, this);
	}

	/**
	 * Uses whatever platform PlatformProvider reports as current at call time, then falls back to
	 * the GENERIC entry.
	 */
	public final UMediaObject getCurrentMediaObject() {
		SocialPlatform type = PlatformProvider.getCurrentPlatform();
		return getMediaObject(type);
	}

	/**
	 * Returns the platform's own entry, or the GENERIC one when that is missing or null; returns
	 * null if neither exists.
	 */
	private UMediaObject getMediaObject(SocialPlatform type) {
		UMediaObject mediaObject = mediaObjects.get(type);
		if (mediaObject == null) {
			mediaObject = mediaObjects.get(SocialPlatform.GENERIC);
		}
		return mediaObject;
	}

	@SuppressWarnings("unused")
	private <T extends BaseMediaObject> T getMediaObjectAs(Class<T> clazz) {

		// Unlike getMediaObject, there is no GENERIC fallback here. The class must match exactly,
		// so an instance of a subclass of clazz yields null.
		SocialPlatform type = PlatformProvider.getCurrentPlatform();
		UMediaObject mediaObject = mediaObjects.get(type);

		if (mediaObject != null && clazz != null) {

			if (mediaObject.getClass().equals(clazz)) {
				return (T) mediaObject;
			}
		}
		return null;
	}

	/**
	 * Stores the object under its own target platform, so each platform keeps at most one media
	 * object and a newer one replaces the old. Passing null stores null under GENERIC, which
	 * leaves lookups with no fallback.
	 */
	public final void setMediaObject(UMediaObject obj) {

		SocialPlatform type = SocialPlatform.GENERIC;

		if (obj != null) {
			type = obj.getTargetPlatform();
		}

		if (mediaObjects.containsKey(type)) {
			mediaObjects.remove(type);
		}

		mediaObjects.put(type, obj);

	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	private boolean isFollowed() {
		return followed;
	}

	public final void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * A SimpleShareContent registered for the current platform overrides the shared text, and its
	 * null or empty text becomes "". Otherwise the shared text field is returned as is, possibly
	 * null. There is no GENERIC fallback here.
	 */
	public final String getText() {

		String fText = text;

		SocialPlatform type = PlatformProvider.getCurrentPlatform();

		// 平台扩展的值优先级更高.
		UMediaObject mediaObject = mediaObjects.get(type);
		if (mediaObject instanceof SimpleShareContent) {
			SimpleShareContent ssc = (SimpleShareContent) mediaObject;

			fText = ssc.getText();

			if (TextUtils.isEmpty(fText)) {
				fText = "";
			}
		}

		return fText;

	}

	/** 分享/转发的文本 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns "" for a key that was never put.
	 */
	public final String getExtra(String key) {
		String v = "";

		if (extras.containsKey(key)) {
			v = extras.getString(key);
		}

		return v;
	}

	public final void putExtra(String key, String value) {
		extras.putString(key, value);
	}

	private int getShareCount() {
		return shareCount;
	}

	public final void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	private int getForwardCount() {
		return forwardCount;
	}

	public final void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	private int getLikeCount() {
		return likeCount;
	}

	public final void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	private int getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	private LikeState getLikeState() {
		return likeState;
	}

	public final PostType getShareType() {
		return shareType;
	}

	public final void setShareType(PostType shareType) {
		this.shareType = shareType;
	}

	public final void setLikeState(LikeState likeState) {
		this.likeState = likeState;
	}

	/** 收藏/取消收藏，导致收藏数量变化 */
	private synchronized void toggleLike() {

		// Flips the like state and moves likeCount by one, e.g. LIKE with 5 becomes UNLIKE with 4.
		// A null or UNLIKE state with 5 becomes LIKE with 6. It is synchronized on this instance,
		// like the other counter updates.
		if (likeState == LikeState.LIKE) {
			likeCount--;
			likeState = LikeState.UNLIKE;
		} else {
			likeCount++;
			likeState = LikeState.LIKE;
		}
	}

	/** 添加评论 */
	public final synchronized void addComment() {
		// Synchronized so concurrent calls on one instance do not lose increments.
		commentCount++;
	}

	/** 添加转发 */
	private synchronized void addForward() {
		forwardCount++;
	}

	public final void setProvider(PlatformProvider provider) {
		this.provider = provider;
	}

	public final PlatformProvider getProvider() {
		return provider;
	}

	public final ShareMode getPlatform() {
		return platform;
	}

	/**
	 * Builds the same key form the constructor registers under: shareId followed by the mode's
	 * string.
	 */
	private static String buildKey(String id, ShareMode platform) {
		return id + platform.toString();
	}

	/** 为指定平台复制一份分享内容 */
	public static ShareContent copyFor(ShareContent from, ShareMode platform) {
		// The copy goes through the constructor, so it is registered too, under the same shareId
		// and the new mode. Text, media objects, provider, share policy, share type, skipped flag,
		// account, extras, tag and payload are not copied and keep their defaults.
		ShareContent to = new ShareContent(from.shareId, platform);

		to.uid = from.uid;
		to.description = from.description;// 描述
		to.content = from.content;// 携带内容
		to.shareCount = from.shareCount;// 分享数量
		to.forwardCount = from.forwardCount;// 转发数量
		to.likeCount = from.likeCount;// 收藏数量
		to.commentCount = from.commentCount;// 评论数量
		to.followed = from.followed;
		to.linkUrl = from.linkUrl;
		to.likeState = from.likeState;
		to.syncEnabled = from.syncEnabled;// 同步所需要的相关信息
		return to;
	}

	public final Reply getSharePolicy() {
		return sharePolicy;
	}

	public final void setSharePolicy(Reply sharePolicy) {
		this.sharePolicy = sharePolicy;
	}

	/** 分享的文本内容,外部平台可以定制化 */
	private static Map<SocialPlatform, String> platformTexts = new HashMap<SocialPlatform, String>();

	/**
	 * Returns an empty map when CodeStore throws, after printing the stack trace; loadDefaultCodes
	 * and loadCodes follow the same pattern.
	 */
	public static Map<SocialPlatform, StringBuilder> loadPlatformBuilders() {
		Map<SocialPlatform, StringBuilder> ret = new HashMap<SocialPlatform, StringBuilder>();
		try {
			ret = CodeStore.loadPlatformBuilders();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	public static Map<String, Integer> loadDefaultCodes() {
		Map<String, Integer> ret = new HashMap<String, Integer>();

		try {
			ret = CodeStore.loadDefaultCodes();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static Map<String, Integer> loadCodes(Context context) {
		Map<String, Integer> ret = new HashMap<String, Integer>();

		try {
			ret = CodeStore.loadCodes(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private static void warmUp(Context context) {
		try {
			// Failures are swallowed without logging, as in persistCode, restoreCode and
			// resetCodes.
			CodeStore.warmUp(context);
		} catch (Exception e) {

		}
	}

	public static void persistCode(Context context, SocialPlatform platform,
			int code) {
		try {
			CodeStore.persistCode(context, platform, code);
		} catch (Exception e) {

		}
	}

	public static void restoreCode(Context context, SocialPlatform platform,
			int code) {

		try {
			CodeStore.restoreCode(context, platform, code);

		} catch (Exception e) {

		}

	}

	public static void resetCodes(Context context) {

		try {
			CodeStore.resetCodes(context);
		} catch (Exception e) {

		}
	}

	private static SocialPlatform currentPlatform() {
		return PlatformProvider.getCurrentPlatform();
	}

	public static String getPlatformText(SocialPlatform platform) {

		// Reads the static map shared by all instances. A platform whose text is missing or empty
		// falls back to GENERIC, and the result is null when GENERIC has none either.
		String defaultText = platformTexts.get(platform);
		if (TextUtils.isEmpty(defaultText)) {
			defaultText = platformTexts.get(SocialPlatform.GENERIC);
		}
		return defaultText;

	}

	public static void setPlatformText(SocialPlatform platform, String pText) {
		// Overwrites any earlier text for that platform, for every ShareContent.
		platformTexts.put(platform, pText);
	}

	public final boolean isSkipped() {
		return skipped;
	}

	public final void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public final String getPayload() {
		return payload;
	}

	public final String getTag() {
		return tag;
	}

	private void setTagAndPayload(String tag, String payload) {
		this.tag = tag;
		this.payload = payload;
	}

	/**
	 * Static and public, so one value is shared by all instances.
	 */
	public static String defaultText = "";// 分享的默认内容

}

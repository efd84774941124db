/*
 * Holds the parameters of one share request: a generic title, content, picture URL and link, plus
 * its own content, title, picture URL and target URL for each of four platform groups, with flags
 * and identifiers that travel alongside. The class only stores values. Nothing here falls back
 * from a platform field to the generic one, so a caller that wants that fallback must do it
 * itself. The four constants are share-target codes held as text, not numbers.
 */
package com.fennenex.dudu.bean;

public class ShareInfoBean extends ActionBean{
	
	/**
	 * These codes are the strings "1" to "4", so compare them to a string field with equals and
	 * not with ==, because a value parsed from input is a different object from these constants.
	 */
	public static final String SHARE_TO_WEIBO = "1";
	public static final String SHARE_TO_QQ = "2";
	public static final String SHARE_TO_WEIXIN = "3";
	public static final String SHARE_TO_WEIXINFRIEND = "4";
	


	private static final long serialVersionUID = 1L;
	
	private String type;
	
	private String callback;
	
	private String title;
	
	private String url;
	
	private String picUrl;
	
	private String placeholder;
	
	private String content;
	
	private String shareto;
	
	private String extshareto;
	
	private String pagetype;
	
	/**
	 * A boxed Boolean that starts at false, so getIsFinishActivity returns false rather than null
	 * until it is set. Passing null to the setter makes it null again.
	 */
	private Boolean isFinishActivity = false;//分享完成后是否销毁Activity
	
	private String json;
	
	/**
	 * Unlike isFinishActivity this has no default, so getMustlogin returns null until it is set,
	 * and unboxing that null into a boolean throws NullPointerException.
	 */
	private Boolean mustlogin;//是否需要登陆后才能分享
	
	private String shareuid;
	
	/**
	 * The sina, qq, wx and wxfriends groups each repeat content, title, picture URL and target
	 * URL. They are separate fields with no link to title, content, picUrl or url, so each must be
	 * filled on its own.
	 */
	private String contentsina;
	private String titlesina;
	private String picUrlsina;
	private String targetUrlsina;
	
	
	private String contentqq;
	private String titleqq;
	private String picUrlqq;
	private String targetUrlqq;
	
	private String contentwx;
	private String titlewx;
	private String picUrlwx;
	private String targetUrlwx;
	
	private String contentwxfriends;
	private String titlewxfriends;
	private String picUrlwxfriends;
	private String targetUrlwxfriends;

	/**
	 * Both start as the empty string, so their getters return "" and not null when nothing is ever
	 * set. The other String fields start as null.
	 */
	private String sharebuttontitle = "";
	
	private String sharecoupnid = ""; //优惠券


	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getShareto() {
		return shareto;
	}
	public void setShareto(String shareto) {
		this.shareto = shareto;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * The parameter is named targetUrl, but it sets url, the generic link. It does not touch any
	 * of the per-platform targetUrl fields.
	 */
	public void setUrl(String targetUrl) {
		this.url = targetUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentsina() {
		return contentsina;
	}
	public void setContentsina(String contentsina) {
		this.contentsina = contentsina;
	}
	public String getTitlesina() {
		return titlesina;
	}
	public void setTitlesina(String titlesina) {
		this.titlesina = titlesina;
	}
	public String getContentqq() {
		return contentqq;
	}
	public void setContentqq(String contentqq) {
		this.contentqq = contentqq;
	}
	public String getTitleqq() {
		return titleqq;
	}
	public void setTitleqq(String titleqq) {
		this.titleqq = titleqq;
	}
	public String getContentwx() {
		return contentwx;
	}
	public void setContentwx(String contentwx) {
		this.contentwx = contentwx;
	}
	public String getTitlewx() {
		return titlewx;
	}
	public void setTitlewx(String titlewx) {
		this.titlewx = titlewx;
	}
	public String getContentwxfriends() {
		return contentwxfriends;
	}
	public void setContentwxfriends(String contentwxfriends) {
		this.contentwxfriends = contentwxfriends;
	}
	public String getTitlewxfriends() {
		return titlewxfriends;
	}
	public void setTitlewxfriends(String titlewxfriends) {
		this.titlewxfriends = titlewxfriends;
	}
	public String getPicUrlqq() {
		return picUrlqq;
	}
	public void setPicUrlqq(String picUrlqq) {
		this.picUrlqq = picUrlqq;
	}
	public String getPicUrlwx() {
		return picUrlwx;
	}
	public void setPicUrlwx(String picUrlwx) {
		this.picUrlwx = picUrlwx;
	}
	public String getPicUrlwxfriends() {
		return picUrlwxfriends;
	}
	public void setPicUrlwxfriends(String picUrlwxfriends) {
		this.picUrlwxfriends = picUrlwxfriends;
	}
	
	
	public String getPicUrlsina() {
		return picUrlsina;
	}
	public void setPicUrlsina(String picUrlsina) {
		this.picUrlsina = picUrlsina;
	}
	@Override
	public String toString() {
		// Lists only the generic fields from type through extshareto. The per-platform fields,
		// json, isFinishActivity, mustlogin, shareuid, pagetype and the button and coupon values
		// are left out, so a logged string never shows them.
		return "ShareInfoBean [type=" + type + ", callback=" + callback
				+ ", title=" + title + ", url=" + url + ", picUrl="
				+ picUrl + ", placeholder=" + placeholder + ", content="
				+ content + ", shareto=" + shareto + ", extshareto="
				+ extshareto + "]";
	}
	public String getExtshareto() {
		return extshareto;
	}
	public void setExtshareto(String extshareto) {
		this.extshareto = extshareto;
	}
	public String getPagetype() {
		return pagetype;
	}
	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}
	/**
	 * Returns the boxed value as stored: false by default, or null if null was set.
	 */
	public Boolean getIsFinishActivity() {
		return isFinishActivity;
	}
	public void setIsFinishActivity(Boolean isFinishActivity) {
		this.isFinishActivity = isFinishActivity;
	}
	public String getShareuid() {
		return shareuid;
	}
	public void setShareuid(String shareuid) {
		this.shareuid = shareuid;
	}
	public Boolean getMustlogin() {
		return mustlogin;
	}
	public String getTargetUrlsina() {
		return targetUrlsina;
	}
	public void setTargetUrlsina(String targetUrlsina) {
		this.targetUrlsina = targetUrlsina;
	}
	public String getTargetUrlqq() {
		return targetUrlqq;
	}
	public void setTargetUrlqq(String targetUrlqq) {
		this.targetUrlqq = targetUrlqq;
	}
	public String getTargetUrlwx() {
		return targetUrlwx;
	}
	public void setTargetUrlwx(String targetUrlwx) {
		this.targetUrlwx = targetUrlwx;
	}
	public String getTargetUrlwxfriends() {
		return targetUrlwxfriends;
	}
	public void setTargetUrlwxfriends(String targetUrlwxfriends) {
		this.targetUrlwxfriends = targetUrlwxfriends;
	}
	/**
	 * Accepts null, which puts getMustlogin back to returning null.
	 */
	public void setMustlogin(Boolean mustlogin) {
		this.mustlogin = mustlogin;
	}
	public String getSharebuttontitle() {
		return sharebuttontitle;
	}
	public void setSharebuttontitle(String sharebuttontitle) {
		this.sharebuttontitle = sharebuttontitle;
	}
	public String getSharecoupnid() {
		return sharecoupnid;
	}
	public void setSharecoupnid(String sharecoupnid) {
		this.sharecoupnid = sharecoupnid;
	}

}

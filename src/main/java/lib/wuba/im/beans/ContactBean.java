/*
 * Holds one chat contact's identity and a summary of the last message exchanged with them.
 * getLastContent turns the stored lastContent into display text and caches the result in
 * decodeContent. lastContent is read as the JSON that TextMessageBody.toString produces: a
 * "message" field holding Base64 text. A missing or blank message, or any parse failure, gives a
 * fixed placeholder label instead of text.
 */
package lib.wuba.im.beans;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.StringUtils;

public class ContactBean implements Serializable {
    public final static String TAG_KEY = "ContactBean";
    private int _id;
    private long uid;
    private int appcode;
    private String uname;
    private String avatar;
    private String mobile;
    private String remarks;
    private String lastContent;
    /**
     * Cache of the display text built from lastContent. Once it is set, later calls to
     * setLastContent do not change what getLastContent returns.
     */
    private String decodeContent;
    private long lastSendTime;
    private int count;

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * Returns null while nothing is cached and lastContent is null, empty or the literal "null".
     * For example, lastContent {"message":"aGk="} is decoded once into "hi", and that text is
     * returned from then on.
     */
    public String getLastContent() {
        if (decodeContent != null) {
            return decodeContent;
        }
		if (lastContent != null && !lastContent.equals("") && !lastContent.equals("null")) {
			Gson gson = new Gson();
			// Malformed JSON, or a null parse result dereferenced on the next line, lands in the
			// catch below, so a bad lastContent yields the placeholder rather than an exception.
			try {
				TextMessageBody textMsgbody = gson.fromJson(lastContent,
						TextMessageBody.class);
				String textMessage = textMsgbody.getMessage();
				if (StringUtils.isBlank(textMessage)) {
					decodeContent = "图片消息";
				} else {
					// Decodes the Base64 payload and builds the string with the platform default
					// charset, matching the getBytes() call in TextMessageBody.toString.
					decodeContent = new String(Base64.decode(textMessage));
				}
			}catch (Exception e){
				e.printStackTrace();
				decodeContent="图片消息";
			}

		}
        return decodeContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getAppcode() {
        return appcode;
    }

    public void setAppcode(int appcode) {
        this.appcode = appcode;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return String
                .format("ContactBean{_id=%s, uid=%s, appcode=%s, uname='%s', avatar='%s', mobile='%s', remarks='%s', lastContent='%s', decodeContent='%s', lastSendTime=%s, count=%s}",
                        _id, uid, appcode, uname, avatar, mobile, remarks,
                        lastContent, decodeContent, lastSendTime, count);
    }
}

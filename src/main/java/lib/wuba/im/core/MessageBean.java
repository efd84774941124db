/*
 * One chat message: routing ids, send date, read and send states, and enums for kind, status,
 * direction and chat type. Content lives in two linked forms: the raw msgcontent string and the
 * parsed body. getMsgcontent falls back from the string to body.toString, and getBody parses the
 * string with Gson according to type. encode and decode route the whole bean through JsonHelper.
 */
package lib.wuba.im.core;

import com.google.gson.Gson;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.utils.JsonHelper;

public class MessageBean<T extends MessageBody> implements MsgBody {

	public enum Type {
		IMAGE(2), TXT(1);
		int type;

		public int getType() {
			return type;
		}

		Type(int type) {
			this.type = type;
		}

		/**
		 * Linear scan over the codes (TXT 1, IMAGE 2). Any other code, such as 3, returns null.
		 */
		public static Type getType(int input) {
			for (Type type : Type.values())
				if (input == type.getType())
					return type;
			return null;
		}
	}

	public enum ChatType {
		Chat
	}

	private int _id;
	private long msgid;
	private long to_uid;
	private int to_appcode;
	private int from_appcode;
	private long from_uid;
	private String from_nikename;

	private long senddate;
	private String msgcontent;

	private int rstate;
	private int sstate;
	T body;

	private String avatar;

	public enum Status {
		NORMAL(2), INPROGRESS(0), FAIL(3);
		public int getStatus() {
			return status;
		}

		/**
		 * Writes the code on the enum constant itself, so the change is seen by every holder of
		 * that constant and by getStatus(int).
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		Status(int status) {
			this.status = status;
		}

		int status;

		/**
		 * Returns the same code as getStatus().
		 */
		public int getType() {
			return status;
		}

		public static Status getStatus(int input) {
			for (Status status : Status.values())
				if (input == status.getStatus())
					return status;
			return null;
		}
	}

	/**
	 * Defaults make a new bean a sent, normal-status text message in a one-to-one chat.
	 */
	public Status status = Status.NORMAL;
	public Type type = Type.TXT;
	public Direct direct = Direct.SEND;
	public ChatType chatType = ChatType.Chat;
	public static int RSTATE_NEW = 0;
	public static int RSTATE_READED = 1;

	/**
	 * A stored string always wins. Otherwise body.toString is used, which for text is the Base64
	 * wire form and for images leaves out localUrl.
	 */
	public String getMsgcontent() {
		if (msgcontent == null) {
			if (body == null)
				return null;
			return body.toString();
		}
		return msgcontent;
	}

	public String getFrom_nikename() {
		return from_nikename;
	}

	/**
	 * Builds a fresh contact from the sender fields only. Mobile, remarks, last content and count
	 * stay unset.
	 */
	public ContactBean getFromContact() {
		ContactBean bean = new ContactBean();
		bean.setUid(from_uid);
		bean.setUname(from_nikename);
		bean.setAppcode(from_appcode);
		bean.setAvatar(avatar);
		return bean;
	}

	/**
	 * Parses once and caches. If type is neither TXT nor IMAGE, body stays null. Gson maps fields
	 * as they are, so a TXT string written by TextMessageBody.toString yields a body whose message
	 * is still Base64 text. The unchecked cast means a T that does not match type fails only where
	 * the caller uses the result.
	 */
	public T getBody() {
		if (body != null)
			return body;
		if (msgcontent != null) {
			Gson gson = new Gson();
			if (type == Type.TXT) {
				body = (T) gson.fromJson(msgcontent, TextMessageBody.class);
			} else if (type == Type.IMAGE) {
				body = (T) gson.fromJson(msgcontent, ImageMessageBody.class);
			}
		}
		return body;
	}

	/**
	 * Unlike getMsgcontent, this never falls back to msgcontent. It returns "" until a body is
	 * set, either by addBody or by an earlier getBody call.
	 */
	public String getBodyString() {
		return body == null ? "" : body.toString();
	}

	public void addBody(T body) {
		this.body = body;
	}

	public void setFrom_nikename(String from_nikename) {
		this.from_nikename = from_nikename;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public long getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}

	public int getTo_appcode() {
		return to_appcode;
	}

	public void setTo_appcode(int to_appcode) {
		this.to_appcode = to_appcode;
	}

	public int getFrom_appcode() {
		return from_appcode;
	}

	public void setFrom_appcode(int from_appcode) {
		this.from_appcode = from_appcode;
	}

	public long getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(long from_uid) {
		this.from_uid = from_uid;
	}

	public long getSenddate() {
		return senddate;
	}

	public void setSenddate(long senddate) {
		this.senddate = senddate;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public int getRstate() {
		return rstate;
	}

	public void setRstate(int rstate) {
		this.rstate = rstate;
	}

	public int getSstate() {
		return sstate;
	}

	public void setSstate(int sstate) {
		this.sstate = sstate;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/**
	 * Ignores this instance's fields and returns a new bean. A null input, or any exception from
	 * JsonHelper, gives null.
	 */
	@Override
	public MessageBean decode(String encoded) {
		MessageBean bean = null;
		try {
			if (encoded != null)
				bean = JsonHelper.toMessageBean(encoded);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public Direct getDirect() {
		return direct;
	}

	public void setDirect(Direct direct) {
		this.direct = direct;
	}

	public enum Direct {
		RECEIVE(1), SEND(0);

		Direct(int direct) {
			this.direct = direct;
		}

		public int getDirect() {
			return direct;
		}

		int direct;

		/**
		 * Maps SEND 0 and RECEIVE 1. Any other code returns null.
		 */
		public static Direct getDirect(int input) {
			for (Direct direct : Direct.values()) {
				if (input == direct.getDirect())
					return direct;
			}
			return null;
		}
	}

	@Override
	public String encode() {
		return JsonHelper.toJSONString(this);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return "MessageBean{" +
				"_id=" + _id +
				", msgid=" + msgid +
				", to_uid=" + to_uid +
				", to_appcode=" + to_appcode +
				", from_appcode=" + from_appcode +
				", from_uid=" + from_uid +
				", from_nikename='" + from_nikename + '\'' +
				", senddate='" + senddate + '\'' +
				", msgcontent='" + msgcontent + '\'' +
				", rstate=" + rstate +
				", sstate=" + sstate +
				", body=" + body +
				", status=" + status +
				", type=" + type +
				", direct=" + direct +
				", chatType=" + chatType +
				'}';
	}
}

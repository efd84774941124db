/*
 * Keeps the app's customer-service chat session on the Easemob SDK: whether the account is logged
 * in, the unread count for the single customer-service contact, and a reminder counter. login
 * registers the message and connection listeners with EMChatManager before signing in. Each
 * incoming message then goes through addMessaeToContactList and is re-posted on the EventBus, and
 * a disconnect clears the login flag and posts the error code. The login flag and the unread count
 * are both guarded by this singleton's monitor, so the static getUnReadMessageCount reads the same
 * lock the instance setters use.
 */
package com.fennenex.dudu.manager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import com.fennenex.dudu.utils.UserUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 客服聊天（环信）：登录状态、客服联系人的未读数、新消息提醒。
 * 客服会话的用户名与 ChatFragment 相同（cs_agent_user），环信账号是 UserUtils 里的环信 id，密码是用户的 uid。
 * 收到的消息记入客服联系人的未读数，并以 NewMessageBeanEvent 发给聊天页；账号在别处登录时发 EaseConnectEvent。
 */
public class CustomerServiceChatManager {

	/** 客服会话的用户名 */
	public static final String CUSTOMER_SERVICE_USER = "cs_agent_user";

	/**
	 * Created lazily by getInstance; the class-level lock on that method stops two threads from
	 * building two managers.
	 */
	private static CustomerServiceChatManager instance;

	/**
	 * Read and written only through the synchronized isLogin / setIsLogin, because SDK callbacks
	 * may change it off the UI thread.
	 */
	private boolean isLogin = false;
	private Notifier notifier = new Notifier();

	// 联系人列表里只有客服一个联系人：它的未读数
	private int unReadCount = 0;

	/**
	 * 新消息提醒的计数，进入聊天页时清零
	 */
	public static class Notifier {
		/**
		 * Guarded by the Notifier's own monitor, separate from the manager's lock, so updating it
		 * never waits on the login or unread-count lock.
		 */
		private int notifyNum = 0;

		public synchronized void onNewMessage() {
			notifyNum++;
		}

		public synchronized void reset() {
			notifyNum = 0;
		}
	}

	private CustomerServiceChatManager() {
	}

	public static synchronized CustomerServiceChatManager getInstance() {
		if (instance == null) {
			instance = new CustomerServiceChatManager();
		}
		return instance;
	}

	private EMEventListener messageListener = new EMEventListener() {

		@Override
		public void onEvent(EMMessage message) {
			// The unread count is updated before the event is posted, so an EventBus subscriber
			// that calls getUnReadMessageCount already sees this message counted.
			addMessaeToContactList(message);
			NewMessageBeanEvent event = new NewMessageBeanEvent();
			event.setMessage(message);
			EventBus.getDefault().post(event);
		}
	};

	private EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			// Any disconnect marks the session as logged out, so a later clearCache only zeroes
			// the count and skips the conversation until login succeeds again.
			setIsLogin(false);
			// The SDK's error code is passed through unchanged, so subscribers can tell the reason
			// for the disconnect.
			EventBus.getDefault().post(new EaseConnectEvent(error));
		}
	};

	/**
	 * 环信登录，成功后 isLogin 为 true
	 */
	public void login(String uid, final EMCallBack callBack) {
		// Both listeners are registered before the login call so that messages or disconnects
		// arriving right after sign-in are not missed.
		EMChatManager.getInstance().registerEventListener(messageListener);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// The Easemob account id comes from UserUtils and the user's uid is the password; the
		// wrapper callback updates isLogin first and then forwards to the caller's callback, which
		// may be null.
		EMChatManager.getInstance().login(UserUtils.getInstance().getEaseChatId(), uid, new EMCallBack() {

			@Override
			public void onSuccess() {
				setIsLogin(true);
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				setIsLogin(false);
				if (callBack != null) {
					callBack.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callBack != null) {
					callBack.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * 退出账号：不再视为登录，清掉联系人的未读和提醒
	 */
	public void logout() {
		// The login flag is cleared and both counters are reset after the SDK logout, so no badge
		// from the old account is left behind.
		EMChatManager.getInstance().logout();
		setIsLogin(false);
		setContackListUnReadZero();
		notifier.reset();
	}

	/**
	 * 清除缓存：删除客服会话中的消息
	 */
	public void clearCache() {
		// When not logged in, only the local count is zeroed and the conversation is not touched.
		if (!isLogin()) {
			setContackListUnReadZero();
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(CUSTOMER_SERVICE_USER);
		List<EMMessage> messages = conversation.getAllMessages();
		// Each message is removed by its id from the customer-service conversation; the unread
		// count is zeroed once the loop ends.
		for (EMMessage message : messages) {
			conversation.removeMessage(message.getMsgId());
		}
		setContackListUnReadZero();
	}

	public synchronized boolean isLogin() {
		return isLogin;
	}

	public synchronized void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public synchronized void setContackListUnReadZero() {
		unReadCount = 0;
	}

	/**
	 * 消息记到客服联系人下，未读的消息计入未读数并提醒
	 */
	public void addMessaeToContactList(EMMessage message) {
		if (message == null) {
			return;
		}
		// Only messages the SDK marks as unread raise the count and the reminder; read or null
		// messages change nothing.
		if (message.isUnread()) {
			// Only the increment holds the manager lock; the Notifier call after it uses its own
			// lock, so the two locks are never held together.
			synchronized (this) {
				unReadCount++;
			}
			notifier.onNewMessage();
		}
	}

	public static int getUnReadMessageCount() {
		CustomerServiceChatManager manager = getInstance();
		// This is the same monitor the synchronized instance methods use, so the read never sees a
		// half-finished reset or increment.
		synchronized (manager) {
			return manager.unReadCount;
		}
	}
}

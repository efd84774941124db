/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). A small chat client: login(), sending text and
 * pictures and receiving messages go over HTTP to the chat server at http://easemob.example (the
 * stand-in server's customer-service area, stubs/standin/CustomerService.java, where the agent
 * answers). Conversations live in memory for the run; received messages are fetched by a polling
 * thread and handed to the registered listeners. Callbacks come on background threads, as the
 * callers expect.
 */
package com.easemob.chat;

import android.util.Base64;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	/** The chat server; the JVM hosts file maps its name to this machine. */
	static final String SERVER = "http://easemob.example";
	/** Error of a connection that ended because the account signed in on another device. */
	public static final int CONNECTION_CONFLICT = -1014;
	static final int NOT_CONNECTED = -1001;

	private static EMChatManager instance;

	/** Conversations by signed-in user and the user talked with. */
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChatManager");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile String currentUser;
	private volatile String session;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Signs in at the chat server; on success messages for the user are received from then on. */
	public void login(final String username, final String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = call("/login", "user=" + encode(username) + "&password=" + encode(password));
					if (answer.optInt("code", -1) != 0) {
						if (callback != null) {
							callback.onError(answer.optInt("code", -1), answer.optString("codeMsg"));
						}
						return;
					}
					synchronized (EMChatManager.this) {
						currentUser = username;
						session = answer.getJSONObject("data").getString("session");
					}
					receive(session);
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(NOT_CONNECTED, String.valueOf(e));
					}
				}
			}
		});
	}

	public synchronized void logout() {
		session = null;
		currentUser = null;
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** The conversation with username, made empty on first use; there is none before a login. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		EMConversation conversation = conversations.get(currentUser + "/" + username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(currentUser + "/" + username, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Keeps the message in the conversation of its receipt and hands it to the server (a picture
	 * with its file). It is marked SUCCESS once the server took it, FAIL otherwise, and the
	 * callback told so.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.getReceipt() != null && currentUser != null) {
			getConversation(message.getReceipt()).addMessage(message);
		}
		message.status = EMMessage.Status.INPROGRESS;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int code = NOT_CONNECTED;
				String error = "not logged in";
				try {
					String current = session;
					if (current != null) {
						StringBuilder form = new StringBuilder("session=").append(encode(current))
								.append("&to=").append(encode(message.getReceipt()))
								.append("&id=").append(encode(message.getMsgId()))
								.append("&attributes=").append(encode(message.attributes().toString()));
						MessageBody body = message.getBody();
						if (body instanceof ImageMessageBody) {
							byte[] data = read(new FileInputStream(((ImageMessageBody) body).getLocalUrl()));
							form.append("&type=img&data=").append(encode(Base64.encodeToString(data, Base64.NO_WRAP)));
						} else {
							form.append("&type=txt&text=").append(encode(((TextMessageBody) body).getMessage()));
						}
						JSONObject answer = call("/messages", form.toString());
						code = answer.optInt("code", -1);
						error = answer.optString("codeMsg");
						if (code == 0 && body instanceof ImageMessageBody) {
							((ImageMessageBody) body).uploaded(answer.getJSONObject("data").getString("url"));
						}
					}
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				message.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
				if (callback != null && code == 0) {
					callback.onSuccess();
				} else if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	/** Fetches the picture of a received message again: SUCCESS once its file is there. */
	public void asyncFetchMessage(EMMessage message) {
		MessageBody body = message.getBody();
		try {
			if (body instanceof ImageMessageBody) {
				download((ImageMessageBody) body, message.getMsgId());
				message.status = EMMessage.Status.SUCCESS;
				return;
			}
		} catch (IOException e) {
		}
		message.status = EMMessage.Status.FAIL;
	}

	/** Fetches the messages for the session until it ends; a session replaced by another login ends in a conflict. */
	private void receive(final String mySession) {
		Thread receiver = new Thread("EMChatManager-receive") {
			@Override
			public void run() {
				while (mySession.equals(session)) {
					try {
						JSONObject answer = call("/messages?session=" + encode(mySession), null);
						if (answer.optInt("code") == CONNECTION_CONFLICT) {
							if (mySession.equals(session)) {
								session = null;
								for (EMConnectionListener listener : connectionListeners) {
									listener.onDisconnected(CONNECTION_CONFLICT);
								}
							}
							return;
						}
						JSONArray messages = answer.optJSONArray("data");
						for (int i = 0; messages != null && i < messages.length(); i++) {
							deliver(EMMessage.received(messages.getJSONObject(i)));
						}
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							return;
						}
					}
				}
			}
		};
		receiver.setDaemon(true);
		receiver.start();
	}

	private void deliver(EMMessage message) {
		if (message.getBody() instanceof ImageMessageBody) {
			asyncFetchMessage(message);
		}
		synchronized (this) {
			if (currentUser == null) {
				return;
			}
			getConversation(message.getReceipt()).addMessage(message);
		}
		for (EMEventListener listener : eventListeners) {
			listener.onEvent(message);
		}
	}

	private void download(ImageMessageBody body, String msgId) throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), "easemob-" + msgId.replaceAll("\\W", "_") + ".jpg");
		if (!file.isFile()) {
			byte[] data = read(new URL(body.getRemoteUrl()).openStream());
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		body.downloadedTo(file.getAbsolutePath());
	}

	/** A request to the chat server: a POST of the form, or a GET without one; the JSON answer. */
	private static JSONObject call(String path, String form) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		try {
			return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

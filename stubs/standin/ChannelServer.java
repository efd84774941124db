/*
 * Stand-in server, message channel: the TCP server of the app's message channel
 * (com.ralsario.platform.msgchannel), on an ephemeral port of 127.0.0.1, speaking the channel's packets
 * (the 28-byte header of socket/Packet, then the protobuf body of src/main/proto). The channel finds it
 * through the config URL it already calls (config.example/mc/addr), answered here with this address.
 * It signs users in by the uid and token that Users holds, routes chat messages between them, keeps the
 * messages of users who are away until they pull them, pushes server messages and kicks a device out
 * when its account signs in on another one. A second user can be driven on the server side (a peer):
 *   -Dim.peer=PHONE            that user is online and answers each message it receives
 *   -Dim.peer.reply=TEXT       its answer (unset: "收到：" and the text it received)
 *   -Dim.peer.offline=PHONE:TEXT  before the start, the peer sent TEXT to that user, who was away
 *   -Dim.kickout=PHONE         once that user's device has signed in, the account signs in on another
 *                              device and the server kicks the first one out
 */
package standin;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.KickOut;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.protobuf.S2C;
import com.ralsario.platform.msgchannel.socket.Packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelServer implements StandInServer.Area {

	static final int LOGIN = 1, LOGOUT = 2, C2S_CMD = 3, S2C_CMD = 4, KICK_OUT = 5, KEEP_ALIVE = 6, C2C_CMD = 7, PULL = 8;
	/** Answer codes: signed in, delivered, kept for a user who is away; the rest are failures. */
	static final int OK = 301000, KEPT = 301001, LOGIN_REFUSED = 301100, NO_SUCH_USER = 301200, NOT_SIGNED_IN = 301300;
	/** The peer's app code: the home-service providers' app. */
	static final int PEER_APPCODE = 201;

	private final Users users;
	private final ServerSocket server;
	/** Signed-in devices by uid. */
	private final Map<Long, Session> sessions = new HashMap<Long, Session>();
	/** Messages kept for users who are away, by uid, oldest first. */
	private final Map<Long, List<Pull.Msg>> kept = new HashMap<Long, List<Pull.Msg>>();
	/** Peers (second users driven on the server side) by uid: the text they answer with, null for an echo. */
	private final Map<Long, String> peers = new HashMap<Long, String>();
	/** Users whose next sign-in is followed by a sign-in on another device. */
	private final Set<Long> kickNext = new HashSet<Long>();
	/** What the channel saw, one line each, for the start command's output and the tests. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private int notifySeq = 1;

	ChannelServer(Users users) {
		this.users = users;
		try {
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			String peer = System.getProperty("im.peer");
			if (peer != null && peer.length() > 0) {
				peer(peer, System.getProperty("im.peer.reply"));
				String offline = System.getProperty("im.peer.offline");
				if (offline != null && offline.indexOf(':') > 0) {
					say(peer, offline.substring(0, offline.indexOf(':')), offline.substring(offline.indexOf(':') + 1));
				}
			}
			String kick = System.getProperty("im.kickout");
			if (kick != null && kick.length() > 0) {
				kickOnSignIn(kick);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Thread accept = new Thread("channel-accept") {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						Thread reader = new Thread("channel-" + socket.getPort()) {
							@Override
							public void run() {
								serve(socket);
							}
						};
						reader.setDaemon(true);
						reader.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The channel's address, as the config URL gives it. */
	@Override
	public StandInServer.Reply answer(StandInServer.Request request) throws Exception {
		if (!"/mc/addr".equals(request.path)) {
			return null;
		}
		return StandInServer.Reply.json(new JSONObject().put("host", "127.0.0.1").put("port", port()));
	}

	/** Makes the user with that phone a peer, online on the server side, answering with reply (null: an echo). */
	public synchronized long peer(String phone, String reply) {
		long uid = uidOf(phone);
		peers.put(uid, reply);
		return uid;
	}

	/** The user with phone from sends text to the user with phone to, as that user's device would. */
	public void say(String from, String to, String text) throws JSONException {
		long fromUid = uidOf(from), toUid = uidOf(to);
		deliver(fromUid, PEER_APPCODE, toUid, chatContent(fromUid, PEER_APPCODE, toUid, text));
	}

	/** A server message (S2C) to the device of that user; false when the user is not signed in. */
	public boolean push(String phone, String content) {
		Session session = session(uidOf(phone));
		return session != null && session.notify(S2C_CMD, S2C.S2CMsg.newBuilder().setContent(content).build());
	}

	/** Kicks the device of that user out, as when the account signs in on another device. */
	public boolean kickOut(String phone, String reason) {
		long uid = uidOf(phone);
		Session session;
		synchronized (this) {
			session = sessions.remove(uid);
		}
		if (session == null) {
			return false;
		}
		log.add("kickout " + uid);
		session.notify(KICK_OUT, KickOut.KickOutMsg.newBuilder().setContent(reason).build());
		session.close();
		return true;
	}

	/** The next sign-in of that user is followed by a sign-in on another device. */
	public synchronized void kickOnSignIn(String phone) {
		kickNext.add(uidOf(phone));
	}

	/** Whether the device of that user is signed in. */
	public synchronized boolean online(String phone) {
		return sessions.containsKey(uidOf(phone));
	}

	/** How many messages the server keeps for that user. */
	public synchronized int keptFor(String phone) {
		List<Pull.Msg> list = kept.get(uidOf(phone));
		return list == null ? 0 : list.size();
	}

	private long uidOf(String phone) {
		JSONObject user = users.byPhone.get(phone);
		if (user == null) {
			throw new IllegalArgumentException("no user " + phone);
		}
		return Long.parseLong(user.optString("uid"));
	}

	private synchronized Session session(long uid) {
		return sessions.get(uid);
	}

	/** Reads the packets of one connection until it closes. */
	private void serve(Socket socket) {
		Session session = new Session(socket);
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[Packet.HEADER_LENGTH];
			while (true) {
				in.readFully(header);
				Packet packet = Packet.parse(header);
				byte[] body = new byte[Math.max(0, packet.getBodyLength())];
				in.readFully(body);
				handle(session, packet, body);
			}
		} catch (Exception e) {
			// the connection closed
		}
		synchronized (this) {
			if (sessions.get(session.uid) == session) {
				sessions.remove(session.uid);
			}
		}
		session.close();
	}

	private void handle(Session session, Packet packet, byte[] body) throws Exception {
		switch (packet.getCmd()) {
			case LOGIN:
				login(session, packet, ProtocolLogin.PBLoginReq.parseFrom(body));
				break;
			case LOGOUT:
				synchronized (this) {
					if (sessions.get(session.uid) == session) {
						sessions.remove(session.uid);
					}
				}
				log.add("logout " + session.uid);
				session.respond(packet, OK, null);
				break;
			case KEEP_ALIVE:
				log.add("keepalive " + packet.getUid());
				break;
			case C2C_CMD:
				C2C.C2CReq req = C2C.C2CReq.parseFrom(body);
				if (req.getType() == 2) {
					log.add("ack " + packet.getUid() + " seq " + packet.getSeq());
				} else if (session.uid != packet.getUid() || session(session.uid) != session) {
					session.respond(packet, NOT_SIGNED_IN, null);
				} else {
					session.respond(packet, deliver(packet.getUid(), packet.getAppCode(), req.getToUid(), req.getContent()), null);
					answer(packet.getUid(), req.getToUid(), req.getContent());
				}
				break;
			case C2S_CMD:
				session.respond(packet, session(session.uid) == session ? OK : NOT_SIGNED_IN, null);
				break;
			case PULL:
				pull(session, packet, Pull.PullReq.parseFrom(body));
				break;
			default:
				// acks of the notifications that carry no body (server messages, kick-out)
				log.add("ack " + packet.getUid() + " cmd " + packet.getCmd());
				break;
		}
	}

	private void login(Session session, Packet packet, ProtocolLogin.PBLoginReq req) {
		JSONObject user = users.byUid(String.valueOf(packet.getUid()));
		if (user == null || !user.optString("token").equals(req.getToken())) {
			log.add("login refused " + packet.getUid());
			session.respond(packet, LOGIN_REFUSED, null);
			return;
		}
		Session other;
		boolean kick;
		synchronized (this) {
			session.uid = packet.getUid();
			session.appCode = packet.getAppCode();
			other = sessions.put(session.uid, session);
			kick = kickNext.remove(session.uid);
		}
		log.add("login " + session.uid);
		if (other != null && other != session) {
			other.notify(KICK_OUT, KickOut.KickOutMsg.newBuilder().setContent("您的账号已在另一台设备登录").build());
			other.close();
		}
		session.respond(packet, OK, null);
		if (kick) {
			kickOut(user.optString("phone"), "您的账号已在另一台设备登录");
		}
	}

	/** Hands a chat message to its receiver: its device, a peer, or the messages kept for it. */
	private int deliver(long fromUid, int fromAppCode, long toUid, String content) throws JSONException {
		if (users.byUid(String.valueOf(toUid)) == null) {
			log.add("c2c " + fromUid + " -> " + toUid + " no such user");
			return NO_SUCH_USER;
		}
		log.add("c2c " + fromUid + " -> " + toUid + " " + text(content));
		Session to = session(toUid);
		if (to != null && to.notify(C2C_CMD, C2C.C2CNotify.newBuilder().setFromUid(fromUid)
				.setFromAppCode(fromAppCode).setContent(content).build())) {
			return OK;
		}
		synchronized (this) {
			if (peers.containsKey(toUid)) {
				return OK;
			}
			List<Pull.Msg> list = kept.get(toUid);
			if (list == null) {
				list = new ArrayList<Pull.Msg>();
				kept.put(toUid, list);
			}
			list.add(Pull.Msg.newBuilder().setFromUid(fromUid).setFromAppCode(fromAppCode)
					.setTimestamp(System.currentTimeMillis()).setContent(content).build());
		}
		return KEPT;
	}

	/** A peer that received a message answers it (after the sender had its answer, as a person would). */
	private void answer(long fromUid, long peerUid, String content) throws JSONException {
		String reply;
		synchronized (this) {
			if (!peers.containsKey(peerUid)) {
				return;
			}
			reply = peers.get(peerUid);
		}
		System.out.println("-- 对方 " + users.byUid(String.valueOf(peerUid)).optString("phone") + " 收到 " + text(content));
		String answer = reply != null ? reply : "收到：" + text(content);
		deliver(peerUid, PEER_APPCODE, fromUid, chatContent(peerUid, PEER_APPCODE, fromUid, answer));
	}

	/** One page of the messages kept for the device's user; the last page hands them over. */
	private void pull(Session session, Packet packet, Pull.PullReq req) {
		Pull.PullResp.Builder resp = Pull.PullResp.newBuilder();
		synchronized (this) {
			if (session(session.uid) != session) {
				session.respond(packet, NOT_SIGNED_IN, null);
				return;
			}
			List<Pull.Msg> list = kept.get(session.uid);
			int total = list == null ? 0 : list.size();
			int from = (int) Math.min(Math.max(0, req.getOffset()), total);
			int to = req.getLimit() > 0 ? Math.min(total, from + req.getLimit()) : total;
			for (int i = from; i < to; i++) {
				resp.addMsgList(list.get(i));
			}
			if (to < total) {
				resp.setNextOffset(to);
			} else {
				kept.remove(session.uid);
			}
			log.add("pull " + session.uid + " " + from + "-" + to + " of " + total);
		}
		session.respond(packet, OK, resp.build());
	}

	/** The chat message text the app sends (JsonHelper's form, the text in Base64), for a message from the server side. */
	String chatContent(long fromUid, int fromAppCode, long toUid, String text) throws JSONException {
		long now = System.currentTimeMillis();
		JSONObject from = users.byUid(String.valueOf(fromUid));
		String name = from.optString("nickname");
		if (name.length() == 0) {
			// a user without a nickname goes by the phone with its middle hidden
			name = from.optString("phone").substring(0, 3) + "***" + from.optString("phone").substring(7);
		}
		String body = new JSONObject().put("message", java.util.Base64.getEncoder().encodeToString(utf8(text))).toString();
		return new JSONObject().put("msgid", now).put("type", 1).put("senddate", now).put("from_uid", fromUid)
				.put("from_appcode", fromAppCode).put("from_nikename", name).put("to_uid", toUid).put("to_appcode", 101).put("msgcontent", body)
				.toString();
	}

	/** The text of a chat message, for the log; an image message gives its address. */
	static String text(String content) {
		try {
			JSONObject body = new JSONObject(new JSONObject(content).optString("msgcontent", "{}"));
			if (body.has("message")) {
				return new String(java.util.Base64.getMimeDecoder().decode(body.getString("message")), "UTF-8");
			}
			return body.optString("remoteUrl", body.toString());
		} catch (Exception e) {
			return content;
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One connection. */
	private class Session {
		final Socket socket;
		long uid = -1;
		int appCode;

		Session(Socket socket) {
			this.socket = socket;
		}

		void respond(Packet request, int code, MessageLite content) {
			send(new Packet(request.getCmd(), request.getAppCode(), 2, request.getUid(), request.getSeq(), 0),
					BaseMessage.MessageType.RESPONSE, code, content);
		}

		boolean notify(int cmd, MessageLite content) {
			int seq;
			synchronized (ChannelServer.this) {
				seq = notifySeq++;
			}
			return send(new Packet(cmd, appCode, 1, uid, seq, 0), BaseMessage.MessageType.NOTIFY, 0, content);
		}

		synchronized boolean send(Packet packet, BaseMessage.MessageType type, int code, MessageLite content) {
			BaseMessage.ServerMessage.Builder message = BaseMessage.ServerMessage.newBuilder().setType(type).setCode(code)
					.setTimestamp(System.currentTimeMillis());
			if (content != null) {
				message.setPbContent(ByteString.copyFrom(content.toByteArray()));
			}
			byte[] body = message.build().toByteArray();
			packet.setBodyLength(body.length);
			try {
				OutputStream out = socket.getOutputStream();
				out.write(packet.toBytes());
				out.write(body);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

}

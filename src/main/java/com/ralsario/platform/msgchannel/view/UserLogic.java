/*
 * Drives user login and logout over the socket channel. userLogin validates appCode and the
 * request, enables reconnection and opens the TCP channel. Only after connect status 100000 does
 * it build a protobuf login body and a Packet header carrying the body's byte length. A server
 * code within 301000–301099 stores the request in the shared BaseLogic.loginRequest and starts the
 * heartbeat. userLogout depends on that stored request, so it only proceeds after a successful
 * login. It clears the request, stops heartbeat and reconnection, then closes the channel when the
 * logout callback fires.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.bean.user.UserLoginResponse;
import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.control.RequestCallback;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.schedule.HeartbeatScheduler;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.util.TimeUtil;

/**
 * 用户接口逻辑处理对象类.
 */
public class UserLogic extends BaseLogic {

	/** 对象子类日志TAG. */
	private final String logTag = getClass().getSimpleName();

	/**
	 * 用户登陆接口.
	 * 
	 * @param loginRequest 用户登陆Request.
	 * @param repeatCount 请求超时重发次数.
	 * @param listener 用户登陆回调.
	 */
	public void userLogin(final UserLoginRequest loginRequest, final int repeatCount, final MCLogicCallbackListener listener) {
		// appCode is checked first because buildLoginPacket dereferences it. Both validation
		// failures return before any socket work and report a fixed code only when a listener is
		// given.
		if (appCode == null) {
			Log.e(logTag, "appCode未初始化");
			if (listener != null) {
				listener.responseErrorCodeCallback(101002);
			}
			return;
		} else if (loginRequest == null || loginRequest.getUid() <= 0
				|| loginRequest.getTokenObj() == null || loginRequest.getTokenObj().length() <= 0) {
			Log.e(logTag, "请求参数有误:" + loginRequest);
			if (listener != null) {
				listener.responseErrorCodeCallback(101003);
			}
			return;
		}
		// Reconnection is switched on before connecting, and userLogout switches it off again.
		ReConnectLogic.getInstance().setTryReconnect(true);
		socketController.connectTcpChannel(new ISocketConnectStatusListener() {

			@Override
			public void connectStatus(int connectStatus) {
				// Any status other than 100000 is passed to the listener as-is, and no login
				// packet is sent.
				if (connectStatus != 100000) {
					if (listener != null) {
						listener.responseErrorCodeCallback(connectStatus);
					}
					return;
				}
				// The same time-based sequence id goes into both the log line and the packet
				// header.
				final int seq = TimeUtil.currentTimeInt();
				Log.d(logTag, " desc=userLogIn uid=" + loginRequest.getUid() + " seq=" + seq);
				ProtocolLogin.PBLoginReq loginReq = buildLoginRequest(loginRequest);
				// The header length is the serialized body size, or 0 if no body was built.
				int dataLength = (loginReq != null && loginReq.toByteArray() != null) ?
						loginReq.toByteArray().length : 0;
				Packet packet = buildLoginPacket(loginRequest, seq, dataLength);
				socketController.sendLogin(packet, loginReq, repeatCount, new RequestCallback() {

					@Override
					public void onResponse(int requestCode, Packet response, BaseMessage.ServerMessage loginResponse) {
						// Success needs both a packet and a server message with a code from 301000
						// to 301099 inclusive. For example, 301000 succeeds and 302000 fails. On
						// failure, the stored login is cleared and the listener receives
						// requestCode rather than the server code.
						if (response == null || loginResponse == null
								|| loginResponse.getCode() < 301000 || loginResponse.getCode() > 301099) {
							BaseLogic.loginRequest = null;
							if (listener != null) {
								listener.responseErrorCodeCallback(requestCode);
							}
						} else {
							BaseLogic.loginRequest = loginRequest;
							// The heartbeat starts, with argument 180, only on the success path,
							// and userLogout stops it.
							HeartbeatScheduler.startHeartbeat(180);
							if (listener != null) {
								UserLoginResponse userLoginResponse = new UserLoginResponse();
								userLoginResponse.setResponseCode(loginResponse.getCode());
								userLoginResponse.setTimestamp(loginResponse.getTimestamp());
								listener.responseCallback(userLoginResponse);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 用户退出接口.
	 */
	public void userLogout() {
		if (appCode == null) {
			Log.e(logTag, "appCode未初始化");
			return;
		} else if (loginRequest == null || loginRequest.getUid() <= 0) {
			Log.e(logTag, "用户未登录:" + loginRequest);
			return;
		}
		// The packet must be built before loginRequest is cleared two lines below, because
		// buildLogoutPacket reads the uid from it.
		final int seq = TimeUtil.currentTimeInt();
		Packet packet = buildLogoutPacket(seq);
		Log.d(logTag, " desc=userLogOut uid=" + packet.getUid() + " seq=" + seq);
		loginRequest = null;
		HeartbeatScheduler.stopHeartbeat();
		ReConnectLogic.getInstance().setTryReconnect(false);
		socketController.sendLogout(packet, new RequestCallback() {
			
			@Override
			public void onResponse(int requestCode, Packet response, BaseMessage.ServerMessage respServerMessage) {
				// The channel is closed regardless of requestCode or the response content.
				socketController.closeTcpChannel();
			}
		});
	}

	/**
	 * 构建Login请求
	 * 
	 * @param loginRequest 用户登陆Request对象
	 */
	private ProtocolLogin.PBLoginReq buildLoginRequest(UserLoginRequest loginRequest) {
		ProtocolLogin.PBLoginReq.Builder builder = ProtocolLogin.PBLoginReq.newBuilder();
		builder.setToken(loginRequest.getTokenObj());
		builder.setVid(loginRequest.getClientVersion());
		builder.setTimestamp(System.currentTimeMillis());
		return builder.build();
	}

	/**
	 * 构建发送Packet.
	 * 
	 * @param loginRequest 用户登陆Request对象
	 * @param seq 请求序列号ID
	 * @param dataLength 数据长度
	 */
	private Packet buildLoginPacket(UserLoginRequest loginRequest, int seq, int dataLength) {
		Packet packet = new Packet();
		packet.setSeq(seq);
		packet.setDataLength(dataLength);
		packet.setCommand(CommandEnum.LOGIN.getCode());
		packet.setAppCode(appCode.getAppcode());
		packet.setUid(loginRequest.getUid());
		return packet;
	}

	/**
	 * 构建Logout请求Packet.
	 * 
	 * @param seq 请求序列号ID
	 */
	private Packet buildLogoutPacket(int seq) {
		Packet packet = new Packet();
		packet.setSeq(seq);
		packet.setDataLength(0);  //logout没有传输任何业务数据
		packet.setCommand(CommandEnum.LOGOUT.getCode());
		packet.setAppCode(appCode.getAppcode());
		// Needs a non-null loginRequest. userLogout checks this and builds the packet before
		// clearing it.
		packet.setUid(loginRequest.getUid());
		return packet;
	}

}

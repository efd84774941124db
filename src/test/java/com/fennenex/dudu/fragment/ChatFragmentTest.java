/*
 * Robolectric tests drive the customer-service chat against the agent that StandInServer provides.
 * signIn creates a user on the server and copies its ids into UserUtils, and openChat then reaches
 * the chat through JumpManager the way the app does, keeping the controller so tearDown can
 * destroy the activity and one test can recreate it. idle, waitFor and click advance the main
 * looper in 100 ms steps with short real sleeps, so replies from the service's threads reach the
 * screen. tearDown clears the agent's system properties and blacklist and logs the chat manager
 * out, so no test inherits another's session.
 */
package com.fennenex.dudu.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.CustomerServiceChatActivity;
import com.fennenex.dudu.bean.SetUnreadNumBean;
import com.fennenex.dudu.manager.CustomerServiceChatManager;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wuba.photolib.activity.PhotoChooseDialogActivity;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import standin.CustomerService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service chat, signed in as a user the stand-in server knows, with its agent on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	private Application app;
	/**
	 * The server's customer-service side; tests read the messages, ratings and blacklist it
	 * records.
	 */
	private CustomerService service;
	/**
	 * The server's JSON for the signed-in user, with uid, phone, token and easemob fields.
	 */
	private JSONObject user;
	/**
	 * Starts at -1 so that reading 4 proves a SetUnreadNumBean actually reached onEvent.
	 */
	private int unread = -1;
	/**
	 * Null until openChat runs; tearDown skips destroying when a test failed before that.
	 */
	private ActivityController<CustomerServiceChatActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		service = StandInServer.start().customerService;
	}

	/** A device on which a new user of the stand-in server signed in before. */
	private void signIn(String phone) throws Exception {
		// Every test passes its own phone number, so each gets a new user.
		user = StandInServer.start().users.add(phone, "");
		UserUtils.getInstance().SetUerid(user.getString("uid"));
		UserUtils.getInstance().SetUerPhone(user.getString("phone"));
		UserUtils.getInstance().setToken(user.getString("token"));
		UserUtils.getInstance().setEaseChatId(user.getString("easemob"));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		System.clearProperty("agent.reply");
		System.clearProperty("agent.invite");
		service.blacklist.clear();
		// Logging out of the singleton chat manager keeps a session from carrying into the next
		// test.
		CustomerServiceChatManager.getInstance().logout();
	}

	/**
	 * EventBus finds this method by its name and parameter type once the test registers itself,
	 * and stores the count the jump posts.
	 */
	public void onEvent(SetUnreadNumBean bean) {
		unread = bean.getNum();
	}

	@Test
	public void chatSendsTextAndPictureGetsAnswerAndRating() throws Exception {
		signIn("13611110001");
		Activity chat = openChat();
		// Choosing the "订单问题" topic must bring up the agent's greeting.
		click(waitFor(chat, "订单问题"));
		waitFor(chat, "您好，欢迎咨询在线客服");

		EditText input = (EditText) chat.findViewById(R.id.inputEt);
		// Text of only spaces leaves the send button disabled.
		input.setText("   ");
		assertFalse(chat.findViewById(R.id.sendBtn).isEnabled());

		// The agent answers the next user message with the text in this property.
		System.setProperty("agent.reply", "请问有什么可以帮您");
		input.setText("订单还没有人接");
		click(chat.findViewById(R.id.sendBtn));
		waitFor(chat, "订单还没有人接");
		waitFor(chat, "请问有什么可以帮您");

		// With agent.invite set, the chat goes on to show the rating view, whose R.id.start3 the
		// loop below waits for.
		System.setProperty("agent.invite", "1");
		click(chat.findViewById(R.id.photoBtn));
		Intent toPicker = shadowOf(chat).getNextStartedActivity();
		// the device's media store holds pictures; the picker takes the newest
		Device.pictures(app);
		Robolectric.buildActivity(PhotoChooseDialogActivity.class, toPicker).setup();
		for (int i = 0; i < 50 && chat.findViewById(R.id.start3) == null; i++) {
			idle(100);
		}
		// The picture sent is the third message from the end of the service's record, with two
		// later messages after it.
		JSONObject sent = service.messages.get(service.messages.size() - 3);
		assertEquals("img", sent.getString("type"));
		assertEquals(user.getString("easemob"), sent.getString("from"));
		assertNotNull(chat.findViewById(R.id.chatListView).findViewById(R.id.imageView));
		EventBus.getDefault().register(this);
		// The jump posts the unread count; this object is registered only around the call, so
		// onEvent sees just this count.
		JumpManager.getInstance().jump(chat, "ralsario://customerservicechat/getunreadnum");
		EventBus.getDefault().unregister(this);
		assertEquals(4, unread);

		// Choosing start3 and submitting must store a rating with summary "5" for this user's uid.
		click(chat.findViewById(R.id.start3));
		click(chat.findViewById(R.id.submitBtn));
		waitFor(chat, "感谢您的评价,我们会持续改进~");
		JSONObject rating = service.ratings.get(service.ratings.size() - 1);
		assertEquals("5", rating.getString("summary"));
		assertEquals(user.getString("uid"), rating.getString("uid"));
	}

	@Test
	public void blacklistedUserIsToldAndSendsNothing() throws Exception {
		signIn("13611110002");
		// The uid is blacklisted before the chat opens, so the session starts with the blacklist
		// notice.
		service.blacklist.add(user.getString("uid"));
		Activity chat = openChat();
		waitFor(chat, "您已被加入黑名单，暂时无法咨询");
		// The message count is taken here so the final assertion proves the send added nothing.
		int before = service.messages.size();
		((EditText) chat.findViewById(R.id.inputEt)).setText("你好");
		click(chat.findViewById(R.id.sendBtn));
		idle(1000);
		// The toast uses its own layout, so its text is read from R.id.txt_msg.
		assertEquals("您被列入黑名单,不能发送消息", text(ShadowToast.getLatestToast().getView(), R.id.txt_msg));
		assertEquals(before, service.messages.size());
	}

	@Test
	public void signInElsewhereAsksToReconnectAndReconnects() throws Exception {
		signIn("13611110003");
		Activity chat = openChat();
		waitFor(chat, "订单问题");
		// A second login of the same user on the service must end the app's session and raise a
		// dialog.
		assertNotNull(service.login(user.getString("easemob"), user.getString("uid")));
		Dialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			idle(200);
			dialog = ShadowDialog.getLatestDialog();
		}
		assertNotNull(dialog);
		assertFalse(CustomerServiceChatManager.getInstance().isLogin());
		// Confirming with "确定" must log in again; the loop polls for up to 50 rounds of 200 ms.
		click(find(dialog.getWindow().getDecorView(), "确定"));
		for (int i = 0; i < 50 && !CustomerServiceChatManager.getInstance().isLogin(); i++) {
			idle(200);
		}
		assertTrue(CustomerServiceChatManager.getInstance().isLogin());
	}

	@Test
	public void unknownChatUserIsNotSignedIn() throws Exception {
		signIn("13611110004");
		// An easemob id that the service has no user for leaves the chat manager logged out.
		UserUtils.getInstance().setEaseChatId("nobody");
		Activity chat = openChat();
		idle(2000);
		assertFalse(CustomerServiceChatManager.getInstance().isLogin());
		((EditText) chat.findViewById(R.id.inputEt)).setText("你好");
		click(chat.findViewById(R.id.sendBtn));
		// Sending while logged out shows a dialog instead of sending.
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void chatTurnedWithTheDeviceStaysOneChat() throws Exception {
		signIn("13611110005");
		openChat();
		// Recreating the activity, as when the device turns, must leave exactly one fragment and
		// not add a second chat.
		controller.recreate();
		assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
	}

	private Activity openChat() throws Exception {
		// A bare Activity stands as the screen that jumps; its shadow records the intent
		// JumpManager builds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		JumpManager.getInstance().jump(from, "ralsario://customerservicechat/chat");
		Intent toChat = shadowOf(from).getNextStartedActivity();
		assertEquals(CustomerServiceChatActivity.class.getName(), toChat.getComponent().getClassName());
		controller = Robolectric.buildActivity(CustomerServiceChatActivity.class, toChat).setup();
		return controller.get();
	}

	private void click(View view) {
		assertNotNull(view);
		view.performClick();
		// The 300 ms after each click lets the click's asynchronous work land before the next
		// step.
		idle(300);
	}

	private void idle(long millis) {
		// Runs in 100 ms looper steps, each with a 50 ms real sleep; a duration that is not a
		// multiple of 100 rounds up, and 0 runs no steps.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupted sleep is rethrown unchecked so helpers keep a simple signature.
				throw new IllegalStateException(e);
			}
		}
	}

	private View waitFor(Activity activity, String text) {
		// Up to 100 rounds of idle(100), about 10 s of looper time, before failing with the
		// missing text.
		for (int i = 0; i < 100; i++) {
			View found = find(activity.getWindow().getDecorView(), text);
			if (found != null) {
				return found;
			}
			idle(100);
		}
		throw new AssertionError("not shown: " + text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string, hidden views
	 * included; null when none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Runs the IM chat against the ChannelServer held by StandInServer, whose online state, message
 * log and kept messages the tests read directly. ME is signed in by setUp; chats are opened
 * through JumpManager with a djim link, and the intent it starts builds ChatActivity, whose
 * controller stays in the chat field so tearDown can destroy it, exit the IM client and wait for
 * ME to go offline. Channel events arrive outside the test's own steps, so each check waits
 * through until, which alternates main-looper idling and real sleeps.
 */
package lib.wuba.im.activities;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.JZIMManager;
import standin.ChannelServer;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM chat over the message channel: a signed-in user opens a chat from a djim link and talks with a second
 * user on the stand-in channel server; messages kept while away arrive on the next login; a kick-out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * ME is the signed-in user; PEER is the other side of every chat and is looked up by phone to
	 * get the uid used in links.
	 */
	private static final String ME = "13800000000", PEER = "13900000000";

	private Application app;
	private ChannelServer channel;
	/**
	 * The last opened chat's controller, destroyed in tearDown; null while a test has opened none.
	 */
	private ActivityController<ChatActivity> chat;
	/**
	 * The uid put into djim links; a test may overwrite it to aim a chat at a uid the channel has
	 * no user for.
	 */
	private String peerUid;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		StandInServer server = StandInServer.start();
		channel = server.channel;
		// Links and assertions use the uid from the server's record for PEER's phone.
		peerUid = server.users.byPhone.get(PEER).getString("uid");
		Host.signIn(ME);
	}

	@After
	public void tearDown() throws Exception {
		// Only a test that opened a chat has a controller to tear down.
		if (chat != null) {
			chat.pause().stop().destroy();
		}
		((JiaZhengApplication) app).exitJZIM();
		// Waiting for the logout keeps this connection from being seen by the next test's checks
		// of channel.online(ME).
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !channel.online(ME);
			}
		});
	}

	@Test
	public void messageReachesPeerAndReplyShowsInChat() throws Exception {
		// PEER is put on the channel before the chat opens; the reply awaited below is the sent
		// text prefixed with 收到：.
		channel.peer(PEER, null);
		ChatActivity activity = openChat();
		EditText input = (EditText) activity.findViewById(R.id.inputEt);
		input.setText("明天上午能来吗");
		activity.findViewById(R.id.sendBtn).performClick();

		// The list is fetched once and polled, so the wait relies on it being the conversation's
		// live list.
		final List<MessageBean> shown = JZIMManager.getInstance().getmConversation().getAllMessages();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Done when at least two messages are shown and the last is the reply; the sent
				// message is then the one before it.
				return shown.size() >= 2 && "收到：明天上午能来吗".equals(text(shown.get(shown.size() - 1)));
			}
		});
		MessageBean sent = shown.get(shown.size() - 2), reply = shown.get(shown.size() - 1);
		assertEquals("明天上午能来吗", text(sent));
		assertEquals(MessageBean.Status.NORMAL, sent.getStatus());
		assertEquals("收到：明天上午能来吗", text(reply));
		assertEquals(Long.parseLong(peerUid), reply.getFrom_uid());
		// The channel log records a one-to-one send as c2c, sender id, arrow, receiver uid and
		// text, which shows it went to the peer's uid.
		assertTrue(channel.log.contains("c2c " + UserUtils.getInstance().getUserid() + " -> " + peerUid + " 明天上午能来吗"));
	}

	@Test
	public void messagesSentWhileAwayArriveOnNextLogin() throws Exception {
		((JiaZhengApplication) app).initJZIM();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return channel.online(ME);
			}
		});
		((JiaZhengApplication) app).exitJZIM();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !channel.online(ME);
			}
		});
		// Sent while ME is offline, the message is kept by the channel: one for ME.
		channel.say(PEER, ME, "阿姨已出发");
		assertEquals(1, channel.keptFor(ME));

		ChatActivity activity = openChat();
		final List<MessageBean> shown = JZIMManager.getInstance().getmConversation().getAllMessages();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !shown.isEmpty() && "阿姨已出发".equals(text(shown.get(shown.size() - 1)));
			}
		});
		// Opening the chat logged ME in again, which delivered the kept message and left none
		// kept.
		assertEquals(0, channel.keptFor(ME));
		assertNotNull(activity);
	}

	@Test
	public void kickOutSignsOutUntilUserReconnects() throws Exception {
		final ChatActivity activity = openChat();
		assertTrue(channel.kickOut(ME, "您的账号已在另一台设备登录"));
		// isKickOut turns true once the client has handled the kick.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return JZIMManager.getInstance().isKickOut();
			}
		});
		((EditText) activity.findViewById(R.id.inputEt)).setText("还在吗");
		activity.findViewById(R.id.sendBtn).performClick();
		// Sending while kicked out shows a dialog instead, and ME stays offline.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(channel.online(ME));

		// The dialog's confirm button is found by its label; the wait then needs ME online again
		// and the kick flag cleared.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return channel.online(ME) && !JZIMManager.getInstance().isKickOut();
			}
		});
	}

	@Test
	public void contactListShowsWhoWroteAndOpensTheChat() throws Exception {
		((JiaZhengApplication) app).initJZIM();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return channel.online(ME);
			}
		});
		// The peer writes first, so the contact list has a row for the peer before any chat is
		// opened.
		channel.say(PEER, ME, "您好，我是保洁阿姨");
		ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
		final ListView list = (ListView) contacts.get().findViewById(android.R.id.list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1;
			}
		});
		Cursor row = (Cursor) list.getItemAtPosition(0);
		// The row names the peer by its phone with the middle digits masked, 13900000000 shown as
		// 139***0000, and COUNT is 1 for the one message.
		assertEquals("139***0000", row.getString(row.getColumnIndex("UNAME")));
		assertEquals(1, row.getInt(row.getColumnIndex("COUNT")));

		// Clicking the row must start ChatActivity with a ContactBean whose uid is the peer's.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(contacts.get()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Long.parseLong(peerUid), ((ContactBean) intent.getSerializableExtra(ContactBean.TAG_KEY)).getUid());
		// The contact screen is not held in chat, so it is destroyed here.
		contacts.pause().stop().destroy();
	}

	@Test
	public void refusedLoginAndUnknownReceiverFail() throws Exception {
		// The real token is saved so the second half can log in with it again.
		String token = UserUtils.getInstance().getToken();
		// With the token replaced, the channel refuses the login, which shows in its log and
		// leaves ME offline.
		UserUtils.getInstance().setToken("stale");
		((JiaZhengApplication) app).initJZIM();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return channel.log.contains("login refused " + UserUtils.getInstance().getUserid());
			}
		});
		assertFalse(channel.online(ME));

		UserUtils.getInstance().setToken(token);
		((JiaZhengApplication) app).initJZIM();
		// 99999 is a uid the channel has no user for; the send must end in FAIL status and a no
		// such user log line.
		peerUid = "99999";
		ChatActivity activity = openChat();
		((EditText) activity.findViewById(R.id.inputEt)).setText("你好");
		activity.findViewById(R.id.sendBtn).performClick();
		final List<MessageBean> shown = JZIMManager.getInstance().getmConversation().getAllMessages();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !shown.isEmpty() && shown.get(shown.size() - 1).getStatus() == MessageBean.Status.FAIL;
			}
		});
		assertTrue(channel.log.contains("c2c " + UserUtils.getInstance().getUserid() + " -> 99999 no such user"));
	}

	@Test
	public void nameArrivingLaterIsShownAndASecondChatShowsOnlyItsOwnMessages() throws Exception {
		// An empty nickname part leaves the title blank until a message from the peer brings its
		// name.
		final ChatActivity activity = openChat("");
		final TextView title = (TextView) activity.findViewById(R.id.title_text);
		assertEquals("", title.getText().toString());
		channel.say(PEER, ME, "您好，我是保洁阿姨");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "139***0000".equals(title.getText().toString());
			}
		});
		// The message must be shown as a text view somewhere in the chat list's view tree.
		assertNotNull(text(activity.findViewById(R.id.chatListView), "您好，我是保洁阿姨"));

		// a second chat's link while this one shows: the single-top screen takes it
		JumpManager.getInstance().jump(app, "ralsario://djim?uid=99999&appcode=201");
		// newIntent hands the second link's intent to the same activity; the title must clear and
		// the first peer's message must disappear from the list.
		chat.newIntent(Host.next(app, 5000));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() == 0;
			}
		});
		assertNull(text(activity.findViewById(R.id.chatListView), "您好，我是保洁阿姨"));
	}

	private ChatActivity openChat() throws Exception {
		// The default link carries a percent-encoded nickname parameter; passing "" to the other
		// form omits it.
		return openChat("&nickname=%E9%98%BF%E5%A7%A8");
	}

	/** Opens the chat with the peer from a djim link, as a web page's link would, and waits for the channel login. */
	private ChatActivity openChat(String nickname) throws Exception {
		// The nickname argument is appended verbatim after appcode=201, so a non-empty one must
		// begin with &.
		JumpManager.getInstance().jump(app, "ralsario://djim?uid=" + peerUid + "&appcode=201" + nickname);
		// Host.next returns the intent that the jump started, which must target ChatActivity.
		Intent intent = Host.next(app, 5000);
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		// Building the chat logs ME in on the channel; returning after that means sends made next
		// happen with ME connected.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return channel.online(ME);
			}
		});
		return chat.get();
	}

	/**
	 * Depth-first search of the view tree for the first Button whose text equals the given text,
	 * or null; used to find a dialog's confirm button by its label.
	 */
	private static View button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view;
		}
		// The loop condition tests instanceof on each pass, so a leaf view ends it without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text view under that view showing the text, or null. */
	private static View text(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = text(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Text bodies are held in Base64; this decodes a TextMessageBody's content with the default
	 * charset and returns null for any other body type.
	 */
	private static String text(MessageBean message) {
		Object body = message.getBody();
		return body instanceof TextMessageBody ? new String(lib.wuba.im.utils.Base64.decode(((TextMessageBody) body).getMessage())) : null;
	}

	/** Lets the main looper and the channel run until the condition holds (10 s at most). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once, from the moment the wait starts.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked only while the condition is still false, so a condition
			// already true never fails.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each turn runs 50 ms of main-looper work, then sleeps 50 ms of real time so channel
			// threads can progress; the budget allows about 100 turns.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// One more idle after success lets callbacks posted by the event that met the condition
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}

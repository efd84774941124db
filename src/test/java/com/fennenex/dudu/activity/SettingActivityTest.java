/*
 * Tests the signed-in account screens: settings with cache clearing and log out, the nickname
 * screen, and feedback. setUp starts the host and registers a user on StandInServer, then writes
 * that user's uid, phone and token into UserUtils without going through sign-in. The confirm
 * helper presses a button in the latest dialog and lets the main looper run briefly. Checks read
 * both the screens and the server's user object, which the server updates in place.
 */
package com.fennenex.dudu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

import static com.fennenex.dudu.activity.LogIn_PhoneActivityTest.messageAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of a signed-in user: settings and log out, the nickname, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private StandInServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		// The host must be running before StandInServer starts and before UserUtils is written.
		Host.start();
		server = StandInServer.start();
		user = server.users.add("13800000000", "小王");
		UserUtils.getInstance().SetUerid(user.getString("uid"));
		UserUtils.getInstance().SetUerPhone("13800000000");
		UserUtils.getInstance().setToken(user.getString("token"));
	}

	/**
	 * Clicks a button in the newest dialog, then idles the main looper 100 ms so the click's
	 * follow-up work runs.
	 */
	private static void confirm(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void logOutLeavesTheDeviceSignedOut() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A freshly built settings screen reports an empty cache.
		assertEquals("0.0KB", ((TextView) setting.findViewById(R.id.tv_right)).getText().toString());
		setting.findViewById(R.id.layout_about_us).performClick();
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
		AboutMeActivity aboutMe = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
		assertEquals("关于我们", ((TextView) aboutMe.findViewById(R.id.title_text)).getText().toString());

		setting.findViewById(R.id.layout_delete).performClick();
		assertEquals("清除缓存成功", messageAfter(ShadowDialog.getLatestDialog().findViewById(R.id.btn_assuere)));
		View logOut = setting.findViewById(R.id.btn_login_out);
		assertEquals(View.VISIBLE, logOut.getVisibility());
		logOut.performClick();
		// Log out asks for confirmation; once it is confirmed, the uid and phone stored in
		// UserUtils become empty and the screen finishes.
		confirm(R.id.btn_assuere);
		assertEquals("", UserUtils.getInstance().getUserid());
		assertEquals("", UserUtils.getInstance().getUserPhone());
		assertTrue(setting.isFinishing());
		// A new settings screen built after log out must hide the log-out button.
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.btn_login_out).getVisibility());
	}

	@Test
	public void nicknameIsSavedAndShownAgain() throws Exception {
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
		// The phone number is shown in 3-4-4 groups.
		assertEquals("138 0000 0000", ((TextView) nick.findViewById(R.id.tv_user_phone)).getText().toString());
		EditText field = (EditText) nick.findViewById(R.id.et_nickname);
		// A nickname of only spaces is refused like an empty one.
		field.setText("  ");
		assertEquals("请输入昵称", messageAfter(nick.findViewById(R.id.btn_save)));
		field.setText("大王");
		assertEquals("设置成功", messageAfter(nick.findViewById(R.id.btn_save)));
		// The saved nickname appears on the server's user object, and a new nickname screen shows
		// it again.
		assertEquals("大王", user.getString("nickname"));
		assertTrue(nick.isFinishing());

		nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
		assertEquals("大王", ((EditText) nick.findViewById(R.id.et_nickname)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		SuggestCommitActivity suggest = Robolectric.buildActivity(SuggestCommitActivity.class,
				new Intent().putExtra("main", true)).setup().get();
		assertEquals("请填写反馈意见~", messageAfter(suggest.findViewById(R.id.suggest_commit_btn_sure)));
		((EditText) suggest.findViewById(R.id.suggest_commit_message)).setText("阿姨很准时");
		// Feedback is posted off the main thread, so the test polls the server's list for up to 5
		// s until it grows.
		int before = server.users.feedback.size();
		suggest.findViewById(R.id.suggest_commit_btn_sure).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (server.users.feedback.size() == before && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// The looper then runs 500 ms so the success dialog appears before confirm clicks its
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		JSONObject received = server.users.feedback.get(server.users.feedback.size() - 1);
		assertEquals("阿姨很准时", received.getString("content"));
		assertEquals(user.getString("uid"), received.getString("uid"));
		confirm(R.id.btn_sure1);
		assertTrue(suggest.isFinishing());
	}
}

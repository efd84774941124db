/*
 * Tests the phone login screen against StandInServer: the sent code, the voice code after 15
 * seconds, a wrong code, the right code, and the screen's own checks on empty input. messageAfter
 * is the shared step. It taps a view and waits for the next toast. Even the right code ends in
 * 验证失败 with no user id, which the test takes as reaching the RSA step.
 */
package com.fennenex.dudu.activity;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone login: the code the server sends, the screen's checks, and the login up to the RSA step. */
@RunWith(RobolectricTestRunner.class)
public class LogIn_PhoneActivityTest {

	private StandInServer server;
	private LogIn_PhoneActivity login;

	@Before
	public void setUp() throws Exception {
		Host.start();
		server = StandInServer.start();
		login = Robolectric.buildActivity(LogIn_PhoneActivity.class).setup().get();
	}

	/** Taps the view and returns the text of the next message the app shows. */
	static String messageAfter(android.view.View view) throws Exception {
		// Resetting first keeps a toast from an earlier tap from being read as this one's.
		ShadowToast.reset();
		view.performClick();
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds of real time, advancing the main looper 100 ms each round.
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		// A toast with a custom view holds its text in txt_msg; a plain toast falls back to the
		// shadow's text.
		TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.txt_msg);
		return custom == null ? ShadowToast.getTextOfLatestToast() : custom.getText().toString();
	}

	@Test
	public void codeIsSentAndLoginStopsAtTheRsaStep() throws Exception {
		((EditText) login.findViewById(R.id.edt_phone)).setText("13700000001");
		assertEquals("验证码已发送，请注意查收", messageAfter(login.findViewById(R.id.btn_getmsgcode)));
		String code = server.users.codes.get("13700000001");
		assertNotNull(code);
		// once 15 seconds have passed, the voice code is offered; it reads out the same code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		android.view.View voice = login.findViewById(R.id.btn_sound_validate);
		assertTrue(voice.isSelected());
		assertEquals("发送成功", messageAfter(voice));
		long end = System.currentTimeMillis() + 5000;
		// The voicecode request can land after the toast, so the request log is polled for up to 5
		// seconds.
		while (!server.requests.contains("GET api.service.example/api/guest/voicecode") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(server.requests.contains("GET api.service.example/api/guest/voicecode"));
		assertEquals(code, server.users.codes.get("13700000001"));

		EditText codeField = (EditText) login.findViewById(R.id.edt_msgcode);
		// Chooses a six-digit code that surely differs from the real one.
		codeField.setText(code.equals("000000") ? "111111" : "000000");
		assertEquals("验证失败\n验证码错误", messageAfter(login.findViewById(R.id.btn_login)));

		codeField.setText(code);
		assertEquals("验证失败\n", messageAfter(login.findViewById(R.id.btn_login)));
		// An empty user id shows that no login was stored.
		assertEquals("", UserUtils.getInstance().getUserid());
	}

	@Test
	public void emptyPhoneAndEmptyCodeAreRefusedOnTheScreen() throws Exception {
		Button loginButton = (Button) login.findViewById(R.id.btn_login);
		// Disabled while the fields are empty; performClick still calls its listener, which must
		// answer with the phone message.
		assertFalse(loginButton.isEnabled());
		assertEquals("请输入正确的手机号", messageAfter(login.findViewById(R.id.btn_getmsgcode)));
		assertEquals("请输入正确的手机号", messageAfter(loginButton));
		((EditText) login.findViewById(R.id.edt_phone)).setText("13700000002");
		assertEquals("请输入验证码", messageAfter(loginButton));
		// The screen refused the request, so no code was ever created for this number.
		assertEquals(null, server.users.codes.get("13700000002"));
	}
}

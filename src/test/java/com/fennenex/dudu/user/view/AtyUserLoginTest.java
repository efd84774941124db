/*
 * Covers AtyUserLogin, the SMS code screen. setUp requests a code for one fixed phone and checks
 * the sent toast, so each test starts with a code on record; signIn types a code and submits it.
 * One test enters the recorded code and expects success, the other a code that cannot match and
 * expects refusal with the screen left open.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.widget.EditText;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older version's sign-in by the code the stand-in server sent. */
@RunWith(RobolectricTestRunner.class)
public class AtyUserLoginTest {

	private Application app;
	private AtyUserLogin login;

	/**
	 * Runs before each test, so each starts on a new screen whose code request already succeeded.
	 */
	@Before
	public void setUp() throws Exception {
		app = Host.start();
		login = Robolectric.buildActivity(AtyUserLogin.class).setup().get();
		((EditText) login.findViewById(R.id.dudu_aty_verification_sms_mobile)).setText("13700000001");
		login.findViewById(R.id.dudu_aty_verification_sms_sent_verificationcode).performClick();
		Host.next(app, 2000);
		assertEquals(app.getString(R.string.verification_sms_sent_verificationcode_success), ShadowToast.getTextOfLatestToast());
	}

	private void signIn(String code) throws Exception {
		((EditText) login.findViewById(R.id.dudu_aty_verification_sms_verificationcode)).setText(code);
		login.findViewById(R.id.dudu_aty_verification_sms_verificate).performClick();
		Host.next(app, 2000);
	}

	@Test
	public void signsInWithTheCodeSent() throws Exception {
		// The code comes from the server's record of what setUp's request sent.
		signIn(StandInServer.start().salonUsers.codes.get("13700000001"));
		assertEquals(app.getString(R.string.loginsuccess), ShadowToast.getTextOfLatestToast());
		// isReady checks that the session was filled, not only that the toast appeared.
		assertTrue(User.getInstance().isReady());
		assertEquals("13700000001", User.getInstance().getMobile());
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusesAWrongCode() throws Exception {
		String code = StandInServer.start().salonUsers.codes.get("13700000001");
		// The wrong code is 0000 unless the recorded one happens to be 0000, in which case 1111 is
		// used, so the entered code never matches.
		signIn(code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}

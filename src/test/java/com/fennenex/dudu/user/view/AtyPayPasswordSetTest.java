/*
 * Works against the pay passwords StandInServer keeps per phone in salonAccounts.payPasswords. The
 * setting screen takes six keypad clicks per entry; once a password is stored, a new screen for
 * the same user acts as modify and wants the old password before two entries of the new one. The
 * forgot flow is run twice on fresh screens, and the stored password is checked after each pass.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pay password is set, changed after the old one is checked, and set again with the code texted to the phone. */
@RunWith(RobolectricTestRunner.class)
public class AtyPayPasswordSetTest {

	/**
	 * Both fields are filled by signIn, which each test calls first.
	 */
	private Application app;
	private StandInServer server;

	/**
	 * Starts the host and server, requests a code for the phone and logs in with the code the
	 * server recorded.
	 */
	private void signIn(String phone) throws Exception {
		app = Host.start();
		server = StandInServer.start();
		UserService.getInstance().getVerifyCode(phone);
		UserService.getInstance().login(phone, server.salonUsers.codes.get(phone));
	}

	/**
	 * Clicks one keypad button per character, looked up by the resource name password_key_ plus
	 * that character, so "123456" presses six keys in order; it is package-visible so
	 * AtyExchangeTest can type into the same screen.
	 */
	static void type(AtyPayPasswordSet screen, String digits) {
		for (char c : digits.toCharArray()) {
			screen.findViewById(screen.getResources().getIdentifier("password_key_" + c, "id", screen.getPackageName())).performClick();
		}
	}

	@Test
	public void setsThenChangesWithTheOldPassword() throws Exception {
		signIn("13700000021");
		AtyPayPasswordSet set = Robolectric.buildActivity(AtyPayPasswordSet.class).setup().get();
		type(set, "123456");
		type(set, "123456");
		Host.next(app, 2000);
		assertEquals("123456", server.salonAccounts.payPasswords.get("13700000021"));
		assertTrue(set.isFinishing());

		// With a password now stored, the same screen class opens with the modify title.
		AtyPayPasswordSet modify = Robolectric.buildActivity(AtyPayPasswordSet.class).setup().get();
		assertEquals(app.getString(R.string.pay_password_modify), ((TextView) modify.findViewById(R.id.title)).getText().toString());
		// 111111 is not the stored password, so the order_charge panel must appear; cancelling it
		// lets the old password be typed again.
		type(modify, "111111");
		Host.next(app, 2000);
		assertEquals(View.VISIBLE, modify.findViewById(R.id.order_charge).getVisibility());
		modify.findViewById(R.id.order_charge_cancel).performClick();
		type(modify, "123456");
		Host.next(app, 2000);
		// Once the old password is accepted, the new one is entered twice like a first setting.
		type(modify, "654321");
		type(modify, "654321");
		Host.next(app, 2000);
		assertEquals("654321", server.salonAccounts.payPasswords.get("13700000021"));
	}

	@Test
	public void forgottenPasswordIsSetAgainWithTheTextedCode() throws Exception {
		signIn("13700000022");
		server.salonAccounts.payPasswords.put("13700000022", "123456");
		// null marks the pass that sends a real SMS and takes the code the server recorded; 0000
		// is entered as is and expected to be refused.
		String[] codes = { "0000", null };
		for (String code : codes) {
			AtyPaypasswordForgot forgot = Robolectric.buildActivity(AtyPaypasswordForgot.class).setup().get();
			if (code == null) {
				forgot.findViewById(R.id.dudu_aty_password_sms_sent_verificationcode).performClick();
				Host.next(app, 2000);
				code = server.salonUsers.codes.get("13700000022");
			}
			((EditText) forgot.findViewById(R.id.dudu_aty_verification_sms_verificationcode)).setText(code);
			forgot.findViewById(R.id.dudu_aty_password_sms_verificate).performClick();
			// Host.next returns the intent the forgot screen started, which builds this pass's
			// setting screen.
			Intent next = Host.next(app, 1000);
			AtyPayPasswordSet set = Robolectric.buildActivity(AtyPayPasswordSet.class, next).setup().get();
			type(set, "222222");
			type(set, "222222");
			Host.next(app, 2000);
			// After the refused pass the password put in at the start, 123456, must still be
			// stored.
			if (code.equals("0000")) {
				assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
				assertEquals("123456", server.salonAccounts.payPasswords.get("13700000022"));
			}
		}
		// Only the pass with the recorded code replaced it with 222222.
		assertEquals("222222", server.salonAccounts.payPasswords.get("13700000022"));
	}
}

/*
 * Registers a new phone through the register screen against StandInServer. The code is requested
 * first, a code of 0000 must be refused with the server's toast, and the same screen then succeeds
 * with the code the server recorded. Success is checked as the screen finishing, the session's
 * mobile and a user entry in the server's map.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.widget.EditText;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new user registers with the code texted to the phone; a wrong code is refused with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class AtyRegisterTest {

	@Test
	public void registersWithTheTextedCode() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		AtyRegister screen = Robolectric.buildActivity(AtyRegister.class).setup().get();
		((EditText) screen.findViewById(R.id.dudu_aty_register_cet_mobile)).setText("13700000024");
		// Requesting the code makes the server record one for this phone in salonUsers.codes.
		screen.findViewById(R.id.dudu_aty_register_btn_verificate).performClick();
		Host.next(app, 2000);
		((EditText) screen.findViewById(R.id.dudu_aty_register_cet_password)).setText("abc123");
		((EditText) screen.findViewById(R.id.dudu_aty_register_cet_verificate_code)).setText("0000");
		screen.findViewById(R.id.dudu_aty_register_btn).performClick();
		Host.next(app, 2000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.dudu_aty_register_cet_verificate_code)).setText(server.salonUsers.codes.get("13700000024"));
		// The same screen is reused after the refusal, so phone and password keep their values and
		// only the code changes.
		screen.findViewById(R.id.dudu_aty_register_btn).performClick();
		Host.next(app, 2000);
		assertTrue(screen.isFinishing());
		assertEquals("13700000024", User.getInstance().getMobile());
		assertTrue(server.salonUsers.users.containsKey("13700000024"));
	}
}

/*
 * Drives the phone-change screen against StandInServer, reading the codes it records in
 * salonUsers.codes and the users it keeps in salonUsers.users. The new-phone panel is hidden until
 * an unbind is accepted, so its visibility is the signal that separates the two halves. Only after
 * that panel appears are the new phone, its own requested code and the confirm button used.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone is changed: the old phone unbinds with its code (a wrong code is refused), the new one binds with its own. */
@RunWith(RobolectricTestRunner.class)
public class AtyExUserTest {

	@Test
	public void changesThePhoneWithACodeForEach() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		// Signing in needs a recorded code: getVerifyCode makes the server store one for the
		// phone, and login then reads it back from salonUsers.codes.
		UserService.getInstance().getVerifyCode("13700000028");
		UserService.getInstance().login("13700000028", server.salonUsers.codes.get("13700000028"));
		// The screen gets the current phone in the "mobile" extra.
		AtyExUser screen = Robolectric.buildActivity(AtyExUser.class,
				new Intent().putExtra("mobile", "13700000028")).setup().get();
		screen.findViewById(R.id.dudu_aty_exuser_btn_verificate).performClick();
		Host.next(app, 2000);
		((EditText) screen.findViewById(R.id.dudu_aty_exuser_cet_password)).setText("abc123");
		// The first pass enters 0000, which must be refused, and the second the code the server
		// sent; the visibility check at the top of each pass runs before that pass's click, so it
		// proves the panel stayed hidden after the refusal.
		for (String code : new String[] { "0000", server.salonUsers.codes.get("13700000028") }) {
			assertEquals(View.GONE, screen.findViewById(R.id.dudu_aty_exuser_ll_new).getVisibility());
			((EditText) screen.findViewById(R.id.dudu_aty_exuser_cet_verificate_code)).setText(code);
			screen.findViewById(R.id.dudu_aty_exuser_btn_unbundling).performClick();
			Host.next(app, 2000);
		}
		// The refusal from the first pass is still the latest toast, so the accepted second pass
		// showed no toast with other text.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dudu_aty_exuser_ll_new).getVisibility());

		((EditText) screen.findViewById(R.id.dudu_aty_exuser_cet_mobile_new)).setText("13700000029");
		screen.findViewById(R.id.dudu_aty_exuser_btn_verificate_new).performClick();
		Host.next(app, 2000);
		((EditText) screen.findViewById(R.id.dudu_aty_exuser_cet_verificate_code_new)).setText(server.salonUsers.codes.get("13700000029"));
		// Confirming the bind is checked three ways below: the session's mobile, the server's user
		// map and the screen finishing.
		screen.findViewById(R.id.dudu_aty_exuser_btn_sure).performClick();
		Host.next(app, 2000);
		assertEquals("手机号已更换", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000029", User.getInstance().getMobile());
		assertTrue(server.salonUsers.users.containsKey("13700000029"));
		assertTrue(screen.isFinishing());
	}
}

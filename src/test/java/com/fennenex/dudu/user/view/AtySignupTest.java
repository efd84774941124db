/*
 * Signs in through AtySignup against StandInServer. A code is requested, 0000 must be refused with
 * the server's toast, and the recorded code then sets the session's mobile. A dialog is shown
 * after sign-in, and the home screen is checked only after its confirm button is clicked.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.home.AtyHomeTab;
import com.fennenex.dudu.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up wall signs a user in with the texted code, then opens the home screen; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class AtySignupTest {

	@Test
	public void signsInWithTheTextedCode() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		AtySignup screen = Robolectric.buildActivity(AtySignup.class).setup().get();
		((EditText) screen.findViewById(R.id.common_login_mobile)).setText("13700000027");
		screen.findViewById(R.id.common_login_send).performClick();
		Host.next(app, 2000);
		((EditText) screen.findViewById(R.id.common_login_code)).setText("0000");
		screen.findViewById(R.id.common_login_submit).performClick();
		Host.next(app, 2000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.common_login_code)).setText(server.salonUsers.codes.get("13700000027"));
		screen.findViewById(R.id.common_login_submit).performClick();
		Host.next(app, 2000);
		assertEquals("13700000027", User.getInstance().getMobile());
		// This is the dialog shown after the sign-in; confirming it is followed by the check that
		// AtyHomeTab was started.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.customized_message_dialog_confirm).performClick();
		assertEquals(AtyHomeTab.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Runs redemption against the balances and pay passwords that StandInServer keeps per phone. The
 * first submit does not redeem at once but starts the pay-password screen for a result; that
 * screen is built from the same intent and the password is typed there. Delivering RESULT_OK back
 * to the exchange screen lets it carry on with the code typed before, and the popup shows the
 * outcome. A fresh screen then runs through refused attempts, and the balance is checked again at
 * the end.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A code is redeemed into the balance once a pay password is set; a wrong code or pay password is refused. */
@RunWith(RobolectricTestRunner.class)
public class AtyExchangeTest {

	@Test
	public void redeemsAfterThePayPasswordIsSet() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000023");
		UserService.getInstance().login("13700000023", server.salonUsers.codes.get("13700000023"));
		AtyExchange screen = Robolectric.buildActivity(AtyExchange.class).setup().get();
		((EditText) screen.findViewById(R.id.exchange_code)).setText("CZ100");
		((EditText) screen.findViewById(R.id.exchange_password)).setText("123456");
		screen.findViewById(R.id.exchange_submit).performClick();

		// The started intent is kept so the setup screen can be built from it and so the result
		// can be returned against it.
		ShadowActivity.IntentForResult toSet = shadowOf(screen).getNextStartedActivityForResult();
		Host.next(app, 1000);
		AtyPayPasswordSet set = Robolectric.buildActivity(AtyPayPasswordSet.class, toSet.intent).setup().get();
		// Entry and confirmation are typed with the keypad helper from AtyPayPasswordSetTest.
		AtyPayPasswordSetTest.type(set, "123456");
		AtyPayPasswordSetTest.type(set, "123456");
		Host.next(app, 2000);
		// The result is delivered only after the password was set, so the exchange screen can go
		// on with the code and password from before.
		shadowOf(screen).receiveResult(toSet.intent, Activity.RESULT_OK, new Intent());
		Host.next(app, 2000);
		// CZ100 credits 100, and the popup's text must agree: 100 stored, balance 100.
		assertEquals(100.0, server.salonAccounts.balances.get("13700000023"), 0);
		PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
		assertEquals("兑换成功，100元已存入账户，余额100元",
				((TextView) dialog.getContentView().findViewById(R.id.exchange_dialog_text)).getText().toString());
		dialog.getContentView().findViewById(R.id.charge_submit).performClick();

		screen = Robolectric.buildActivity(AtyExchange.class).setup().get();
		// Each row is code, pay password, expected toast: an unknown code, a valid code with a
		// wrong password, and CZ100 again now that it has been redeemed.
		String[][] wrong = { { "CZ999", "123456", "兑换码无效" }, { "CZ200", "111111", "支付密码错误" }, { "CZ100", "123456", "该兑换码已使用" } };
		for (String[] w : wrong) {
			((EditText) screen.findViewById(R.id.exchange_code)).setText(w[0]);
			((EditText) screen.findViewById(R.id.exchange_password)).setText(w[1]);
			screen.findViewById(R.id.exchange_submit).performClick();
			Host.next(app, 2000);
			assertEquals(w[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused rows, CZ200 included, changed the balance.
		assertEquals(100.0, server.salonAccounts.balances.get("13700000023"), 0);
	}
}

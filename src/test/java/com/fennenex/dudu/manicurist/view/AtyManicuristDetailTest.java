/*
 * Goes from a manicurist's profile to her detail screen against a StandInServer session. The user
 * signs in with the code the server recorded for the phone. A graded order for manicurist m1 with
 * a review note is added, and then the profile opens for the server's first manicurist. The
 * profile must show two style categories, five styles in the first one, and her name. Tapping the
 * arrow starts the detail screen, and its review list must contain the note.
 */
package com.fennenex.dudu.manicurist.view;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.user.service.UserService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** A manicurist's profile with the styles of the city by category, then the detail with the reviews of her orders. */
@RunWith(RobolectricTestRunner.class)
public class AtyManicuristDetailTest {

	@Test
	public void profileShowsStylesAndReviews() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		// The verify code must be requested first, because login reads it from the server's codes
		// map under the same phone.
		UserService.getInstance().getVerifyCode("13700000021");
		UserService.getInstance().login("13700000021", server.salonUsers.codes.get("13700000021"));
		// Added after login and before any screen is built, so both screens see the order when
		// they load.
		server.salonOrders.orders.add(new JSONObject().put("_id", "o9").put("cellphone", "13700000021").put("status", "GRADED")
				.put("manicurist", "m1").put("styles", new JSONArray().put(new JSONObject().put("name", "法式红")))
				.put("commentInfo", new JSONObject().put("_id", "cm9").put("stars", 1).put("level", 5).put("others", "很细心")
						.put("user", new JSONObject().put("username", "小美"))));

		AtyManicuristDetailWithStyles profile = Robolectric.buildActivity(AtyManicuristDetailWithStyles.class,
				new Intent(app, AtyManicuristDetailWithStyles.class).putExtra("ManicuristVo",
						new ManicuristVo(server.salonManicurists.manicurists.get(0)))).setup().get();
		// Host.next is called here only for its wait; the intent it returns is ignored before the
		// lists are read.
		Host.next(app, 2000);
		assertEquals(2, profile.list.size());
		assertEquals(5, profile.list.get(0).getStyleVoList().size());
		assertEquals("王芳", ((TextView) profile.findViewById(R.id.aty_manicurist_detail_info_tv_name)).getText().toString());

		profile.findViewById(R.id.detail_right_arrow).performClick();
		// The detail screen is built from the intent that the arrow click started.
		AtyManicuristDetail detail = Robolectric.buildActivity(AtyManicuristDetail.class, Host.next(app, 1000)).setup().get();
		Host.next(app, 2000);
		boolean shown = false;
		for (com.fennenex.dudu.order.model.VoOrderEvaluate review : detail.evaluateAllList) {
			// The |= passes the check if any review carries the note, whatever its position in the
			// list.
			shown |= "很细心".equals(review.getNotes());
		}
		assertEquals(true, shown);
	}
}

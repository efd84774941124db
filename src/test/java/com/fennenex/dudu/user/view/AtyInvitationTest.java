/*
 * Checks the invitation screen against StandInServer: the share link must carry the signed-in
 * user's server _id and the friend list starts empty. A plain HTTP request to that link, with a
 * friend's phone added as cellphone, registers the visit on the server; calling onResume makes the
 * screen reload its list, which then holds one row. The SMS button must start an ACTION_SENDTO
 * intent whose sms_body ends with the same link.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.user.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation screen shows the user's link and the friends who came through it, and texts the link. */
@RunWith(RobolectricTestRunner.class)
public class AtyInvitationTest {

	@Test
	public void showsTheLinkAndTheInvitedFriends() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000025");
		UserService.getInstance().login("13700000025", server.salonUsers.codes.get("13700000025"));
		AtyInvitation screen = Robolectric.buildActivity(AtyInvitation.class).setup().get();
		Host.next(app, 2000);
		String link = ((TextView) screen.findViewById(R.id.aty_invitation_share_link)).getText().toString();
		// Only the path and the user's _id are checked, so host and port may differ.
		assertTrue(link, link.contains("/invite?code=" + server.salonUsers.users.get("13700000025").getString("_id")));
		assertEquals(0, ((ListView) screen.findViewById(R.id.aty_invitation_share_listview)).getAdapter().getCount());

		// a friend opens the link
		HttpURLConnection friend = (HttpURLConnection) new URL(link + "&cellphone=13700000026").openConnection();
		// getResponseCode is what sends the request; the visit has to be accepted with 200 before
		// the list is reloaded.
		assertEquals(200, friend.getResponseCode());
		// onResume is called directly so the screen fetches the list again without a full
		// lifecycle pass.
		screen.onResume();
		Host.next(app, 2000);
		ListView list = (ListView) screen.findViewById(R.id.aty_invitation_share_listview);
		assertEquals(1, list.getAdapter().getCount());

		screen.findViewById(R.id.aty_invitation_share_sms).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith(link));
	}
}

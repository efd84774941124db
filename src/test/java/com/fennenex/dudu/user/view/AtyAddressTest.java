/*
 * Exercises the address screen for a user signed in through UserService with the verify code
 * StandInServer holds for that phone. Each test uses its own phone so their saved lists do not
 * mix. Adding goes through the place picker: the add button starts it for a result, then add feeds
 * back a picked place and number and confirms the popup that follows. saved is read again after
 * each wait and follows the server's address list for the phone, with the newest or the default
 * address first.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.view.AtyOrderAddress;
import com.fennenex.dudu.user.service.UserService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.SalonUsers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user's addresses: added from a picked place, set as default, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AtyAddressTest {

	private Application app;
	private StandInServer server;

	/** Signs the phone in and opens its address screen. */
	private AtyAddress open(String phone) throws Exception {
		app = Host.start();
		server = StandInServer.start();
		// Requesting a code first makes the server store one for the phone, which login then reads
		// back.
		UserService.getInstance().getVerifyCode(phone);
		UserService.getInstance().login(phone, server.salonUsers.codes.get(phone));
		AtyAddress screen = Robolectric.buildActivity(AtyAddress.class).setup().get();
		Host.next(app, 2000);
		return screen;
	}

	private void add(AtyAddress screen, ShadowActivity.IntentForResult picker, String place, String number) throws Exception {
		// The same picker request is answered for every add; lat and lng are fixed, since only the
		// text fields are checked.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("add", place)
				.putExtra("addNO", number).putExtra("lat", "39.9").putExtra("lng", "116.4"));
		// The result opens a confirm popup, and its sure button is what sends the address.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.dudu_aty_address_popupwindow_add_sure).performClick();
		Host.next(app, 2000);
	}

	@Test
	public void addressIsAddedMadeDefaultAndDeleted() throws Exception {
		AtyAddress screen = open("13700000002");
		List<JSONObject> saved = SalonUsers.listOf(server.salonUsers.addresses, "13700000002");
		screen.findViewById(R.id.dudu_aty_address_add_btn).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, picker.requestCode);
		add(screen, picker, "国贸\t建国路88号", "A座1001");
		add(screen, picker, "望京\t阜通东大街6号", "2号楼302");
		assertEquals(2, saved.size());
		assertEquals("望京\t阜通东大街6号", saved.get(0).getString("addressInfo"));

		ListView list = (ListView) screen.findViewById(R.id.aty_address_listview);
		// Row 1 holds the older 国贸 address; making it default moves it to the front of the
		// server's list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.dudu_aty_address_item_todefault).performClick();
		Host.next(app, 2000);
		assertEquals("国贸\t建国路88号", saved.get(0).getString("addressInfo"));

		// the user presses the first row and slides it open to its delete button
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.slide_view_holder).performClick();
		Host.next(app, 2000);
		// Deleting the slid-open row leaves one saved address.
		assertEquals(1, saved.size());
	}

	@Test
	public void placeWithoutStreetIsSavedWithoutTheStreetOfTheOneBefore() throws Exception {
		AtyAddress screen = open("13700000041");
		List<JSONObject> saved = SalonUsers.listOf(server.salonUsers.addresses, "13700000041");
		screen.findViewById(R.id.dudu_aty_address_add_btn).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		add(screen, picker, "国贸\t建国路88号", "A座1001");
		add(screen, picker, "望京", "2号楼302");
		// A place without a tab-separated street is saved with the tab and an empty street, not
		// with 建国路88号 from the address before.
		assertEquals("望京\t", saved.get(0).getString("addressInfo"));
		// a place holding a comma is sent as it is, not URL-encoded: its Chinese must reach the server whole
		add(screen, picker, "三里屯\t工体北路8号,太古里", "北区");
		assertEquals("三里屯\t工体北路8号,太古里", saved.get(0).getString("addressInfo"));
	}

	@Test
	public void bookingAddressStepOfADeviceWithoutOneShowsTheFirstSavedAddress() throws Exception {
		AtyAddress screen = open("13700000043");
		screen.findViewById(R.id.dudu_aty_address_add_btn).performClick();
		add(screen, shadowOf(screen).getNextStartedActivityForResult(), "国贸\t建国路88号", "A座1001");
		// Clearing user_order leaves the booking step with no remembered address, so it has to
		// fall back to the first saved one.
		app.getSharedPreferences("user_order", 0).edit().clear().commit();

		AtyOrderAddress step = Robolectric.buildActivity(AtyOrderAddress.class).setup().get();
		Host.next(app, 2000);
		// The part of the place before the tab fills the first line, and the house number fills
		// the second.
		assertEquals("国贸", ((TextView) step.findViewById(R.id.aty_order_address_address1_tv)).getText().toString());
		assertEquals("A座1001", ((TextView) step.findViewById(R.id.aty_order_address_address2_tv)).getText().toString());
	}
}

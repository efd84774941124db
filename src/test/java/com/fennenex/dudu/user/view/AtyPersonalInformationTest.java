/*
 * Exercises AtyPersonalInformation in two ways. The first test runs the pick, crop and save chain
 * through this screen's own image view, its accountEdit field and its save button, then checks the
 * trimmed name, the stored avatar bytes and the key shared by the server and UserManager. The
 * second gives UserManager one name, types another, drives the same activity instance through a
 * lifecycle round trip and expects the typed text to remain.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.model.UserManager;
import com.fennenex.dudu.user.service.UserService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar is changed from a picture picked in the album and cropped, then uploaded with the name. */
@RunWith(RobolectricTestRunner.class)
public class AtyPersonalInformationTest {

	@Test
	public void avatarFromPickedPhotoIsUploaded() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000005");
		UserService.getInstance().login("13700000005", server.salonUsers.codes.get("13700000005"));

		AtyPersonalInformation screen = Robolectric.buildActivity(AtyPersonalInformation.class).setup().get();
		screen.findViewById(R.id.dudu_aty_personal_information_img).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item index 1 is the choice that starts the ACTION_PICK asserted next.
		shadowOf(dialog).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The URI only has to come back as the data of the crop request.
		android.net.Uri photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// accountEdit is reached directly on the screen; the two leading spaces and one trailing
		// space must all be gone from the stored name.
		screen.accountEdit.setText("  小美 ");
		screen.findViewById(R.id.dudu_aty_personal_information_save).performClick();
		Host.next(app, 3000);

		JSONObject user = server.salonUsers.users.get("13700000005");
		assertEquals("小美", user.getString("username"));
		assertTrue(server.salonUsers.avatars.get(user.getString("profileImage")).length > 0);
		// UserManager must hold the key the server assigned, so the session and the server agree
		// after the save.
		assertEquals(user.getString("profileImage"), UserManager.getInstance().getProfileImage());
		assertEquals(app.getString(R.string.personal_information_update_success), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Guards the typed name against being overwritten from the stored profile when the screen
	 * comes back to the front.
	 */
	@Test
	public void typedNameStaysWhileAPhotoIsPicked() throws Exception {
		Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000042");
		UserService.getInstance().login("13700000042", server.salonUsers.codes.get("13700000042"));
		// The stored name differs from the one typed next, so if the screen refilled the field
		// from UserManager on returning, it would show 小美 instead of 小丽.
		UserManager.getInstance().setUsername("小美");

		// The controller is kept so the same activity instance can be driven through the
		// lifecycle.
		ActivityController<AtyPersonalInformation> controller = Robolectric.buildActivity(AtyPersonalInformation.class).setup();
		AtyPersonalInformation screen = controller.get();
		screen.accountEdit.setText("小丽");
		// the album opens over the screen, and the user comes back from it
		controller.pause().stop().restart().start().resume();
		assertEquals("小丽", screen.accountEdit.getText().toString());
	}
}

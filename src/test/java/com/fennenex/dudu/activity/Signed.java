package com.fennenex.dudu.activity;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.utils.UserUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card and pay tests' device: signed in as a user the stand-in server knows, and what its screens show. */
class Signed {

	/** Starts the host, signs the device in as that user (Host.signIn) and puts it in Beijing. */
	static Application in(String phone) throws Exception {
		Application app = Host.start();
		UserUtils.getInstance().setContext(app);
		Host.signIn(phone);
		UserUtils.getInstance().setCurrentCityID("1");
		return app;
	}

	/** Lets the main looper and the network run until the condition holds (10 s at most). */
	static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/** The text of the latest toast, its custom view's texts included. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		String text = ShadowToast.getTextOfLatestToast();
		return toast == null ? "" : text != null && text.length() > 0 ? text : text(toast.getView()).trim();
	}

	/** The text of the dialog showing, or "". */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
	}

	/** The visible texts under a view, joined by spaces. */
	static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			sb.append(((TextView) view).getText()).append(' ');
		}
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

package com.fennenex.dudu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.bean.OrderBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order and review tests do as a user would: waiting, finding, tapping. */
public class OrderWalk {

	/** The tab host on its orders tab. */
	public static ActivityController<FragmentTabPager> ordersTab() throws Exception {
		ActivityController<FragmentTabPager> tabs = Robolectric.buildActivity(FragmentTabPager.class,
				new Intent().putExtra("from", 2)).setup();
		idle(1500);
		return tabs;
	}

	/** Lets the app and the network run for about that long. */
	public static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until a view showing that text (all of it, else a part) is on screen or in the latest dialog, then
	 * returns it.
	 */
	public static View await(Activity activity, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
			for (int exact = 1; exact >= 0; exact--) {
				View found = screen == null ? null : find(screen, text, exact == 1);
				if (found == null) {
					found = find(activity.getWindow().getDecorView(), text, exact == 1);
				}
				if (found != null) {
					return found;
				}
			}
			idle(100);
		}
		throw new AssertionError("not shown: " + text + " in " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
	}

	/** Taps the view, or the nearest one around it that takes taps. */
	public static void tap(View view) {
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static StringBuilder texts(View view, StringBuilder into) {
		if (view instanceof TextView && view.isShown()) {
			into.append(((TextView) view).getText()).append(" | ");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	private static View find(View view, String text, boolean exact) {
		if (view instanceof TextView && view.isShown() && (exact ? ((TextView) view).getText().toString().equals(text)
				: ((TextView) view).getText().toString().contains(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the latest toast the app showed (its own toast layout holds one text). */
	public static String toast() throws Exception {
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle(100);
		}
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("no toast", toast);
		return ((TextView) toast.getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** The position (headers counted) of the listed order with that id, or -1. */
	public static int position(ListView list, String orderId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof OrderBean && orderId.equals(((OrderBean) item).getOrderId())) {
				return i;
			}
		}
		return -1;
	}

	/** The next activity the app starts. */
	public static Intent next(Application app) throws Exception {
		Intent next = Host.next(app, 10000);
		assertNotNull("no activity started", next);
		return next;
	}
}

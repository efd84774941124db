/*
 * Starts the app with 北京 (id 1) as its only and current city and opens FragmentTabPager. It then
 * polls the main looper until at least five laid-out SimpleDraweeViews are in the window. Next it
 * repeatedly reads every image the server logged as requested under static.example/img/ and takes
 * each image's top-left colour. A picture leaves the waiting list once the colour at its centre
 * matches one of those colours. The test fails if fewer than five pictures appear within 100
 * rounds, or if any picture never matches within 50 rounds.
 */
package com.fennenex.dudu.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's pictures (banners, category icons, recommendations) come from the stand-in server through Fresco and
 * show its squares.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePicturesTest {

	@Test
	public void everyPictureShowsTheSquareTheServerServed() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		// The permission and the city, set in the database, in UserUtils and in the static
		// currentCity, are all in place before FragmentTabPager is built, so the activity starts
		// with them.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		((JiaZhengApplication) app).getDatabase().updateCity("[{\"cityid\":\"1\",\"citycode\":\"bj\",\"cityname\":\"北京\"}]");
		UserUtils.getInstance().setCurrentCity("北京");
		UserUtils.getInstance().setCurrentCityID("1");
		JiaZhengApplication.currentCity = "北京";
		FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class, new Intent()).setup().get();
		List<SimpleDraweeView> pictures = new ArrayList<SimpleDraweeView>();
		// Each round advances the main looper's clock by 100 ms and sleeps 50 ms of real time for
		// work off the main thread, then collects from scratch, so views that were removed are not
		// kept; at most 100 rounds.
		for (int i = 0; i < 100 && pictures.size() < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			pictures.clear();
			collect(tabs.getWindow().getDecorView(), pictures);
		}
		assertTrue(pictures.size() >= 5);
		// each picture shows, once fetched and decoded, a square that the server served
		List<SimpleDraweeView> waiting = new ArrayList<SimpleDraweeView>(pictures);
		for (int i = 0; i < 50 && !waiting.isEmpty(); i++) {
			Set<Integer> served = new HashSet<Integer>();
			// The request list is copied before iterating because requests can still arrive while
			// the loop runs; the served set is rebuilt each round, so images fetched later are
			// counted too.
			for (String request : new ArrayList<String>(server.requests)) {
				if (request.startsWith("GET static.example/img/")) {
					served.add(ImageIO.read(new URL("http://" + request.substring(4))).getRGB(0, 0));
				}
			}
			// Iterates over a copy so that removing a matched picture from waiting does not
			// disturb the loop.
			for (SimpleDraweeView picture : new ArrayList<SimpleDraweeView>(waiting)) {
				if (served.contains(centre(picture))) {
					waiting.remove(picture);
				}
			}
			Thread.sleep(100);
		}
		assertTrue(waiting.size() + " pictures without the server's square", waiting.isEmpty());
	}

	/** The colour in the middle of the picture, drawn again after its fade-in, as the screen would. */
	private int centre(SimpleDraweeView picture) throws Exception {
		// The first draw starts the drawee's fade-in, 400 ms of looper time lets it run out, and
		// the second draw over the same bitmap holds the final image; for a 300×200 view the pixel
		// read is (150, 100), as ARGB.
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		picture.draw(new Canvas(bitmap));
		return bitmap.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	private void collect(View view, List<SimpleDraweeView> found) {
		// Drawees with zero width are not yet laid out and are skipped; the walk is depth-first in
		// child order.
		if (view instanceof SimpleDraweeView && view.getWidth() > 0) {
			found.add((SimpleDraweeView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}
}

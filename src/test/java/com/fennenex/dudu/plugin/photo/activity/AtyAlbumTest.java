/*
 * Shows the album's grid built from pictures placed in the media store, then picks one of them.
 * Device.pictures puts in two pictures. The second one is toggled on, and the first is toggled on
 * and then off again, so PhotoSelection holds one image and the button reads "完成(1/4)". Tapping
 * the button then opens the order review screen.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The album shows the pictures of the device's media store; the picked ones go back to the review. */
@RunWith(RobolectricTestRunner.class)
public class AtyAlbumTest {

	@Test
	public void picturesFromMediaStoreArePicked() throws Exception {
		Application app = Host.start();
		// The pictures must be in the media store before the album is built, because the grid is
		// filled when the screen is set up.
		Device.pictures(app);
		AtyAlbum album = Robolectric.buildActivity(AtyAlbum.class).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(2, grid.getAdapter().getCount());

		// getView is called with no view to reuse, so each call creates a new row view.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.toggle_button).performClick();
		android.view.View first = grid.getAdapter().getView(0, null, grid);
		// Two clicks on the same toggle select the first picture and then unselect it.
		first.findViewById(R.id.toggle_button).performClick();
		first.findViewById(R.id.toggle_button).performClick();
		// PhotoSelection.selectedImages is static, so the count is whatever is left after the
		// three clicks.
		assertEquals(1, PhotoSelection.selectedImages.size());
		assertEquals("完成(1/4)", ((android.widget.Button) album.findViewById(R.id.ok_button)).getText().toString());

		album.findViewById(R.id.ok_button).performClick();
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(AtyOrderEvaluate.class.getName(), next.getComponent().getClassName());
	}
}

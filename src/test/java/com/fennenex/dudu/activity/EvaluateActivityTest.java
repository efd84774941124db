/*
 * Exercises order reviews under Robolectric against StandInServer, signed in as 13800000000. The
 * main test walks from the order detail through EvaluateActivity, the photo picker, the additional
 * review and the worker's review list, using the OrderWalk helpers await, tap, next and idle. It
 * then checks what the server recorded in the order's review JSON. Other tests cover a missing
 * star rating, the worker's review count, opening the additional review by order id, half stars in
 * JZRatingBar and uploading two pictures that share a file name.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CommentBean;
import com.fennenex.dudu.manager.EvaluateImageManager;
import com.fennenex.dudu.views.JZRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import java.net.URL;


import org.wuba.photolib.util.ImageItem;

import standin.Orders;
import standin.StandInServer;

import static com.fennenex.dudu.OrderWalk.await;
import static com.fennenex.dudu.OrderWalk.idle;
import static com.fennenex.dudu.OrderWalk.next;
import static com.fennenex.dudu.OrderWalk.tap;
import static com.fennenex.dudu.OrderWalk.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews of a finished order: stars, tags, text and photos from the device, the additional review, the list. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.signIn("13800000000");
	}

	@Test
	public void finishedOrderIsReviewedWithPhotosThenAppendedAndListed() throws Exception {
		// Runs before the picker is opened twice below; the second uploaded image is checked pixel
		// by pixel further down.
		Device.pictures(app);
		JSONObject order = toReview();
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				OrderDetailActivity.getIntent(app, order.getString("orderid"))).setup().get();
		tap(await(detail, "评价"));
		Intent toEvaluate = next(app);
		assertEquals(EvaluateActivity.class.getName(), toEvaluate.getComponent().getClassName());
		Activity evaluate = Robolectric.buildActivity(EvaluateActivity.class, toEvaluate).setup().get();
		await(evaluate, "李阿姨");
		((RatingBar) evaluate.findViewById(R.id.rate_bar)).setRating(5);
		((CheckBox) await(evaluate, "准时到达")).setChecked(true);
		((CheckBox) await(evaluate, "打扫干净")).setChecked(true);
		((EditText) evaluate.findViewById(R.id.comment_text)).setText("阿姨很仔细");
		// Two rounds: each taps the clickable view inside the grid's last cell and then builds the
		// picker activity that the tap started. The review sent below must carry two images.
		for (int i = 0; i < 2; i++) {
			GridView photos = (GridView) evaluate.findViewById(R.id.gv_evaluate_img);
			// getView renders the cell afresh with a null convertView; clickable digs out the view
			// inside it that has a listener.
			tap(clickable(photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos)));
			Robolectric.buildActivity(org.wuba.photolib.activity.PhotoChooseDialogActivity.class, next(app)).setup();
		}
		evaluate.findViewById(R.id.sure_button).performClick();
		await(evaluate, "服务评论成功！");
		tap(await(evaluate, "关闭"));

		// The review is read from the same order JSON that toReview returned, so these assertions
		// rely on the server updating that object in place.
		JSONObject review = order.getJSONObject("review");
		assertEquals(5, review.getInt("score"));
		// The tags must keep the order in which they were checked.
		assertEquals("[\"准时到达\",\"打扫干净\"]", review.getJSONArray("tags").toString());
		assertEquals(2, review.getJSONArray("images").length());
		InputStream uploaded = new URL(review.getJSONArray("images").getJSONObject(1).getString("img")).openStream();
		// The alpha byte is masked off with 0xffffff before the first pixel's colour is compared.
		assertEquals(0x3366cc, ImageIO.read(uploaded).getRGB(0, 0) & 0xffffff);

		// Closing the success dialog must start OrderDetailActivity again, which is rebuilt here
		// to show the new text.
		Intent back = next(app);
		assertEquals(OrderDetailActivity.class.getName(), back.getComponent().getClassName());
		detail = Robolectric.buildActivity(OrderDetailActivity.class, back).setup().get();
		await(detail, "阿姨很仔细");
		tap(await(detail, "追加评论"));
		Activity append = Robolectric.buildActivity(AdditionalEvaluateActivity.class, next(app)).setup().get();
		// with this review the worker has more than five: her card links to them
		tap(await(append, "查看全部 >"));
		Intent reviewsOfWorker = next(app);
		((EditText) append.findViewById(R.id.comment_text)).setText("一周后地板依然干净");
		append.findViewById(R.id.sure_button).performClick();
		// idle(2000) gives the request time to reach the server before appenddesc is read.
		idle(2000);
		assertEquals("一周后地板依然干净", review.getString("appenddesc"));

		Activity list = Robolectric.buildActivity(EvaluateListActivity.class, reviewsOfWorker).setup().get();
		await(list, "阿姨很仔细");
		ListView reviews = (ListView) list.findViewById(R.id.evaluate_list);
		// The first item after the header rows must be this review, with both images and the
		// appended text.
		CommentBean listed = (CommentBean) reviews.getItemAtPosition(reviews.getHeaderViewsCount());
		assertEquals(2, listed.getImginfo().size());
		assertEquals("一周后地板依然干净", listed.getAddComment());
	}

	@Test
	public void reviewWithoutStarsIsNotSent() throws Exception {
		JSONObject order = toReview();
		Intent intent = new Intent(app, EvaluateActivity.class).putExtra("orderid", order.getString("orderid"));
		Activity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		await(evaluate, "李阿姨");
		// Stars are never set, so the click must be refused by a toast; after a further idle the
		// order still has no review key.
		idle(500);
		((EditText) evaluate.findViewById(R.id.comment_text)).setText("还行");
		evaluate.findViewById(R.id.sure_button).performClick();
		assertEquals("请选择评价星级", toast());
		idle(500);
		assertFalse(order.has("review"));
	}

	@Test
	public void workerWithFiveReviewsLinksToThem() throws Exception {
		// 张师傅, whom no other test reviews, gets five reviews from an earlier customer
		Orders orders = StandInServer.start().orders;
		String other = StandInServer.start().users.add("13700000100", "老顾客").getString("uid");
		for (int i = 0; i < 5; i++) {
			// Each of the five orders finished 40 to 44 days back (86400000 ms per day), was
			// served by 张师傅 and carries a score-5 review.
			orders.add(other, 5, "家电清洗", Orders.FINISHED, "西城区金融街 9 号", System.currentTimeMillis() - (40 + i) * 86400000L, "99")
					.put("worker", "张师傅").put("review", new JSONObject().put("commentid", "z" + i).put("score", 5).put("desc", "好")
					.put("tags", new JSONArray()).put("images", new JSONArray()).put("anonymous", 0)
					.put("createtime", "2026-01-0" + (i + 1) + " 10:00:00").put("mobile", "13700000100"));
		}
		// Keeps the last order of user 10001 served by 张师傅. Its page must count the five reviews
		// and show the comment area.
		String served = null;
		for (JSONObject order : orders.orders) {
			served = order.getString("uid").equals("10001") && order.optString("worker").equals("张师傅") ? order.getString("orderid") : served;
		}
		Intent intent = new Intent(app, EvaluateActivity.class).putExtra("orderid", served);
		Activity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		await(evaluate, "(5人评价)");
		assertEquals(View.VISIBLE, evaluate.findViewById(R.id.lay_comment).getVisibility());
	}

	@Test
	public void additionalReviewOpenedByOrderIdAloneShowsTheReview() throws Exception {
		// Finished order with commentstate 2 and a review already attached. Only orderid is
		// passed, so the review text has to come from the order id alone.
		JSONObject order = StandInServer.start().orders.add("10001", 1, "日常保洁", Orders.FINISHED, "西城区金融街 9 号",
				System.currentTimeMillis() - 3 * 86400000L, "70").put("commentstate", 2).put("worker", "李阿姨").put("workermobile", "13700000001")
				.put("review", new JSONObject().put("commentid", "r1").put("score", 4).put("desc", "窗户擦得很亮")
						.put("tags", new JSONArray()).put("images", new JSONArray()).put("anonymous", 0)
						.put("createtime", "2026-01-01 10:00:00").put("mobile", "13800000000"));
		Intent intent = new Intent(app, AdditionalEvaluateActivity.class).putExtra("orderid", order.getString("orderid"));
		Activity append = Robolectric.buildActivity(AdditionalEvaluateActivity.class, intent).setup().get();
		await(append, "窗户擦得很亮");
	}

	@Test
	public void starsWithTenthsRoundUpToAHalfStar() {
		JZRatingBar stars = new JZRatingBar(app);
		// With 3.3, stars three, four and five (children 2, 3 and 4) must be full, half and grey.
		stars.setviews(app, 6, 3.3);
		assertEquals(R.drawable.rate, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ratehalf, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.rategrey, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void twoPicturesWithOneFileNameAreBothUploaded() throws Exception {
		EvaluateImageManager pictures = new EvaluateImageManager(app);
		// Both files are named photo.png but sit in different folders and hold different bytes
		// (the folder name). Both must still appear in getImageData.
		for (String folder : new String[] {"DCIM", "Download"}) {
			File picture = new File(app.getFilesDir(), folder + "/photo.png");
			picture.getParentFile().mkdirs();
			Files.write(picture.toPath(), folder.getBytes("UTF-8"));
			ImageItem item = new ImageItem();
			item.setImagePath(picture.getPath());
			pictures.getList().add(item);
		}
		// The one-element array lets the anonymous callback store a result that the test can read.
		final boolean[] uploaded = new boolean[1];
		pictures.updataImage(new EvaluateImageManager.loadCallback() {
			@Override
			public void UploadCallback(boolean isSuccess) {
				uploaded[0] = isSuccess;
			}
		});
		idle(2000);
		assertTrue(uploaded[0]);
		assertEquals(2, new JSONArray(pictures.getImageData()).length());
	}

	/** A finished cleaning order of the user that waits for its review. */
	private static JSONObject toReview() throws Exception {
		for (JSONObject order : StandInServer.start().orders.orders) {
			if (order.getString("uid").equals("10001") && order.getInt("commentstate") == 1 && order.getInt("type") == 1) {
				return order;
			}
		}
		throw new AssertionError("no order to review");
	}

	/**
	 * Depth-first search for the view itself or the first descendant that has a click listener;
	 * returns null when there is none.
	 */
	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

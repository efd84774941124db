/*
 * Shows the manicurists that come with an order in the launching intent, and offers a second
 * manicurist list that starts empty and whose container is hidden when the screen is built.
 * onCreate reads both intent extras, then binds the views, then either fills the upper list or
 * shows the empty layout, and only then starts LoadManicuristsTask. The inner ManicuristAdapter
 * turns each ManicuristInfo into a row with distance, order count, rating and tag labels.
 * fitListViewHeight resizes the upper list to the summed height of its rows. The title bar's left
 * button returns to AtyWorkDetail.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ManicuristListAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.layout.ItemLayoutHolder;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.manicurist.model.Manicurist;
import com.fennenex.dudu.order.model.ManicuristInfo;
import com.fennenex.dudu.order.model.Order;

import java.util.ArrayList;
import java.util.List;

public class AtyOrderManicurist extends AtyMyActivity {

	private ListView orderListView = null;
	ListView manicuristListView = null;
	
	ManicuristAdapter orderAdapter;

	ManicuristListAdapter listAdapter;

	/**
	 * Both stay null when the intent has no extras, and that leads onCreate to the empty layout.
	 */
	Order order = null;
	ArrayList<ManicuristInfo> manicuristsData = null;
	/**
	 * Starts as an empty list and is the backing data given to listAdapter in bindViews.
	 */
	List<Manicurist> manicurists = new ArrayList<Manicurist>();
	int selectedIndex = -1;

	private RelativeLayout detailLayout;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews must run after this call, because it looks up views in the layout set here.
		super.createWithTitle(savedInstanceState, R.layout.dudu_aty_order_manicurit);
		setTitleText(getResources().getString(R.string.works_order_title));
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			order = (Order)intent.getExtras().getSerializable("order");
			// The extra key is "manicuritsList", spelled as written here, and the unchecked cast
			// assumes the sender put an ArrayList of ManicuristInfo under it.
			manicuristsData = (ArrayList<ManicuristInfo>)intent.getExtras().getSerializable("manicuritsList");
		}
		
		bindViews();
		
		// The list is resized only when it has at least one row, so fitListViewHeight is never run
		// on an empty adapter from here.
		if(manicuristsData != null && manicuristsData.size() > 0) {
			detailLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			orderAdapter = new ManicuristAdapter(this, manicuristsData);
			orderListView.setAdapter(orderAdapter);
			fitListViewHeight(orderListView);
		}else{
			detailLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		// This call runs after the visibility choice, so the task starts whether or not any order
		// data arrived.
		startInitTask();
	}
	
	/**
	 * start the task to init data
	 */
	private void startInitTask() {
		new LoadManicuristsTask(this, this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void bindViews() {

		detailLayout = (RelativeLayout) findViewById(R.id.dudu_aty_order_manicurit_datell);
		emptyLayout = (LinearLayout) findViewById(R.id.dudu_aty_order_manicurit_empty);
		LinearLayout submitLayout = (LinearLayout) findViewById(R.id.aty_order_manicurit_btn_ll);
		TextView goPayView = (TextView) findViewById(R.id.dudu_aty_order_manicurit_empty_back_tv);
		orderListView = (ListView) findViewById(R.id.listview1);
		manicuristListView = (ListView) findViewById(R.id.listview2);
		
		listAdapter = new ManicuristListAdapter(this, manicurists);
		manicuristListView.setAdapter(listAdapter);
		// The container of the second list is hidden from the start, even though its adapter is
		// already set.
		findViewById(R.id.listview2_c).setVisibility(View.GONE);
		
		// underline the text
		goPayView.getPaint().setFlags(8);

		// A cache colour hint of 0 is transparent, so the list background stays visible while the
		// list scrolls.
		orderListView.setCacheColorHint(0);
		manicuristListView.setCacheColorHint(0);
		// --------------------set listener------------------------------------
		goPayView.setOnClickListener(clickListener);
		submitLayout.setOnClickListener(clickListener);

		orderListView.setOnItemClickListener(new OrderItemClickListener(this));
		manicuristListView.setOnItemClickListener(new ManicuristItemClickListener(this));
	}

	@Override
	public void leftBtnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AtyWorkDetail.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if AtyWorkDetail is already in the task, the activities
		// above it are finished and that instance is brought forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new BackClickListener(this);

	final class ManicuristAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<ManicuristInfo> orders;

		public ManicuristAdapter(Context context, ArrayList<ManicuristInfo> orders) {
			this.orders = orders;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			// A null list counts as zero rows, so the ListView asks for no views.
			return orders == null ? 0 : orders.size();
		}

		@Override
		public final Object getItem(int position) {
			return getManicuristAt(position);
		}

		private ManicuristInfo getManicuristAt(int position) {
			ManicuristInfo user = orders.get(position);
			return user;
		}

		@Override
		public final long getItemId(int position) {
			// The row position is used as its id, so ids are only stable while the list is
			// unchanged.
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			final ManicuristInfo manicurist = getManicuristAt(position);
			ManicuristViewHolder holder;
			// A new row is inflated and its child views are looked up once, then stored as the
			// row's tag. Recycled rows reuse that holder and skip the findViewById calls.
			if (convertView == null) {
				holder = new ManicuristViewHolder();
				convertView = inflater.inflate(R.layout.dudu_aty_order_manicurit_list_item, null);

				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_img_head);
				holder.arrowLayout = (LinearLayout) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_order_arrow_ll);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_tv_name);
				holder.distanceText = (TextView) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_distance);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_order_amount);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_ratingbar);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_ll);
				holder.tagsLayout = (LinearLayout) convertView
						.findViewById(R.id.dudu_aty_order_manicurit_ll_tags);
				
				convertView.setTag(holder);
			} else {
				holder = (ManicuristViewHolder) convertView.getTag();
			}

			// The avatar value is appended directly to a fixed URL prefix, so it must already
			// contain any leading path separator.
			String strurl = "http://api.salon.example/images/mid" + manicurist.getAvatar();
			MyApplication.imageLoader.displayImage(strurl, holder.avatar, MyApplication.displayOptions,
					MyApplication.loadingListener);

			holder.nameText.setText(manicurist.getName());
			// Distance is treated as metres. Values strictly between 0 and 1000 show as whole
			// metres, so 350 shows "350" plus the metres string. Other values go to the kilometre
			// branch: 2500 shows "2" (truncated), 1000 shows "1", and 0 or a negative value shows
			// "0".
			if (manicurist.getDistance() > 0 && manicurist.getDistance() < 1000) {
				holder.distanceText.setText(String.valueOf((int) manicurist
						.getDistance()) + getResources().getString(R.string.meters));
			} else {
				// Only a distance above 1,000,000 gets the far-away string. For example, 1,500,000
				// / 1000 = 1500, which is above 1000.
				if ((manicurist.getDistance() / 1000) > 1000) {
					holder.distanceText.setText(getResources().getString(
							R.string.kilometers_faraway));
				} else {
					holder.distanceText
							.setText(String.valueOf((int) (manicurist.getDistance() / 1000))
									+ getResources().getString(
											R.string.kilometers));
				}
			}
			holder.amountText
					.setText(String.format(getResources().getString(
							R.string.works_order_manicurist_order_amount), String
							.valueOf((int) manicurist.getOrderAmount())));
			holder.ratingBar.setRating(manicurist.getRating());
			holder.itemLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (manicurist.getTags() != null && manicurist.getTags().length > 0) {
				holder.tagsLayout.removeAllViews();
				String tags[] = manicurist.getTags();
				// ItemLayoutHolder.layoutParams is a static field, so the same params object gets
				// these margins on every call and is passed to every tag view.
				LinearLayout.LayoutParams param = ItemLayoutHolder.layoutParams;
				param.setMargins(0, 4, 15, 4);
				for (int i = 0; i < tags.length; i++) {
					// Empty tag strings are skipped, so a row can show fewer labels than the array
					// length.
					if(!StringUtils.isEmpty(tags[i])) {
						TextView txtView = new TextView(AtyOrderManicurist.this);
						txtView.setText(tags[i]);
						txtView.setTextColor(getResources().getColor(
								R.color.light_orange));
						txtView.setTextSize(12);
						txtView.setPadding(6, 6, 6, 6);
						txtView.setSingleLine();
						txtView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						txtView.setLines(1);
						txtView.setBackgroundResource(R.drawable.dudu_shape_button_orange_bg_normal);
						txtView.setGravity(Gravity.CENTER_VERTICAL);
						holder.tagsLayout.addView(txtView,param);
					}
				}			
			}
			
			// Stores the row position on the arrow view so a click listener can read it back with
			// getTag.
			holder.arrowLayout.setTag(position);
			holder.arrowLayout.setOnClickListener(new ArrowClickListener(this));
			return convertView;
		}

	}

	public final class ManicuristViewHolder {
		public CircleImageView avatar;
		public LinearLayout arrowLayout;
		public TextView nameText;
		public TextView distanceText;
		public TextView amountText;
		public RatingBar ratingBar;
		public RelativeLayout itemLayout;
		public LinearLayout tagsLayout;
	}

	/**
	 * Sizes the list to its full content height so it does not scroll on its own. Each row is
	 * built fresh with a null convertView and measured with unspecified constraints, then divider
	 * gaps are added between rows. For example, three rows of 100 px with a 2 px divider give 300
	 * + 2 × 2 = 304.
	 */
	public static void fitListViewHeight(ListView listView) {
		int totalHeight = 0;

		ListAdapter adapter = listView.getAdapter();

		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				// measure(0, 0) passes an unspecified measure spec in both directions, so each row
				// reports its natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams layoutParams = listView
					.getLayoutParams();
			layoutParams.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(layoutParams);
		}
	}
}

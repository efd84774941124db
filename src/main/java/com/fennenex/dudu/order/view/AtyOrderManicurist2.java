/*
 * Lets the user pick a manicurist for an order from two lists and hands the choice back to the
 * calling screen. onCreate reads the order parameters, the candidate list and any earlier choice
 * from the intent, fills the first list, then requests frequently used manicurists for the second
 * list. Both adapters read the shared selectedIndex code and each item's checked flag to decide
 * which row shows the selected arrow. Tapping an eligible row stores selectedManicurst and closes
 * the screen, and the overridden finish() returns that value as the activity result.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.base.view.util.MyLayoutParams;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.manicurist.view.AtyManicuristDetail;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择美甲师列表界面
 *
 */
public class AtyOrderManicurist2 extends AtyMyActivity {
	private ListView listView = null;
	/**
	 * Second list, filled from the frequent-manicurist request; its container stays hidden until
	 * that request returns at least one item.
	 */
	ListView listView2=null;
	/**
	 * Order parameters from the "order" extra; the frequent request takes its query values from it
	 * and the confirm screen receives it.
	 */
	OrderParamsVo ov = null;
	//订单列表中的美甲师
	ArrayList<TimeSheetManicuritVo> myList = null;
	//订单列表中的美甲师的最近下单的美甲师
	List<ManicuristVo> list2=new ArrayList<ManicuristVo>();
	private ListViewAdapter myAdapter;
	List2Adapter adapter2;
	//订单列表中被选择的美甲师，包括最近下单的美甲师
	//标记位置
	int selected = -1;
	/**
	 * Selection code shared by both adapters: (position+1)*10 for a first-list row,
	 * (position+1)*10+1 for a second-list row, -1 for none. For example, the third row of the
	 * second list gives 31. While it is -1, rows fall back to each item's checked flag.
	 */
	private int selectedIndex=-1;
	/**
	 * The choice handed back by finish(). It may start as the value passed in from the previous
	 * screen, and second-list rows are converted into this type.
	 */
	TimeSheetManicuritVo selectedManicurst;
	private RelativeLayout dataView;
	private LinearLayout nullDataView;
	String shopAddress;

	/**
	 * Only changes the heading above the first list, to shop manicurists or nearby manicurists.
	 */
	private boolean isShopService = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_manicurit2, false);
		setTitle(getString(R.string.home_tab_manicurist));
		registerBackEvent();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			ov = (OrderParamsVo) intent.getExtras().getSerializable("order");
			myList = (ArrayList<TimeSheetManicuritVo>) intent.getExtras().getSerializable("manicuritsList");
			isShopService = intent.getBooleanExtra("isShopService", false);
			shopAddress = intent.getStringExtra("shopAddress");
			Serializable selectedSerializable=intent.getSerializableExtra("TimeSheetManicuritVo");
			if (selectedSerializable!=null){
				selectedManicurst=(TimeSheetManicuritVo)selectedSerializable;
			}
		}

		// Must run before the data branch below, because it assigns dataView, nullDataView and
		// listView and creates adapter2, which the request callback later notifies.
		initView();

		if (myList != null && myList.size() > 0) {
			dataView.setVisibility(View.VISIBLE);
			nullDataView.setVisibility(View.GONE);
			// Marks the passed-in manicurist in myList before the adapter draws it for the first
			// time.
			initSelectedManicurst();
			myAdapter = new ListViewAdapter(AtyOrderManicurist2.this, myList);
			listView.setAdapter(myAdapter);
			// Recomputed after the adapter is set, since the height comes from measuring every
			// row.
			setListViewHeightBasedOnChildren(listView);
		} else {
			dataView.setVisibility(View.GONE);
			nullDataView.setVisibility(View.VISIBLE);
		}
		// Runs whether or not the first list had data, so the second list can still appear on the
		// empty screen.
		getFrequentManicurist();
	}

	@Override
	public void finish() {
		// Every exit, including back and the empty-view link, returns selectedManicurst under
		// "TimeSheetManicuritVo". The extra is null when nothing was chosen or passed in, and the
		// result code is the value of R.id.style_manicurist.
		Intent intent=new Intent();
		intent.putExtra("TimeSheetManicuritVo", selectedManicurst);
		setResult(R.id.style_manicurist, intent);
		super.finish();
	}

	void getFrequentManicurist() {
		new HttpTask(this, true) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// The query carries the city, the chosen styles and additions, the location and
				// the start date and time from ov.
				addQueryString("city", MyApplication.CITY_CODE);
				addQueryString("style_ids", ov.getStyleIds());
				addQueryString("addition_ids", ov.getChoosedAdditionIds());
				addQueryString("latitude", ov.getLatitude());
				addQueryString("longitude", ov.getLongitude());
				addQueryString("date", ov.getStartDate());
				addQueryString("time", ov.getStartTime());

				setUrl(MyApplication.BASE_URL_API + "/user/orders/frequentManicurists");
			}
			
			@Override
			public List<ManicuristVo> onParseJson(String jsonContent) {
				return ManicuristVo.parseToManicuristList(jsonContent);
			}
			
			@Override
			protected void onPostExecute(Object manicurstVoList) {
				super.onPostExecute(manicurstVoList);
				// Checks that the result is a List before the unchecked cast; any other result
				// leaves the second list hidden.
				if (manicurstVoList!=null&&manicurstVoList instanceof List<?>){
					@SuppressWarnings("unchecked")
					List<ManicuristVo> manicurists=(List<ManicuristVo>)manicurstVoList;
					if (manicurists!=null&&manicurists.size()>0){
						list2.addAll(manicurists);
						// Second call of the marking step: if the passed-in id was not found in
						// myList, it can now be matched in list2.
						initSelectedManicurst();
						adapter2.notifyDataSetChanged();
						// The height is recomputed after the data changes, otherwise the list
						// would keep the height it had with no rows.
						setListViewHeightBasedOnChildren(listView2);
						findViewById(R.id.listview2_c).setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	/**
	 * Set once a match is marked, so the marking happens at most once across the two calls from
	 * onCreate and the request callback.
	 */
	private boolean initSelectedManicurstFinished=false;
	void initSelectedManicurst(){
		/**
		 * 判断选中的美甲师是否要在这个界面做标记
		 * selectedManicurst不为空说明是从预约时间界面传过来的数据，是有可能下单的美甲师数据被传了过来，
		 * 所以要在这个界面做标记
		 */
		if (initSelectedManicurstFinished||selectedManicurst==null){
			return;
		}
		/*
		在订单列表的美甲师中标记
		 */
		if (myList!=null&&myList.size()>0){
			// myList is searched before list2, comparing mid with mid. If the id is in both lists,
			// only the first-list row is marked. The flag stays false when nothing matches, so the
			// later call can still search list2.
			for (TimeSheetManicuritVo timeSheetManicuritVo:myList) {
				if (timeSheetManicuritVo.getMid().equals(selectedManicurst.getMid())){
					timeSheetManicuritVo.setChecked(true);
					initSelectedManicurstFinished=true;
					return;
				}
			}
		}
		if (list2!=null&&list2.size()>0){
			for (ManicuristVo manicuristVo:list2) {
				// Second-list items expose their id as getId(), which is compared with the
				// passed-in mid.
				if (manicuristVo.getId().equals(selectedManicurst.getMid())){
					manicuristVo.setChecked(true);
					initSelectedManicurstFinished=true;
					break;
				}
			}
		}
	}
	//初始化控件，设置监听事件
	private void initView() {
		dataView = (RelativeLayout) findViewById(R.id.dudu_aty_order_manicurit_datell);
		nullDataView = (LinearLayout) findViewById(R.id.dudu_aty_order_manicurit_empty);
		TextView tv = (TextView) findViewById(R.id.dudu_aty_order_manicurit_empty_back_tv);
		listView = (ListView) findViewById(R.id.listview1);
		listView2 = (ListView)findViewById(R.id.listview2);
		adapter2=new List2Adapter(AtyOrderManicurist2.this, list2);
		listView2.setAdapter(adapter2);
		// Hidden here and shown only by the request callback once it has data.
		findViewById(R.id.listview2_c).setVisibility(View.GONE);
		// 下划线实现
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// A cache color hint of 0 keeps the transparent row backgrounds from being painted over
		// while scrolling.
		listView.setCacheColorHint(0);
		listView2.setCacheColorHint(0);

		// Only the empty-view link gets the shared click listener here.
		tv.setOnClickListener(onClickListener);

		if (isShopService) {
			((TextView) findViewById(R.id.tv_manicurist_used)).setText("门店美甲师");
		} else {
			((TextView) findViewById(R.id.tv_manicurist_used)).setText("附近美甲师");
		}
		/**
		 * 设置listview项点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index into myList; the confirm-button branch of onClickListener reads it later.
				selected = position;
				if (selected >= 0) {
					// First-list code, e.g. row 0 gives 10. A repeated code would clear the
					// selection, but finish() follows immediately.
					refreshListView((position+1)*10);
					// The myList item itself becomes the result, so any checked flag set on it
					// travels back too.
					selectedManicurst=myList.get(selected);
					finish();
				} else {
					ToastUtil.showShort(AtyOrderManicurist2.this, getResources()
							.getString(R.string.works_order_manicurist_null_info));
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ManicuristVo mv = list2.get(position);
				// An unavailable manicurist only shows the server-given reason; the screen stays
				// open and the selection is unchanged.
				if(!mv.isAvailable()) {
					Toast.makeText(getApplicationContext(), mv.getNot_available_reason(), 1000).show();
				}else {
					// Builds a fresh result object carrying only the id, name and profile image;
					// its other fields keep their defaults.
					selectedManicurst=new TimeSheetManicuritVo();
					selectedManicurst.setMid(mv.getId());
					selectedManicurst.setUserName(mv.getmName());
					selectedManicurst.setProfileImage(mv.getmProfileImage());
					// The +1 separates this list from the first, e.g. row 0 gives 11 rather than
					// 10.
					refreshListView((position+1)*10+1);
					finish();;
				}
			}
		});
	}

	//刷新选择  再次选择同一项时取消选择，并刷新两个列表的选择箭头
	void refreshListView(int type){
		// Choosing the same code again resets to -1, which hands the arrows back to the items'
		// checked flags.
		if (type==selectedIndex){
			selectedIndex=-1;
		}else {
			selectedIndex=type;
		}
		// Both adapters redraw, because clearing an arrow in one list depends on a code set from
		// the other.
		adapter2.notifyDataSetChanged();
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.aty_order_manicurit_btn_ll:
					// Uses the first-list index. It saves the style and addition ids under
					// "user_order" and opens the confirm screen with the order and isInit set to
					// true.
					if (selected >= 0) {
						TimeSheetManicuritVo selManicuristVo = myList.get(selected);

						ov.setTimeSheetManicuritVo(selManicuristVo);
						ov.setDistance(String.valueOf(selManicuristVo.getDistance()));

						SharedPreferences sp = MyApplication.APP_CTX.getSharedPreferences("user_order", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("style_ids", ov.getStyleIds());
						editor.putString("style_addition_ids", ov.getChoosedAdditionIds());
						// commit() writes synchronously, so the values are stored before the next
						// screen starts.
						editor.commit();

						Intent intent = new Intent();
						intent.setClass(AtyOrderManicurist2.this, AtyOrderConfirm.class);
						intent.putExtra("order", ov);
						intent.putExtra("isInit", true);

						startActivity(intent);
					} else {
						ToastUtil.showShort(AtyOrderManicurist2.this, getResources()
								.getString(R.string.works_order_manicurist_null_info));
					}
					break;

				case R.id.dudu_aty_order_manicurit_empty_back_tv:
					finish();
					break;

			}
		}
	};

	class ListViewAdapter extends BaseAdapter {
		private ArrayList<TimeSheetManicuritVo> mList;
		private LayoutInflater mInflater;
		private int tag;

		public ListViewAdapter(Context context, ArrayList<TimeSheetManicuritVo> list) {
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of failing.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public TimeSheetManicuritVo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final TimeSheetManicuritVo vo = getItem(position);
			ViewHolder holder = null;

			// A new row is inflated only when none is recycled; a recycled row brings its holder
			// back through the view tag.
			if (view == null)
			{
				holder = new ViewHolder();

				view = mInflater.inflate(R.layout.dudu_aty_order_manicurit_list_item_selectable, null);

				holder.imgHead = (com.fennenex.dudu.base.view.imageview.CircleImageView) view.findViewById(R.id.dudu_aty_order_manicurit_img_head);

				holder.imgArrow = (ImageView) view.findViewById(R.id.dudu_aty_order_manicurit_order_arrow_ll);
				holder.tvName = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_tv_name);
				holder.tvDistance = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_distance);
				holder.tvAmount = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_order_amount);
				holder.ratingbar = (RatingBar) view.findViewById(R.id.dudu_aty_order_manicurit_ratingbar);
				holder.orderManicuritsItem = (RelativeLayout) view.findViewById(R.id.dudu_aty_order_manicurit_ll);
				holder.orderManicuristTagItem = (LinearLayout) view.findViewById(R.id.dudu_aty_order_manicurit_ll_tags);
				holder.shopAddress = (TextView) view.findViewById(R.id.manicurist_address);
				view.setTag(holder);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}

			// The arrow is green either when no code is set and the item is checked, or when the
			// code equals (position+1)*10, e.g. position 1 with code 20.
			if (selectedIndex==-1&&vo.isChecked()||selectedIndex!=-1&&(position+1)*10==selectedIndex){
				holder.imgArrow.setImageResource(R.drawable.rb_green_on);
			}else {
				holder.imgArrow.setImageResource(R.drawable.rb_red_off);
			}

			String avatarUrl = MyApplication.BASE_IMAGE_MID_URL + vo.getProfileImage();

			MyApplication.imageLoader.displayImage(avatarUrl, holder.imgHead, MyApplication.imageOptions, MyApplication.animateFirstListener);

			holder.tvName.setText(vo.getUserName());
			// Distances are in meters: 356.7 shows as 356 meters, and over 1,000,000 m, e.g.
			// 1,500,000, shows the far-away text.
			if (vo.getDistance() > 0&& vo.getDistance() < 1000) {//大于0小于1000米,显示多少米
				holder.tvDistance.setText(String.valueOf((int)vo.getDistance())+getResources().getString(R.string.meters));
			} else if (vo.getDistance() / 1000 > 1000) {//大于1000千米，显示距离过远
				holder.tvDistance.setText(
						getResources().getString(R.string.kilometers_faraway));
			} else {//大于1000米显示多少千米
				// Everything else shows truncated whole kilometers, e.g. 2500 gives 2. Zero lands
				// here too and shows 0.
				holder.tvDistance.setText(String.valueOf((int)(vo.getDistance()/1000)
						+getResources().getString(R.string.kilometers)));

			}
			holder.tvAmount.setText(String.format(getResources().getString(
					R.string.works_order_manicurist_order_amount),
					String.valueOf(vo.getOrderAmount())));
			holder.ratingbar.setRating(vo.getGrade());
			// Resets the background a recycled row may have carried.
			holder.orderManicuritsItem.setBackgroundColor(getResources().getColor(R.color.transparent));

			String[] tags = vo.getTags();
			if (tags != null && tags.length > 0) {
				// Clears the tags a recycled row holds from an earlier item before adding this
				// item's tags.
				holder.orderManicuristTagItem.removeAllViews();
				holder.orderManicuristTagItem.setVisibility(View.VISIBLE);
				TextView tvTag = null;
				// All tag views of the row are added with this one params object, and its margins
				// are set again on every bind.
				LinearLayout.LayoutParams params = MyLayoutParams.LLWWHW;
				params.setMargins(0, 4, 15, 4);
				for (int i = 0; i < tags.length; i++) {
					// Empty tag strings are skipped, so a blank tag adds no chip.
					if(!StringUtil.isEmpty(tags[i])) {
						tvTag = new TextView(AtyOrderManicurist2.this);
						tvTag.setText(tags[i]);
						tvTag.setTextColor(getResources().getColor(R.color.title_center_text1));
						tvTag.setTextSize(12);
						tvTag.setPadding(6, 6, 6, 6);
						tvTag.setSingleLine();
						tvTag.setEllipsize(TruncateAt.valueOf("END"));
						tvTag.setLines(1);
						tvTag.setBackgroundResource(R.drawable.bg_manicursit_tag);
						tvTag.setGravity(Gravity.CENTER_VERTICAL);
						holder.orderManicuristTagItem.addView(tvTag, params);
					}
				}
			} else {
				holder.orderManicuristTagItem.setVisibility(View.GONE);
			}

			// The arrow view remembers its row position.
			holder.imgArrow.setTag(Integer.valueOf(position));

			holder.imgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AtyManicuristDetail.class);
					// The time-sheet item is converted to ManicuristVo to get the id passed as
					// "mid" to the detail screen.
					intent.putExtra("mid", ManicuristVo.getModel(getItem(position)).getId());
					intent.putExtra("shopAddress", shopAddress);
					startActivity(intent);
				}
			});

			// The address line is hidden when no shop address came with the intent.
			if (TextUtils.isEmpty(shopAddress)) {
				holder.shopAddress.setVisibility(View.GONE);
			} else {
				String address = shopAddress;
				if (!TextUtils.isEmpty(shopAddress)) {
					// The address is split on tabs; with three or more parts it keeps the first
					// and third, e.g. "A\tB\tC" becomes "A\tC". Shorter values are shown
					// unchanged.
					String[] strings = address.split("\t");
					if (strings != null && strings.length > 2) {
						address = strings[0] + "\t" + strings[2];
					}
				}
				holder.shopAddress.setText("店铺地址:\t" + address);
			}

			return view;
		}
	}

	/**
	 * Shared by both adapters because both inflate the same row layout.
	 */
	public class ViewHolder {
		public CircleImageView imgHead;
		public ImageView imgArrow;
		public TextView tvName;
		public TextView tvDistance;
		public TextView tvAmount;
		public RatingBar ratingbar;
		public RelativeLayout orderManicuritsItem;
		public LinearLayout orderManicuristTagItem;
		public TextView shopAddress;
	}

	/**
	 * Adapter for the frequent-manicurist rows. Its selection code adds 1, and it hides invalid
	 * distances, reads the grade from a string and uses the m-prefixed getters.
	 */
	public class List2Adapter extends BaseAdapter {
		private List<ManicuristVo> mList;
		private LayoutInflater mInflater;
		private Context mContext;

		public List2Adapter(Context context, List<ManicuristVo> list) {
			mList = list;
			mInflater = LayoutInflater.from(context);
			mContext=context;
		}

		@Override
		public int getCount() {
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public ManicuristVo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Resolves resources through the constructor's context; calls inside this adapter use it
		 * instead of the activity's.
		 */
		public Resources getResources() {
			return mContext.getResources();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ManicuristVo vo = getItem(position);
			ViewHolder holder = null;

			if (view == null)
			{
				holder = new ViewHolder();

				view = mInflater.inflate(R.layout.dudu_aty_order_manicurit_list_item_selectable, null);

				holder.imgHead = (com.fennenex.dudu.base.view.imageview.CircleImageView) view.findViewById(R.id.dudu_aty_order_manicurit_img_head);

				holder.imgArrow = (ImageView) view.findViewById(R.id.dudu_aty_order_manicurit_order_arrow_ll);
				holder.tvName = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_tv_name);
				holder.tvDistance = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_distance);
				holder.tvAmount = (TextView) view.findViewById(R.id.dudu_aty_order_manicurit_order_amount);
				holder.ratingbar = (RatingBar) view.findViewById(R.id.dudu_aty_order_manicurit_ratingbar);
				holder.orderManicuritsItem = (RelativeLayout) view.findViewById(R.id.dudu_aty_order_manicurit_ll);
				holder.orderManicuristTagItem = (LinearLayout) view.findViewById(R.id.dudu_aty_order_manicurit_ll_tags);
				holder.shopAddress = (TextView) view.findViewById(R.id.manicurist_address);
				view.setTag(holder);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}

			// Same rule as the first list, but matching (position+1)*10+1, e.g. row 0 with code
			// 11.
			if (selectedIndex==-1&&vo.isChecked()||selectedIndex!=-1&&(position+1)*10+1==selectedIndex){
				holder.imgArrow.setImageResource(R.drawable.rb_green_on);
			}else {
				holder.imgArrow.setImageResource(R.drawable.rb_red_off);
			}

			String avatarUrl = MyApplication.BASE_IMAGE_MID_URL + vo.getmProfileImage();

			MyApplication.imageLoader.displayImage(avatarUrl, holder.imgHead, MyApplication.imageOptions, MyApplication.animateFirstListener);

			holder.tvName.setText(vo.getmName());
			// A NaN or negative distance hides both the text and its icon. The visible branch is
			// needed because recycled rows may arrive hidden.
			if (Double.isNaN(vo.getmDistance())||vo.getmDistance()<0){ //距离无效时不显示
				holder.tvDistance.setVisibility(View.GONE);
				view.findViewById(R.id.dudu_aty_order_manicurit_distance_img).setVisibility(View.GONE);
			}else {
				holder.tvDistance.setVisibility(View.VISIBLE);
				view.findViewById(R.id.dudu_aty_order_manicurit_distance_img).setVisibility(View.VISIBLE);
			}
			// The text is still set when hidden, using the same meter and kilometer rules as the
			// first list.
			if (vo.getmDistance() > 0&&vo.getmDistance() < 1000) {//大于0小于1000米,显示多少米
				holder.tvDistance.setText(String.valueOf((int)vo.getmDistance())+getResources().getString(R.string.meters));
			} else if (vo.getmDistance() / 1000 > 1000) {//大于1000千米，显示距离过远
				holder.tvDistance.setText(getResources().getString(R.string.kilometers_faraway));
			} else {//大于1000米显示多少千米
				holder.tvDistance.setText(
						String.valueOf((int)(vo.getmDistance()/1000)+
								getResources().getString(R.string.kilometers)));
			}
			holder.tvAmount.setText(String.format(getResources().getString(
							R.string.works_order_manicurist_order_amount),
							String.valueOf(vo.getmOrdersAmount())));
			// The grade arrives as a whole-number string and is parsed before it goes to the
			// rating bar.
			holder.ratingbar.setRating(Integer.parseInt(vo.getmGrade()));
			holder.orderManicuritsItem.setBackgroundColor(getResources().getColor(R.color.transparent));

			String[] tags = vo.getmTags();
			if (tags != null && tags.length > 0) {
				holder.orderManicuristTagItem.removeAllViews();
				holder.orderManicuristTagItem.setVisibility(View.VISIBLE);
				TextView tvTag = null;
				LinearLayout.LayoutParams params = MyLayoutParams.LLWWHW;
				params.setMargins(0, 4, 15, 4);
				for (int i = 0; i < tags.length; i++) {
					if(!StringUtil.isEmpty(tags[i])) {
						tvTag = new TextView(mContext);
						tvTag.setText(tags[i]);
						tvTag.setTextColor(getResources().getColor(R.color.title_center_text1));
						tvTag.setTextSize(12);
						tvTag.setPadding(6, 6, 6, 6);
						tvTag.setSingleLine();
						tvTag.setEllipsize(TruncateAt.valueOf("END"));
						tvTag.setLines(1);
						tvTag.setBackgroundResource(R.drawable.bg_manicursit_tag);
						tvTag.setGravity(Gravity.CENTER_VERTICAL);
						holder.orderManicuristTagItem.addView(tvTag, params);
					}
				}
			} else {
				holder.orderManicuristTagItem.setVisibility(View.GONE);
			}

			holder.imgArrow.setTag(Integer.valueOf(position));

			holder.imgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AtyManicuristDetail.class);
					// The item's own id is passed, with no conversion needed for this model.
					intent.putExtra("mid", getItem(position).getId());
					intent.putExtra("shopAddress", shopAddress);
					startActivity(intent);
				}
			});

			if (TextUtils.isEmpty(shopAddress)) {
				holder.shopAddress.setVisibility(View.GONE);
			} else {
				String address = shopAddress;
				if (!TextUtils.isEmpty(shopAddress)) {
					String[] strings = address.split("\t");
					if (strings != null && strings.length > 2) {
						address = strings[0] + "\t" + strings[2];
					}
				}
				holder.shopAddress.setText("店铺地址:\t" + address);
			}

			return view;
		}
	}

	/**
	 * Makes the ListView as tall as the sum of its rows, so it shows every row instead of
	 * scrolling inside itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter, the height is left as it is.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built through the adapter with no recycled view, so every row is
			// inflated and bound once more just for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
		// give 300 + 2*2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}

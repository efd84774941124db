/*
 * Lets the user pick an appointment slot from a schedule passed in as JSON: a horizontal list of
 * days drives a grid of times for the chosen day, and the confirm button turns the chosen day and
 * time into order parameters. The click listeners share two indices, selectedPositionListView and
 * selectedPositionGridView; changing the day resets the time index to -1 and rebuilds the grid
 * adapter for that day. On confirm, the manicurists listed at the chosen slot are matched by mid
 * against the schedule's manicurist list and passed either to a manicurist choice screen or, when
 * a manicurist is already set, straight to order confirmation.
 */
package com.fennenex.dudu.order.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.listview.HorizontialListView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.manicurist.service.ManicuristService;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.TimeSheeetUnitManicuritUnitVo;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;
import com.fennenex.dudu.order.model.TimeSheetUnitVo;
import com.fennenex.dudu.order.model.TimeSheetVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyOrderTimeSheet extends AtyMyActivity {

	// 当前的ListView和GridView
	TimeSheetVo myTimeSheetVo;
	GridView gridView;
	HorizontialListViewAdapter myListAdapter;
	MyGridViewAdapter myGridAdapter;
	OrderParamsVo orderParams = null;
	private String timeSheetData = "";

	/**
	 * Index of the selected day; it starts at 0, so the first day is highlighted and its times
	 * fill the grid when the screen opens.
	 */
	int selectedPositionListView = 0;
	/**
	 * Index of the selected time in the current day's grid; -1 means no time is chosen, and the
	 * confirm handler then only shows a toast.
	 */
	int selectedPositionGridView = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_timesheet);
		setTitle(getResources().getString(R.string.works_order_time));
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// The confirm handler writes the chosen date, time and manicurist into this object and
			// forwards it, so the "order" extra must be present before the user confirms.
			this.orderParams = (OrderParamsVo) intent.getExtras().getSerializable("order");
			this.timeSheetData = intent.getExtras().getString("timeSheetData");
		}
		// Parsing has to happen before initView, which picks between the lists and the empty view
		// based on myTimeSheetVo.
		initTimeSheetData(timeSheetData);

		// 设置布局
		initView();
		// A non-empty CURRENT_MANICURIST_ID means a manicurist is already chosen, so the
		// manicurist step is hidden; the confirm handler skips that screen in the same case.
		if (!TextUtils.isEmpty(ManicuristService.CURRENT_MANICURIST_ID)) {
			findViewById(R.id.order_step_manicurist).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化时 拿到服务器返回的项目数据
	 * 
	 * @param timeSheetData
	 */
	private void initTimeSheetData(String timeSheetData) {
		// On empty input or a JSON parse error myTimeSheetVo stays null, and initView then shows
		// the empty-schedule view.
		if (!StringUtil.isEmpty(timeSheetData)) {
			try {
				JSONObject jsonObject = new JSONObject(timeSheetData);
				myTimeSheetVo = new TimeSheetVo(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置布局
	private void initView() {

		// 有预约时间和日期列表的UI
		RelativeLayout listViewItem = (RelativeLayout) findViewById(R.id.dudu_aty_order_timesheet_list);

		// 确认选择此时间的按按钮
		LinearLayout btnLl = (LinearLayout) findViewById(R.id.aty_order_timesheet_btn_ll);

		LinearLayout timeSheetListNullView = (LinearLayout) findViewById(R.id.dudu_aty_order_timesheet_empty);

		// 日期列表
		HorizontialListView horizontialListView = (HorizontialListView) findViewById(R.id.dudu_aty_order_timesheet_listview);

		// 具体的时间列表
		gridView = (GridView) findViewById(R.id.dudu_aty_order_timesheet_gridview);
		// The empty view's back text and the confirm button share one listener, which switches on
		// the view id.
		findViewById(R.id.dudu_aty_order_timesheet_empty_back_tv).setOnClickListener(onClickListener);
		btnLl.setOnClickListener(onClickListener);
		// HorizontialListView渲染数据显示
		if (myTimeSheetVo == null || null == myTimeSheetVo.getTimeSheetUnitVo() || myTimeSheetVo.getTimeSheetUnitVo().size() <= 0) {
			// With no schedule or no days, only the empty view is shown, and no adapters or item
			// listeners are attached.
			listViewItem.setVisibility(View.GONE);
			timeSheetListNullView.setVisibility(View.VISIBLE);
		} else {
			listViewItem.setVisibility(View.VISIBLE);
			timeSheetListNullView.setVisibility(View.GONE);
			myListAdapter = new HorizontialListViewAdapter(this, myTimeSheetVo.getTimeSheetUnitVo());
			myListAdapter.setSelectedPosition(selectedPositionListView);
			horizontialListView.setAdapter(myListAdapter);

			// GridView渲染
			myGridAdapter = new MyGridViewAdapter(this, myTimeSheetVo.getTimeSheetUnitVo(), selectedPositionListView);
			gridView.setAdapter(myGridAdapter);

			// 日期列表管理
			horizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long row) {

					// 如果选择的和之前不一样，则自触发，否则不执行
					if (position != selectedPositionListView) {
						// Picking a different day clears the time choice, because the old grid
						// index refers to another day's time list.
						selectedPositionListView = position;
						selectedPositionGridView = -1;
						// 告诉myListAdapter哪行选择处于选中状态
						myListAdapter.setSelectedPosition(position);
						myListAdapter.notifyDataSetChanged();

						// 每变换一次就渲染一次GridView

						myGridAdapter = new MyGridViewAdapter(AtyOrderTimeSheet.this, myTimeSheetVo.getTimeSheetUnitVo(), selectedPositionListView);
						// A new adapter is built for the new day, so all of its selection flags
						// start false.
						gridView.setAdapter(myGridAdapter);
					}
				}
			});

			// 点击GridView选项
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除默认点击背景色

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// 判断当前时间是否有技师，如果没有则提醒

					if (myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits().get(position).isHasManicurits()) {
						selectedPositionGridView = position;

						// changeState unmarks the previously marked cell, toggles this one in the
						// adapter's flags and redraws the grid.
						myGridAdapter.changeState(position);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(AtyOrderTimeSheet.this);
						dialog.setTitle(getResources().getString(R.string.attention));

						dialog.setMessage(getResources().getString(R.string.works_order_timesheet_info));
						dialog.setPositiveButton(getResources().getString(R.string.roger), null);
						dialog.show();
					}

				}
			});
		}

	}

	/**
	 * ListView的项目列表Adapter
	 *
	 */
	class HorizontialListViewAdapter extends BaseAdapter {

		private ArrayList<TimeSheetUnitVo> myList;
		private LayoutInflater mInflater;
		/**
		 * Index of the highlighted day; the click listener sets it through setSelectedPosition
		 * before calling notifyDataSetChanged.
		 */
		private int myPosition;

		public HorizontialListViewAdapter(Context context, ArrayList<TimeSheetUnitVo> myList) {

			mInflater = LayoutInflater.from(context);

			this.myList = myList;
		}

		public void setSelectedPosition(int position) {
			myPosition = position;
		}

		@Override
		public int getCount() {
			// A null day list counts as empty.
			return myList == null ? 0 : myList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the day object; this class works only with
			// indices.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			// Child views are inflated and looked up only for new rows; recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = mInflater.inflate(R.layout.dudu_aty_order_timesheet_listview_item, null);

				holder.item = (LinearLayout) convertView.findViewById(R.id.order_timesheet_titleunit_item);
				holder.title = (TextView) convertView.findViewById(R.id.order_timesheet_titleunit_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.order_timesheet_titleunit_subtitle);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			// 渲染每一行HorizontialListView
			if (myList != null && myList.size() > 0) {

				// 设置如果被选中，则该行特殊色，否则执行普通渲染
				if (myPosition == position) {
					// The selected day gets the red outline and title colour; every other day is
					// drawn gray, so a recycled row never keeps a stale highlight.
					holder.item.setBackgroundResource(R.drawable.dudu_shape_circle_red1dp_white45dp);
					holder.title.setTextColor(getResources().getColor(R.color.title_bg));
					holder.subTitle.setTextColor(getResources().getColor(R.color.title_bg));
				} else {
					holder.item.setBackgroundResource(R.drawable.dudu_shape_circle_gray1dp_white45dp);
					holder.title.setTextColor(getResources().getColor(R.color.black_light_text));
					holder.subTitle.setTextColor(getResources().getColor(R.color.black_light_text));
				}

				TimeSheetUnitVo singleItem = myList.get(position);

				if (singleItem != null) {
					holder.title.setText(singleItem.getTitle());
					holder.subTitle.setText(singleItem.getSubtitle());
				}

			}
			return convertView;
		}
	}
	
	/**
	 * GridView的布局Adater
	 *
	 */
	class MyGridViewAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater = null;

		/**
		 * One flag per time slot of this day; it stays null when the day has no slots, and
		 * getCount then returns 0, so no cell reads it.
		 */
		private boolean[] mSelected; // 记录是否被选择状态

		private TimeSheetUnitVo mTimeSheet;

		/**
		 * Index of the currently marked cell, -1 before the first tap; changeState uses it to
		 * clear the old mark so that at most one flag is true.
		 */
		private int lastPosition = -1;

		public MyGridViewAdapter(Context context, ArrayList<TimeSheetUnitVo> mTimeSheetVo, int position)
		{

			// position indexes the day list, so it has to be a valid index into mTimeSheetVo.
			mTimeSheet = mTimeSheetVo.get(position);
			mInflater = LayoutInflater.from(context);

			if (mTimeSheet != null)
			{
				if (mTimeSheet.getTimeListUnits() != null && mTimeSheet.getTimeListUnits().size() > 0)
				{

					mSelected = new boolean[mTimeSheet.getTimeListUnits().size()];

					for (int i = 0; i < mSelected.length; i++)
					{

						mSelected[i] = false;
					}
				}
			}

		}

		@Override
		public int getCount()
		{
			// A missing day or time list gives an empty grid.
			return (mTimeSheet != null && mTimeSheet.getTimeListUnits() != null) ? mTimeSheet.getTimeListUnits().size() : 0;
		}

		@Override
		public Object getItem(int item)
		{
			return item;
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			GridViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.dudu_aty_order_timesheet_gridview_item, parent, false);

				holder = new GridViewHolder();
				holder.info = (TextView) convertView.findViewById(R.id.dudu_aty_order_timesheet_gridview_tv);
				holder.item = (RelativeLayout) convertView.findViewById(R.id.dudu_aty_order_timesheet_gridview_item_rl);

				convertView.setTag(holder);

			} else
			{
				holder = (GridViewHolder) convertView.getTag();
			}


			holder.info.setText(mTimeSheet.getTimeListUnits().get(position).getUnitTime());

			// Slots without manicurists are always drawn in the stroke colour whatever their flag,
			// so they never look selected.
			if (mTimeSheet.getTimeListUnits().get(position).isHasManicurits())
			{
				if (mSelected[position])
				{
					holder.item.setBackgroundResource(R.color.title_bg);
					holder.info.setTextColor(getResources().getColor(R.color.white));
				} else
				{
					holder.item.setBackgroundResource(R.color.white);
					holder.info.setTextColor(getResources().getColor(R.color.black_light_text));
				}
			} else
			{
				holder.item.setBackgroundResource(R.color.stroke_color);

				holder.info.setTextColor(getResources().getColor(R.color.black_light_text));

			}

			return convertView;
		}

		public void changeState(int pos)
		{
			// Example: with cell 2 marked, tapping cell 5 sets mSelected[2] to false, flips
			// mSelected[5] to true and sets lastPosition to 5. Tapping cell 5 again clears and
			// then flips the same flag, leaving it false.
			if (lastPosition != -1)
				mSelected[lastPosition] = false;
			mSelected[pos] = (mSelected[pos] ? false : true);
			lastPosition = pos;
			notifyDataSetChanged();
		}

	}


	@Override
	public void leftBtnClick(View view)
	{
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing AtyWorkDetail in the
		// task instead of stacking a new one on top.
		Intent intent = new Intent();
		intent.setClass(this, AtyWorkDetail.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.aty_order_timesheet_btn_ll: // 进入下一页比对
					// A day and a time must both be chosen; selectedPositionGridView is -1 until a
					// slot is tapped and again after every day change.
					if (selectedPositionListView >= 0 && selectedPositionGridView >= 0)
					{
						// 拿到时间
						orderParams.setStartDate(myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getDate());
						orderParams.setStartTime(myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits()
								.get(selectedPositionGridView).getUnitTime());
						// The displayed choice joins the date, reformatted by
						// DateTimeUtil.convertFormat3, and the slot time with one space between
						// them.
						orderParams.setAppointmentChoosedTime(DateTimeUtil.convertFormat3(orderParams.getStartDate()) + " " + orderParams.getStartTime());

                        ArrayList<TimeSheetManicuritVo> manicuritVos = new ArrayList<TimeSheetManicuritVo>(); // 具体选择的技师
                        // For each manicurist id listed at the chosen slot, every schedule
                        // manicurist with the same mid (case ignored) gets the slot's distance set
                        // on it and is added in slot order. Example: the slot lists A and B, the
                        // schedule has A, B and C, and the result is A then B.
                        for(int i=0; i<myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits()
                                .get(selectedPositionGridView).getManicuritUnitList().size(); i++) {
                            TimeSheeetUnitManicuritUnitVo vo = myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits()
                                    .get(selectedPositionGridView).getManicuritUnitList().get(i);
                            for(int j=0; j<myTimeSheetVo.getTimeSheetManicuritVo().size(); j++){
                                TimeSheetManicuritVo timeSheetManicuritVo = myTimeSheetVo.getTimeSheetManicuritVo().get(j);

                                if(vo.getMid().equalsIgnoreCase(timeSheetManicuritVo.getMid())) {
                                    timeSheetManicuritVo.setDistance(vo.getDistance());
                                    manicuritVos.add(timeSheetManicuritVo);
                                }
                            }
                        }

						Intent intent = new Intent();
						// With no manicurist chosen beforehand, the user picks one from this
						// slot's list on the next screen.
						if(TextUtils.isEmpty(ManicuristService.CURRENT_MANICURIST_ID)) { // 没有从技师主页选
							intent.setClass(AtyOrderTimeSheet.this, AtyOrderManicurist2.class);

							// 拿到该时间的所有技师，组成 技师列表
							intent.putExtra("manicuritsList", manicuritVos);
						}else { // 已有技师在任务
							intent.setClass(AtyOrderTimeSheet.this, AtyOrderConfirm.class);
							// With a manicurist already chosen, the first match becomes the
							// order's manicurist, and its distance is copied as text.
							orderParams.setTimeSheetManicuritVo(manicuritVos.get(0));
							orderParams.setDistance(String.valueOf(orderParams.getTimeSheetManicuritVo().getDistance()));
							// The style ids are saved to the "user_order" preferences before order
							// confirmation opens.
							SharedPreferences sp = MyApplication.APP_CTX
									.getSharedPreferences("user_order", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("style_ids", orderParams
									.getStyleIds());
							editor.putString("style_addition_ids", orderParams
									.getChoosedAdditionIds());
							// commit writes synchronously, so the values are stored before the
							// next activity starts.
							editor.commit();

							intent.putExtra("isInit",true);
						}

						intent.putExtra("order", orderParams);
						startActivity(intent);
					} else
					{
						// Shown when either index is missing.
						ToastUtil.showShort(AtyOrderTimeSheet.this, getResources().getString(R.string.works_order_time_address_time));
					}
					break;

				case R.id.dudu_aty_order_timesheet_empty_back_tv:
					finish();
					break;
				default:
					break;
			}
		}
	};

	public class ListViewHolder
	{
		public LinearLayout item;
		public TextView title;
		public TextView subTitle;
	}

	public class GridViewHolder
	{
		public RelativeLayout item;
		public TextView info;
	}
}

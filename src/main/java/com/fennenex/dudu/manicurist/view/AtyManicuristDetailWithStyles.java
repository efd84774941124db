/*
 * Shows one technician's profile header and that technician's styles, grouped into category tabs.
 * onCreate reads the optional order parameters and, when a ManicuristVo extra is present, the
 * order and address extras. It fills the header, publishes the technician id in
 * ManicuristService.CURRENT_MANICURIST_ID and requests the style categories. Each category
 * response is stored in list, and buildTabs draws the tabs and binds a StyleAdapter for the
 * selected tab. getManicuristInfo loads a profile by id and then chains into the same style
 * request, and onDestroy clears the published id.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.StyleAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.util.MyLayoutParams;
import com.fennenex.dudu.base.view.viewgroup.FlowLayout;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.manicurist.service.ManicuristService;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.styles.model.MyClassifyVo;
import com.fennenex.dudu.user.model.AddressVo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyManicuristDetailWithStyles extends AtyMyActivity {

	/** 顶部头像 **/
	private CircleImageView ivHead;

	/** 技师姓名，距离，评分，接单量 **/
	private TextView tvManicuristName, tvManicuristDistance, tvManicuristAmount;
	private RatingBar rbManicurist;

	/** 技师总体评价 或 暂无评价 **/
	private LinearLayout llManicuristOverAll;
	private LinearLayout llManicuristOverAllNull;
	private TextView tvManicuristOverAllOnTime;
	private TextView tvManicuristOverAllLevel;
	private TextView tvManicuristOverAllAttitude;

	/** 服务列表，为空时为暂无服务**/
	private ListView mListView;
	
	/**tab**/
	FlowLayout tabs;

	private FlowLayout llTags;
	
	/**
	 * Order parameters from the optional "order" extra; getDistance falls back to its time-sheet
	 * distance, and the field stays null when the extra is absent.
	 */
	private OrderParamsVo ov;
	
	/**
	 * instant_code, order_type and ce_id are read only when a ManicuristVo extra is passed, and
	 * are handed unchanged to each StyleAdapter built in buildTabs.
	 */
	String instant_code;
	/** 我的下单经纬度 **/
	AddressVo addressVo;
	ManicuristVo manicuristVo;
	/** order_type **/
	String order_type;
	/** ce_id **/
	String ce_id;
	
	/**
	 * Index into list of the highlighted tab; it survives rebuilds and reloads, so a later,
	 * shorter list can leave it out of range (handled at the end of buildTabs).
	 */
	int currentTab = 0;
	/**
	 * Null until the first style request returns a List; buildTabs is only called after it has
	 * been set.
	 */
	List<MyClassifyVo> list;

	private StyleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.dudu_aty_manicurist_detail_with_style, false);
		setTitle(getResources().getString(R.string.manicurist_detail_title));
		registerBackEvent();
		// Views must be looked up before any fill call, because fillManicursitBaseInformation and
		// buildTabs write into these fields.
		initVew();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("order") != null) {
			ov = (OrderParamsVo) intent.getExtras().getSerializable("order");
		}
		// 已经包含技师信息
		if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("ManicuristVo") != null) {
			// Without a ManicuristVo extra these fields stay null, and getStyleList then returns
			// without sending a request.
			instant_code = intent.getStringExtra("instant_code");
			manicuristVo = (ManicuristVo) intent.getExtras().getSerializable("ManicuristVo");
			order_type = intent.getStringExtra("order_type");
			ce_id = intent.getStringExtra("ce_id");
			Serializable s = intent.getSerializableExtra("AddressVo");
			if (s != null) {
				addressVo = (AddressVo) s;
			}
			fillManicursitBaseInformation(manicuristVo);
			// The id stays published while this screen lives and is reset to "" in onDestroy.
			ManicuristService.CURRENT_MANICURIST_ID = manicuristVo.getId();
			setTitle(manicuristVo.getmName() + getResources().getString(R.string.manicurist_detail_title));
		}
		getStyleList();
	}
	
	void getStyleList() {
		// A missing profile or empty id means there is nothing to query, so no task is started.
		if (manicuristVo == null || TextUtils.isEmpty(manicuristVo.getId())) {
			return;
		}
		new HttpTask(this) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The mid query parameter and URL are set in onPreExecute, before HttpTask sends
				// the request.
				this.addQueryString("mid", manicuristVo.getId());
				setUrl(MyApplication.BASE_URL_API + "/styles/list");
			}
			@Override
			public List<MyClassifyVo> onParseJson(String jsonString) {
				return MyClassifyVo.parseMyClassifyVoList(jsonString);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null or non-List result leaves the previous list and tabs untouched; a List
				// replaces list and rebuilds from the current currentTab.
				if (result != null && result instanceof List<?>) {
					list = (List<MyClassifyVo>) result;
					buildTabs();
				}
			}
			
		}.execute();
	}
	
	/**
	 * Loads a profile by id, refreshes header, title and published id, then fetches its styles,
	 * since getStyleList needs manicuristVo's id.
	 */
	void getManicuristInfo(final String mid) {
		new HttpTask(this) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				this.addQueryString("mid", mid);
				setUrl(MyApplication.BASE_URL_API + "/user/manicurist");
			}
			@Override
			public ManicuristVo onParseJson(String jsonString) {
				// Empty or malformed JSON yields null, which onPostExecute ignores, so the screen
				// keeps its previous state.
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						return new ManicuristVo(new JSONObject(jsonString));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null && result instanceof ManicuristVo) {
					manicuristVo = (ManicuristVo) result;
					fillManicursitBaseInformation(manicuristVo);
					ManicuristService.CURRENT_MANICURIST_ID = manicuristVo.getId();
					setTitle(manicuristVo.getmName() + getResources().getString(R.string.manicurist_detail_title));
					getStyleList();
				}
			}
			
		}.execute();
	}
	
	void buildTabs() {
		tabs.removeAllViews();
		// The margins are set on a copy of the shared MyLayoutParams.LLWWHW object, so the tag
		// row in fillManicursitBaseInformation keeps its own margins.
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(MyLayoutParams.LLWWHW.width,
				MyLayoutParams.LLWWHW.height, MyLayoutParams.LLWWHW.weight);
		tabParams.setMargins(8, 4, 4, 4);
		// Tabs with empty names are skipped but keep i as their tag, so tags match list positions;
		// for names [A, "", C] two tabs are drawn, tagged 0 and 2.
		for (int i = 0; i < list.size(); i++) {
			MyClassifyVo vo = list.get(i);
			if (!StringUtil.isEmpty(vo.getName())) {
				TextView tv = new TextView(this);
				tv.setText(vo.getName());
				tv.setTextSize(14);
				tv.setPadding(20, 8, 20, 8);
				// Only the selected tab gets the red background and white text; the others keep
				// the TextView defaults.
				if (i == currentTab) {
					tv.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
					tv.setTextColor(getResources().getColor(R.color.white));
				}
				// The tag holds the list index as an Integer; the click handler parses it back
				// through toString.
				tv.setTag(i);
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int prevTab = currentTab;
						int newerTab = Integer.parseInt(v.getTag().toString());
						// Clicking the selected tab does nothing; any other tab redraws every tab
						// and replaces the adapter.
						if (prevTab != newerTab) {
							currentTab = newerTab;
							buildTabs();
						}
					}
				});
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tabs.addView(tv, tabParams);
			}
		}
		// currentTab can exceed a reloaded, shorter list, and an empty list reaches here with
		// currentTab 0; the adapter is cleared so the empty view shows.
		if (currentTab >= list.size()) {
			mListView.setAdapter(null);
			return;
		}
		// A fresh adapter is built on each rebuild from the selected category's styles.
		mAdapter = new StyleAdapter(this, list.get(currentTab).getStyleVoList());
		// 指定下单
		mAdapter.setOrderParams(instant_code, order_type, ce_id);
		// 指定技师
		mAdapter.setManicursit(manicuristVo);
		// 指定经纬度，用于地址选择
		mAdapter.setAddressVo(addressVo);
		mListView.setAdapter(mAdapter);
	}
	
	private void initVew() {
		ivHead = (CircleImageView) findViewById(R.id.aty_manicurist_detail_info_img_head);
		tvManicuristName = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_name);
		tvManicuristDistance = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_distance);
		rbManicurist = (RatingBar) findViewById(R.id.aty_manicurist_detail_info_ratingbar);
		tvManicuristAmount = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_amount);

		llManicuristOverAll = (LinearLayout) findViewById(R.id.aty_manicurist_detail_info_ll_overall);
		llManicuristOverAllNull = (LinearLayout) findViewById(R.id.aty_manicurist_detail_info_ll_overall_null);

		tvManicuristOverAllOnTime = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_overall_ontime);
		tvManicuristOverAllLevel = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_overall_level);
		tvManicuristOverAllAttitude = (TextView) findViewById(R.id.aty_manicurist_detail_info_tv_overall_attitude);

		mListView = (ListView) findViewById(R.id.aty_manicurist_detail_info_listview);
		LinearLayout empty = (LinearLayout) findViewById(R.id.aty_manicurist_detail_info_listview_null);
		// The empty layout is shown whenever the adapter is null or has no rows.
		mListView.setEmptyView(empty);
		mListView.setCacheColorHint(0);
		// 标签
		llTags = (FlowLayout) findViewById(R.id.aty_manicurist_detail_ll_tags);
		
		tabs = (FlowLayout) findViewById(R.id.manicurist_detail_tabs);
		// Tabs start collapsed to one line; the arrow toggles between one line and the full flow.
		tabs.setSingleLine(true);
		ImageView arrow = (ImageView) findViewById(R.id.manicurist_detail_arrow);
		arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Leaving single-line mode shows the up arrow, and returning to it shows the down
				// arrow.
				boolean singleLine = tabs.isSingleLine();
				if (singleLine) {
					((ImageView) arg0).setImageResource(R.drawable.icon_up_arrow);
				}else {
					((ImageView) arg0).setImageResource(R.drawable.icon_down_arrow);
				}
				tabs.setSingleLine(!singleLine);				
			}
		});
		
		findViewById(R.id.detail_right_arrow).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile is null until it arrives by intent or from getManicuristInfo, and
				// taps before that are ignored.
				if (manicuristVo == null) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
                        AtyManicuristDetail.class);
                intent.putExtra("mid", manicuristVo.getId());
                startActivity(intent);
			}
		});
	}

	/**
	 * Formats a distance in meters: values below 1000 stay in meters, values above 1000 km give
	 * the far-away string, and the rest are whole kilometers. A NaN or negative distance is first
	 * replaced by the order's time-sheet distance and written back into mv.
	 */
	String getDistance(ManicuristVo mv) {
		if (Double.isNaN(mv.getmDistance()) || mv.getmDistance() < 0) {
			mv.setmDistance(ov.getTimeSheetManicuritVo().getDistance());
		}
		if (mv.getmDistance() >= 0 && mv.getmDistance() < 1000) {
			return String.valueOf((int) mv.getmDistance()) + getResources().getString(R.string.meters);
		}else if (mv.getmDistance() / 1000 > 1000) {
			return getResources().getString(R.string.kilometers_faraway);
		} else {
			// The cast to int happens before the division, so 2500 meters gives 2500 / 1000 = 2
			// kilometers, truncated rather than rounded.
			return String.valueOf((int) mv.getmDistance() / 1000) + getResources().getString(R.string.kilometers);
		}
	}
	
	void fillManicursitBaseInformation(ManicuristVo mv) {
		if (mv != null) {
			// The stored profile image name is appended to the mid-size image base URL.
			String url = MyApplication.BASE_IMAGE_MID_URL + mv.getmProfileImage();
			MyApplication.imageLoader.displayImage(url, ivHead, MyApplication.imageOptions, MyApplication.animateFirstListener);
			tvManicuristName.setText(mv.getmName());
			findViewById(R.id.icon_location).setVisibility(View.GONE);
			tvManicuristAmount.setText(String.format(getResources().getString(R.string.works_order_manicurist_order_amount),
					mv.getmOrdersAmount()));
			// The grade is parsed as a whole number with Integer.valueOf, so the bar shows whole
			// stars.
			rbManicurist.setRating(Integer.valueOf(mv.getmGrade()));
				// 显示暂无评价
			if (StringUtil.isEmpty(mv.getmOnTime()) && StringUtil.isEmpty(mv.getmLevel()) && StringUtil.isEmpty(mv.getmAttitude())) {
				// The placeholder is shown only when all three scores are empty; one non-empty
				// score shows the panel, with the other fields possibly blank.
				llManicuristOverAll.setVisibility(View.GONE);
				llManicuristOverAllNull.setVisibility(View.VISIBLE);
			} else {
				llManicuristOverAll.setVisibility(View.VISIBLE);
				llManicuristOverAllNull.setVisibility(View.GONE);

				tvManicuristOverAllOnTime.setText(mv.getmOnTime());
				tvManicuristOverAllLevel.setText(mv.getmLevel());
				tvManicuristOverAllAttitude.setText(mv.getmAttitude());
			}

			// 技师标签
			if (mv.getmTags() != null && mv.getmTags().length > 0) {
				// This is the shared MyLayoutParams.LLWWHW instance itself, so these margins are
				// set on that shared object.
				LinearLayout.LayoutParams tagParams = MyLayoutParams.LLWWHW;
				tagParams.setMargins(0, 4, 15, 4);
				for (int i = 0; i < mv.getmTags().length; i++) {
					// Empty tags are skipped, so the tag row can have fewer views than the array
					// has entries.
					if (!StringUtil.isEmpty(mv.getmTags()[i])) {
						TextView tv = new TextView(this);
						tv.setText(mv.getmTags()[i]);
						tv.setTextColor(getResources().getColor(
								R.color.title_center_text1));
						tv.setTextSize(12);
						tv.setPadding(6, 6, 6, 6);
						tv.setBackgroundResource(R.drawable.bg_manicursit_tag);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						llTags.addView(tv, tagParams);
					}
				}
			}
			TextView signTV = (TextView) findViewById(R.id.manicurist_sign);
			signTV.setText(manicuristVo.getSelf_description());
			TextView commentTV = (TextView) findViewById(R.id.manicurist_comments);
			// The count is appended to the label's current text, so a label "Comments" with 12
			// comments reads "Comments\t (12)".
			if (manicuristVo.getComment_amount() > 0) {
				CharSequence origin = commentTV.getText();
				commentTV.setText(origin + "\t (" + manicuristVo.getComment_amount() + ")");
			}
		}
	}
	
	/**
	 * Fetches the profile synchronously through ManicuristService using the time-sheet technician
	 * id in ov, returns null on an empty response, and passes remote, signature and JSON errors on
	 * to the caller.
	 */
	ManicuristVo getManicurist() throws RemoteAccessException,
			MySignatureException, JSONException {
		ManicuristVo mv = null;
		String response = ManicuristService.getInstance().queryManicuristInfo(
				ov.getTimeSheetManicuritVo().getMid());
		if (!StringUtil.isEmpty(response)) {
			JSONObject obj = new JSONObject(response);
			mv = new ManicuristVo(obj);
		}
		return mv;
	}

	@Override
	protected void onDestroy() {
		// The published id is cleared before the base class tears down.
		ManicuristService.CURRENT_MANICURIST_ID = "";
		super.onDestroy();
	}
	
}

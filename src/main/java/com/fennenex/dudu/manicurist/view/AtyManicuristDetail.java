/*
 * Shows one manicurist's profile and a paged list of customer reviews that can be filtered by
 * rating. onCreate binds the views and then receives or builds the order parameters ov, whose time
 * sheet carries the manicurist id. It then starts InitDataAndView, which fetches the profile and
 * the first page of reviews off the UI thread and fills the header and the list. Each of the four
 * filters, keyed by starSort 0 to 3, keeps its own review list and its own current and last page
 * numbers. Pull-to-refresh reloads page 1 and pull-up appends the next page, both for the filter
 * selected when the task runs. Review images open full size in a popup that closes on tap.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.imageview.ZoomImageView;
import com.fennenex.dudu.base.view.listview.HorizontialListView;
import com.fennenex.dudu.base.view.listview.XListView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.base.view.util.MyLayoutParams;
import com.fennenex.dudu.base.view.viewgroup.FlowLayout;
import com.fennenex.dudu.manicurist.model.ManicuristCommentVo;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.model.ParamsManicuristCommentVo;
import com.fennenex.dudu.manicurist.service.ManicuristService;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;
import com.fennenex.dudu.order.model.VoOrderEvaluate;
import com.fennenex.dudu.user.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美甲师信息及评论列表
 */
public class AtyManicuristDetail extends AtyMyActivity implements XListView.IXListViewListener {
	/** 美甲师信息 */
	private ManicuristVo mv;
	/** 评论所有列表对象 */
	private ManicuristCommentVo mCommentAll;
	/** 好评列表对象 */
	private ManicuristCommentVo mCommentPositive;
	/** 中评列表对象 */
	private ManicuristCommentVo mCommentModerate;
	/** 差评列表对象 */
	private ManicuristCommentVo mCommentNegative;

	/** 美甲师头像 */
	private CircleImageView ivHead;
	/** 美甲师姓名 */
	private TextView tvManicuristName;
	/** 美甲师距离 */
	private TextView tvManicuristDistance;
	/** 美甲师星数 */
	private RatingBar rbManicurist;
	/** 美甲师订单数量 */
	private TextView tvManicuristAmount;
	/** 美甲师整体评价 */
	private LinearLayout llManicuristOverAll;
	/** 美甲师整体评价为空 */
	private LinearLayout llManicuristOverAllNull;
	/** 美甲师守时 */
	private TextView tvManicuristOverAllOnTime;
	/** 美甲师星级 */
	private TextView tvManicuristOverAllLevel;
	/** 美甲师态度 */
	private TextView tvManicuristOverAllAttitude;
	/** 美甲师标签 */
	private FlowLayout llTags;
	/** 评价列表 */
	XListView mListView;

	RelativeLayout starAllRl;
	RelativeLayout starPostitiveRl;
	RelativeLayout starModerateRl;
	RelativeLayout starNegativeRl;
	TextView starAllTv;
	TextView starAllTv0;
	TextView starPostitiveTv;
	TextView starPostitiveTv0;
	TextView starModerateTv;
	TextView starModerateTv0;
	TextView starNegativeTv;
	TextView starNegativeTv0;

	/**
	 * One review list per filter. The adapter keeps the same list reference, so load-more appends
	 * to it in place and calls notifyDataSetChanged instead of building a new adapter.
	 */
	ArrayList<VoOrderEvaluate> evaluateAllList;
	ArrayList<VoOrderEvaluate> evaluatePositiveList;
	ArrayList<VoOrderEvaluate> evaluateModerateList;
	ArrayList<VoOrderEvaluate> evaluateNegativeList;
	/**
	 * Adapter currently attached to mListView; it is replaced whenever the shown filter or that
	 * filter's list object changes.
	 */
	MyAdapter mAdapter;


	/**
	 * Selected filter, sent as the stars parameter: 0 picks the all list and pages, 1 positive, 2
	 * moderate, 3 negative, as in the task switches and the click listener. Each filter's pageNo
	 * and maxPage pair starts at 1, and the two are compared to decide whether pull-up loading
	 * stays enabled.
	 */
	int starSort = 0;
	/** 屏幕当前页面 */
	int pageNoAll = 1;
	/** 屏幕最大页码 */
	int maxPageAll = 1;
	/** 屏幕当前页面 */
	int pageNoPositive = 1;
	/** 屏幕最大页码 */
	int maxPagePositive = 1;
	/** 屏幕当前页面 */
	int pageNoModerate = 1;
	/** 屏幕最大页码 */
	int maxPageModerate = 1;
	/** 屏幕当前页面 */
	int pageNoNegative = 1;
	/** 屏幕最大页码 */
	int maxPageNegative = 1;
	/** 预约确定按钮 */
	private LinearLayout llBtnOk;

	/**
	 * Root layout used as the anchor for the image popup.
	 */
	private RelativeLayout main;

	/**
	 * Popup of the last image opened. Each call to initStyleImagePopWindow replaces it, and the
	 * tap listener dismisses whichever one is current.
	 */
	private PopupWindow popupWindow;
	/** 美甲师id */
	String mid;

	/** 上个页面传递入的参数 */
	OrderParamsVo ov;

	/**
	 * Created in onCreate on the UI thread; it delays the refresh and load-more tasks.
	 */
	private Handler mHandler;

	/**
	 * Built with this activity during field initialization. It is shared by the four filter rows
	 * and the booking button, and it writes starSort, mAdapter and the list state directly.
	 */
	private View.OnClickListener onClickListener = new ManicuristDetailClickListener(
			AtyManicuristDetail.this);

	/** 美甲师店铺地址 */
	String shopAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base-class variant that also takes the layout resource; the content view must exist
		// before any findViewById below.
		super.onCreate(savedInstanceState, R.layout.dudu_aty_manicurist_detail, false);
		setTitle("");
		registerBackEvent();
		main = (RelativeLayout) findViewById(R.id.dudu_aty_manicurist_detail_parent);
		mHandler = new Handler();
		// Views must be bound before the mid-only branch hides llBtnOk and the distance views, and
		// before the init task posts its results into them.
		initVew();
		Intent intent = this.getIntent();
		// An "order" extra supplies the full order parameters, including the manicurist id inside
		// its time sheet.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("order") != null) {
			ov = (OrderParamsVo) intent.getExtras().getSerializable("order");
		}
		// 只传入mid时，需要设置一些默认信息，其中最重要的是mid
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("mid") != null) {
			mid = intent.getExtras().getString("mid");
			// 获取美甲师的店铺地址
			shopAddress = intent.getStringExtra("shopAddress");

			// Without an order, a minimal ov carries only the mid, plus a distance of -1 for the
			// init task to fall back to. The booking button and the distance text and icon are
			// hidden in this case.
			if (ov == null) {
				ov = new OrderParamsVo();
				ov.setTimeSheetManicuritVo(new TimeSheetManicuritVo());
				ov.getTimeSheetManicuritVo().setMid(mid);
				ov.getTimeSheetManicuritVo().setDistance(-1);
				llBtnOk.setVisibility(View.GONE);
				tvManicuristDistance.setVisibility(View.GONE);
				findViewById(R.id.aty_manicurist_detail_info_tv_distance_img).setVisibility(
						View.GONE);
			}
		}
		// doInBackground reads ov.getTimeSheetManicuritVo().getMid(), so ov has to be set before
		// this point. The task uses starSort as it is when it runs, which is 0 on first open.
		new InitDataAndView().execute();

		/** 美甲师的店铺地址 */
		TextView tvShopAddress = (TextView) this.findViewById(R.id.manicurist_address);

		// The address comes only from the "shopAddress" extra; when that extra is empty or absent,
		// the label is hidden.
		if (TextUtils.isEmpty(shopAddress)) {
			tvShopAddress.setVisibility(View.GONE);
		} else {
			tvShopAddress.setText(shopAddress);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initVew() {
		ivHead = (CircleImageView) this
				.findViewById(R.id.aty_manicurist_detail_info_img_head);
		tvManicuristName = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_name);
		tvManicuristDistance = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_distance);
		rbManicurist = (RatingBar) this
				.findViewById(R.id.aty_manicurist_detail_info_ratingbar);
		tvManicuristAmount = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_amount);
		llManicuristOverAll = (LinearLayout) this
				.findViewById(R.id.aty_manicurist_detail_info_ll_overall);
		llManicuristOverAllNull = (LinearLayout) this
				.findViewById(R.id.aty_manicurist_detail_info_ll_overall_null);
		tvManicuristOverAllOnTime = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_overall_ontime);
		tvManicuristOverAllLevel = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_overall_level);
		tvManicuristOverAllAttitude = (TextView) this
				.findViewById(R.id.aty_manicurist_detail_info_tv_overall_attitude);
		mListView = (XListView) this.findViewById(R.id.aty_manicurist_detail_info_listview);
		LinearLayout emptyView = (LinearLayout) this
				.findViewById(R.id.aty_manicurist_detail_info_listview_null);
		// The empty view appears whenever the adapter reports zero items, including when its list
		// is null.
		mListView.setEmptyView(emptyView);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// A pull down calls onRefresh and a pull up calls onLoadMore on this activity.
		mListView.setXListViewListener(this);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		starAllRl = (RelativeLayout) findViewById(R.id.manicurist_detail_list_item_header_all_rl);
		starAllTv = (TextView) findViewById(R.id.manicurist_detail_list_item_header_all_tv);
		starAllTv0 = (TextView) findViewById(R.id.manicurist_detail_list_item_header_all_tv0);
		starPostitiveRl = (RelativeLayout) findViewById(R.id.manicurist_detail_list_item_header_positive_rl);
		starPostitiveTv = (TextView) findViewById(R.id.manicurist_detail_list_item_header_positive_tv);
		starPostitiveTv0 = (TextView) findViewById(R.id.manicurist_detail_list_item_header_positive_tv0);
		starModerateRl = (RelativeLayout) findViewById(R.id.manicurist_detail_list_item_header_moderate_rl);
		starModerateTv = (TextView) findViewById(R.id.manicurist_detail_list_item_header_moderate_tv);
		starModerateTv0 = (TextView) findViewById(R.id.manicurist_detail_list_item_header_moderate_tv0);
		starNegativeRl = (RelativeLayout) findViewById(R.id.manicurist_detail_list_item_header_negative_rl);
		starNegativeTv = (TextView) findViewById(R.id.manicurist_detail_list_item_header_negative_tv);
		starNegativeTv0 = (TextView) findViewById(R.id.manicurist_detail_list_item_header_negative_tv0);
		starAllRl.setOnClickListener(onClickListener);
		starPostitiveRl.setOnClickListener(onClickListener);
		starModerateRl.setOnClickListener(onClickListener);
		starNegativeRl.setOnClickListener(onClickListener);
		llTags = (FlowLayout) this.findViewById(R.id.aty_manicurist_detail_ll_tags);
		// The booking row is bound here; onCreate may hide it afterwards.
		llBtnOk = (LinearLayout) this.findViewById(R.id.aty_manicurist_detail_btn_ll);
		llBtnOk.setOnClickListener(onClickListener);
		starAllRl.setOnClickListener(onClickListener);
		starPostitiveRl.setOnClickListener(onClickListener);
		starModerateRl.setOnClickListener(onClickListener);
		starNegativeRl.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops both the refresh and the load-more indicators. Both list tasks call this at the end of
	 * onPostExecute, whatever the result was.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before starting the task, so the refresh indicator stays up at least that
		// long. The task reads starSort when it runs, not when the gesture happened.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new QueryCommentsRefreshTask().execute();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Same 2000 ms delay; the next page is chosen from the filter selected when the task runs.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new QueryCommentsLoadmoreTask().execute();
			}
		}, 2000);
	}

	/**
	 * Binds review rows from the list it is given. It keeps that reference rather than a copy, so
	 * rows added to the activity's list appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<VoOrderEvaluate> myListData;
		/**
		 * holderComment and orderEvaluate are overwritten on every getView call, so they only ever
		 * hold the row being bound.
		 */
		ViewHolderComment holderComment = null;
		private VoOrderEvaluate orderEvaluate;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, ArrayList<VoOrderEvaluate> myListData) {
			mInflater = LayoutInflater.from(context);
			this.myListData = myListData;
		}

		public int getCount() {
			// A null list counts as zero items.
			return myListData == null ? 0 : myListData.size();
		}

		public Object getItem(int position) {
			return myListData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			orderEvaluate = myListData.get(position);
			// A new row inflates the layout and caches its child views in a ViewHolderComment
			// stored as the tag; a recycled row reuses that tag.
			if (convertView == null) {
				holderComment = new ViewHolderComment();
				convertView = mInflater.inflate(R.layout.dudu_aty_manicurist_detail_list_item,
						null);
				// 头像
				holderComment.commentImgHead = (CircleImageView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_head_iv);
				// 昵称
				holderComment.commentTvUsrName = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_name_tv);
				// 评价
				holderComment.commentLlNote = (LinearLayout) convertView
						.findViewById(R.id.manicurist_detail_comment_list_note_ll);
				// 评价
				holderComment.commentTvNote = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_evalute_note);
				// 评价图片
				holderComment.commentHListview = (HorizontialListView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_image_listview);
				// 追加评价
				holderComment.commentLlNoteAdditional = (LinearLayout) convertView
						.findViewById(R.id.manicurist_detail_comment_list_note_addition_ll);
				// 追加评价
				holderComment.commentTvNoteAdditional = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_note_addition);
				// 工作时间
				holderComment.commentTvWorkTime = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_work_time);
				// 工作项目
				holderComment.commentTvWorkName = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_work_name);
				// 工作套餐
				holderComment.commentTvWorkPack = (TextView) convertView
						.findViewById(R.id.manicurist_detail_comment_list_work_package);
				convertView.setTag(holderComment);
			} else {
				holderComment = (ViewHolderComment) convertView.getTag();
			}
			// 头像
			if (!StringUtil.isEmpty(orderEvaluate.getUserProfileImage())) {
				MyApplication.imageLoader.displayImage(orderEvaluate.getUserProfileImage(),
						holderComment.commentImgHead, MyApplication.imageOptions,
						MyApplication.animateFirstListener);
			} else {
				MyApplication.imageLoader.displayImage(null, holderComment.commentImgHead,
						MyApplication.imageOptions, MyApplication.animateFirstListener);
			}
			// 昵称
			if (!StringUtil.isEmpty(orderEvaluate.getUserName())) {

				holderComment.commentTvUsrName.setText(orderEvaluate.getUserName());
			} else {
				holderComment.commentTvUsrName.setText("");
			}
			// 评价
			if (!StringUtil.isEmpty(orderEvaluate.getNotes())) {
				holderComment.commentLlNote.setVisibility(View.VISIBLE);
				holderComment.commentTvNote.setText(orderEvaluate.getNotes());
			} else {
				holderComment.commentLlNote.setVisibility(View.GONE);
			}
			// 评价图片
			if (orderEvaluate.getImages() != null && orderEvaluate.getImages().length > 0) {
				holderComment.commentHListview.setVisibility(View.VISIBLE);
				HorizontialListViewAdapter adapter = new HorizontialListViewAdapter(
						AtyManicuristDetail.this, orderEvaluate.getImages());
				holderComment.commentHListview.setAdapter(adapter);
			} else {
				holderComment.commentHListview.setVisibility(View.GONE);
			}
			// 时间
			if (!StringUtil.isEmpty(orderEvaluate.getCreateTime())) {
				holderComment.commentTvWorkTime.setText(orderEvaluate.getCreateTime());
			} else {
				holderComment.commentTvWorkTime.setText("");
			}
			// 工作项目
			if (!StringUtil.isEmpty(orderEvaluate.getStyleName())) {
				// The string resource is a format with one slot, filled with the style name.
				holderComment.commentTvWorkName.setText(String.format(getResources().getString(
						R.string.manicurist_detail_work_name), orderEvaluate.getStyleName()));
			} else {
				holderComment.commentTvWorkName.setText("");
			}
			// 工作套餐
			if (!StringUtil.isEmpty(orderEvaluate.getPackageName())) {
				holderComment.commentTvWorkPack.setText(String.format(getResources().getString(
						R.string.manicurist_detail_work_pkg), orderEvaluate.getPackageName()));
			} else {
				holderComment.commentTvWorkPack.setText("");
			}
			// 追加评价
			if (!StringUtil.isEmpty(orderEvaluate.getAdditionalNotes())) {
				holderComment.commentLlNoteAdditional.setVisibility(View.VISIBLE);
				holderComment.commentTvNoteAdditional.setText(orderEvaluate.getAdditionalNotes());
			} else {
				holderComment.commentLlNoteAdditional.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 评论ViewHolder
	 */
	private class ViewHolderComment {
		/** 头像 */
		public CircleImageView commentImgHead;
		/** 昵称 */
		public TextView commentTvUsrName;
		/** 评价 */
		public LinearLayout commentLlNote;

		/** 评价 */
		public TextView commentTvNote;
		/** 评价图片 */
		public HorizontialListView commentHListview;
		/** 追加评价 */
		public LinearLayout commentLlNoteAdditional;
		/** 追加评价 */
		public TextView commentTvNoteAdditional;
		/** 工作时间 */
		public TextView commentTvWorkTime;
		/** 工作项目 */
		public TextView commentTvWorkName;
		/** 工作套餐 */
		public TextView commentTvWorkPack;
	}

	/**
	 * 初始化数据和视图填充
	 */
	private class InitDataAndView extends AsyncTask<String, String, Object> {

		@Override
		protected void onPreExecute() {
			// Shows a wait dialog held in initDialog; the two list tasks also dismiss initDialog
			// when they finish.
			initDialog = WaitDialog.getProgressDialog(AtyManicuristDetail.this);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			// Returns a ManicuristCommentVo, one of the three caught exceptions, or null when the
			// comment response is empty. onPostExecute branches on which of these it gets.
			Object object = null;
			try {
				// mv is assigned on this worker thread and read in onPostExecute. An empty profile
				// response leaves mv unchanged, which is null on first load.
				String strJson = ManicuristService.getInstance().queryManicuristInfo(ov
						.getTimeSheetManicuritVo().getMid());
				if (!StringUtil.isEmpty(strJson)) {
					JSONObject jsonObject = new JSONObject(strJson);
					mv = new ManicuristVo(jsonObject);
				}
				ParamsManicuristCommentVo pc = new ParamsManicuristCommentVo();
				pc.setParamsMid(ov.getTimeSheetManicuritVo().getMid());
				// Asks for page 1 with 10 reviews per page, filtered by starSort.
				pc.setParamsPage("1");
				pc.setParamsPerPage(String.valueOf(10));
				pc.setParamsStars(String.valueOf(starSort));
				strJson = ManicuristService.getInstance().queryManicuristComment(pc);
				if (!StringUtil.isEmpty(strJson)) {
					JSONObject jsonObject = new JSONObject(strJson);
					object = new ManicuristCommentVo(jsonObject);
				}
			} catch (RemoteAccessException e) {
				object = e;
			} catch (MySignatureException e) {
				object = e;
			} catch (JSONException e) {
				object = e;
			}
			return object;
		}

		/**
		 * 获取数据成功，进行视图填充
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (null != initDialog) {
				initDialog.dismiss();
			}
			// The profile is painted only when the comment request also succeeded. A null result
			// matches no branch and only closes the dialog.
			if (result instanceof ManicuristCommentVo) {
				if (mv != null) {
					setTitle(mv.getmName()
							+ getResources().getString(R.string.manicurist_detail_evalute_title));
					// 头像
					String url = MyApplication.BASE_IMAGE_MID_URL + mv.getmProfileImage();
					MyApplication.imageLoader.displayImage(url, ivHead, MyApplication.imageOptions,
							MyApplication.animateFirstListener);
					// 姓名
					tvManicuristName.setText(mv.getmName());
					// 距离
					if (Double.isNaN(mv.getmDistance()) || mv.getmDistance() < 0) {
						// A NaN or negative server distance is replaced with the distance carried
						// in ov.
						mv.setmDistance(ov.getTimeSheetManicuritVo().getDistance());
					}
					// Under 1000, the value shows as whole metres: 850.7 gives "850" plus the
					// meters string. Above 1,000,000 the faraway text is shown. Otherwise the int
					// cast happens before the division, so 2500 gives 2 plus the kilometers
					// string, and a leftover -1 gives 0.
					if (mv.getmDistance() >= 0 && mv.getmDistance() < 1000) {
						tvManicuristDistance.setText(String.valueOf((int) mv.getmDistance())
								+ getResources().getString(R.string.meters));
					} else if (mv.getmDistance() / 1000 > 1000) {
						tvManicuristDistance.setText(getResources().getString(
								R.string.kilometers_faraway));
					} else {
						tvManicuristDistance.setText(String.valueOf((int) mv.getmDistance() / 1000)
								+ getResources().getString(R.string.kilometers));
					}
					// 订单数量
					tvManicuristAmount.setText(String.format(getResources().getString(
							R.string.works_order_manicurist_order_amount), mv.getmOrdersAmount()));
					// 星数
					rbManicurist.setRating(Integer.valueOf(mv.getmGrade()));
					// 整体评价
					if (StringUtil.isEmpty(mv.getmOnTime()) && StringUtil.isEmpty(mv.getmLevel())
							&& StringUtil.isEmpty(mv.getmAttitude())) {
						llManicuristOverAll.setVisibility(View.GONE);
						llManicuristOverAllNull.setVisibility(View.VISIBLE);
					} else {
						llManicuristOverAll.setVisibility(View.VISIBLE);
						llManicuristOverAllNull.setVisibility(View.GONE);
						// 按时
						tvManicuristOverAllOnTime.setText(mv.getmOnTime());
						// 星级
						tvManicuristOverAllLevel.setText(mv.getmLevel());
						// 态度
						tvManicuristOverAllAttitude.setText(mv.getmAttitude());
					}
					// Each non-empty tag becomes a styled TextView added to the flow layout with
					// margins of 0, 4, 15 and 4 pixels. Empty entries are skipped, and a null or
					// empty tag array adds nothing.
					if (mv.getmTags() != null && mv.getmTags().length > 0) {
						LinearLayout.LayoutParams param = MyLayoutParams.LLWWHW;
						param.setMargins(0, 4, 15, 4);
						for (int i = 0; i < mv.getmTags().length; i++) {
							if (!StringUtil.isEmpty(mv.getmTags()[i])) {
								TextView tvTag = new TextView(AtyManicuristDetail.this);
								tvTag.setText(mv.getmTags()[i]);
								tvTag.setTextColor(getResources()
										.getColor(R.color.title_center_text1));
								tvTag.setTextSize(12);
								tvTag.setPadding(6, 6, 6, 6);
								tvTag.setBackgroundResource(R.drawable.bg_manicursit_tag);
								tvTag.setGravity(Gravity.CENTER_VERTICAL);
								llTags.addView(tvTag, param);
							}
						}
					}
				}

				mCommentAll = (ManicuristCommentVo) result;
				// The four tab counts all come from this one response, formatted with the brackets
				// resource.
				starAllTv.setText(String.format(
						getResources().getString(R.string.brackets_format),
						String.valueOf(mCommentAll.getOverallAmount())));
				starPostitiveTv.setText(String.format(
						getResources().getString(R.string.brackets_format),
						String.valueOf(mCommentAll.getOverallAmountPositive())));
				starModerateTv.setText(String.format(
						getResources().getString(R.string.brackets_format),
						String.valueOf(mCommentAll.getOverallAmountModerate())));
				starNegativeTv.setText(String.format(
						getResources().getString(R.string.brackets_format),
						String.valueOf(mCommentAll.getOverallAmountNegative())));
				// 获取List
				evaluateAllList = mCommentAll.getEvaluateList();
				mAdapter = new MyAdapter(AtyManicuristDetail.this, evaluateAllList);
				mListView.setAdapter(mAdapter);
				// 判断是否能下一页
				pageNoAll = mCommentAll.getPage();
				// 屏幕最大页码(共多少页)
				maxPageAll = mCommentAll.getPageNum();
				// Pull-up is turned off when the reported page equals the page count, for example
				// page 1 of 1; otherwise it stays on.
				if (pageNoAll == maxPageAll) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			} else {
				// A network failure shows a toast, a signature failure sends the user to login,
				// and a JSON error shows a data-error toast.
				if (result instanceof RemoteAccessException) {
					ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.networkerror));
				} else if (result instanceof MySignatureException) {
					User.jumpToLogin(AtyManicuristDetail.this);
				} else if (result instanceof JSONException) {
					ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.dataerror));
				}
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	class QueryCommentsLoadmoreTask extends AsyncTask<String, String, Object> {
		/**
		 * 在onPreExecute（）完成后立即执行,用于执行较为费时的操作,此方法将接收输入参数。
		 */
		@Override
		protected Object doInBackground(String... params) {
			Object object = null;
			int pageNo = 1; // 这次要查询的页码
			int maxPage = 1; // 最大页码
			// Picks the saved page pair of the current filter. Any other starSort keeps 1 and 1,
			// which leads to no request.
			switch (starSort) {
			case 0:
				pageNo = pageNoAll;
				maxPage = maxPageAll;
				break;
			case 1:
				pageNo = pageNoPositive;
				maxPage = maxPagePositive;
				break;
			case 2:
				pageNo = pageNoModerate;
				maxPage = maxPageModerate;
				break;
			case 3:
				pageNo = pageNoNegative;
				maxPage = maxPageNegative;
				break;
			default:
			}
			// Next page to ask for. With pageNoPositive 2 and maxPagePositive 3, page 3 is
			// requested; with 3 of 3, nothing is requested and the result is null.
			pageNo++;
			// 最后一页不用加载
			if (pageNo <= maxPage) {
				try {
					ParamsManicuristCommentVo pc = new ParamsManicuristCommentVo();
					pc.setParamsMid(ov.getTimeSheetManicuritVo().getMid());
					pc.setParamsPage(String.valueOf(pageNo));
					pc.setParamsPerPage(String.valueOf(10));
					pc.setParamsStars(String.valueOf(starSort));
					String strJson = ManicuristService.getInstance().queryManicuristComment(pc);
					if (!StringUtil.isEmpty(strJson)) {
						JSONObject jsonObject = new JSONObject(strJson);
						object = new ManicuristCommentVo(jsonObject);
					}
				} catch (RemoteAccessException e) {
					object = e;
				} catch (MySignatureException e) {
					object = e;
				} catch (JSONException e) {
					object = e;
				}
			}
			return object;
		}

		/**
		 * 处理加载结果
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			// A null result means either no request was made or the response was empty; both cases
			// show the no-more-data toast.
			if (result != null) {
				if (result instanceof ManicuristCommentVo) {
					// Appends the page to the active filter's list, which mAdapter already holds,
					// then stores the page number and page count from the response. Reaching the
					// last page turns pull-up off.
					switch (starSort) {
					case 0:
						mCommentAll = (ManicuristCommentVo) result;
						// 获取List
						evaluateAllList.addAll(mCommentAll.getEvaluateList());
						mAdapter.notifyDataSetChanged();
						// 判断是否能下一页
						pageNoAll = mCommentAll.getPage();
						// 屏幕最大页码(共多少页)
						maxPageAll = mCommentAll.getPageNum();
						if (pageNoAll == maxPageAll) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						break;
					case 1:
						mCommentPositive = (ManicuristCommentVo) result;
						// 获取List
						evaluatePositiveList.addAll(mCommentPositive.getEvaluateList());
						mAdapter.notifyDataSetChanged();
						// 判断是否能下一页
						pageNoPositive = mCommentPositive.getPage();
						// 屏幕最大页码(共多少页)
						maxPagePositive = mCommentPositive.getPageNum();
						if (pageNoPositive == maxPagePositive) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						break;
					case 2:
						mCommentModerate = (ManicuristCommentVo) result;
						// 获取List
						evaluateModerateList.addAll(mCommentModerate.getEvaluateList());
						mAdapter.notifyDataSetChanged();
						// 判断是否能下一页
						pageNoModerate = mCommentModerate.getPage();
						// 屏幕最大页码(共多少页)
						maxPageModerate = mCommentModerate.getPageNum();
						if (pageNoModerate == maxPageModerate) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						break;
					case 3:
						mCommentNegative = (ManicuristCommentVo) result;
						// 获取List
						evaluateNegativeList.addAll(mCommentNegative.getEvaluateList());
						mAdapter.notifyDataSetChanged();
						// 判断是否能下一页
						pageNoNegative = mCommentNegative.getPage();
						// 屏幕最大页码(共多少页)
						maxPageNegative = mCommentNegative.getPageNum();
						if (pageNoNegative == maxPageNegative) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						break;
					}
				} else {
					if (result instanceof RemoteAccessException) {
						ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.networkerror));
					} else if (result instanceof MySignatureException) {
						User.jumpToLogin(AtyManicuristDetail.this);
					} else if (result instanceof JSONException) {
						ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.dataerror));
					}
				}
			} else {
				ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.xlistview_data_no_more));
			}
			// Runs after every outcome, errors included, so the indicators always stop.
			onLoad();
		}
	}

	/**
	 * 刷新数据
	 */
	class QueryCommentsRefreshTask extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Always asks for page 1 of the current filter, 10 per page.
			Object object = null;
			try {
				ParamsManicuristCommentVo pc = new ParamsManicuristCommentVo();
				pc.setParamsMid(ov.getTimeSheetManicuritVo().getMid());
				pc.setParamsPage("1");
				pc.setParamsPerPage(String.valueOf(10));
				pc.setParamsStars(String.valueOf(starSort));
				String strJson = ManicuristService.getInstance().queryManicuristComment(pc);
				if (!StringUtil.isEmpty(strJson)) {
					JSONObject jsonObject = new JSONObject(strJson);
					object = new ManicuristCommentVo(jsonObject);
				}
			} catch (RemoteAccessException e) {
				object = e;
			} catch (MySignatureException e) {
				object = e;
			} catch (JSONException e) {
				object = e;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof ManicuristCommentVo) {
				// Replaces the filter's list with the new one and attaches a new adapter. The
				// filter's page is reset to 1 and its page count is taken from the response, so a
				// total of 1 page turns pull-up off.
				switch (starSort) {
				case 0:
					mCommentAll = (ManicuristCommentVo) result;
					// 获取List
					evaluateAllList = mCommentAll.getEvaluateList();
					mAdapter = new MyAdapter(AtyManicuristDetail.this, evaluateAllList);
					mListView.setAdapter(mAdapter);
					// 判断是否能下一页
					pageNoAll = 1;
					// 屏幕最大页码(共多少页)
					maxPageAll = mCommentAll.getPageNum();
					if (pageNoAll == maxPageAll) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					break;
				case 1:
					mCommentPositive = (ManicuristCommentVo) result;
					// 获取List
					evaluatePositiveList = mCommentPositive.getEvaluateList();
					mAdapter = new MyAdapter(AtyManicuristDetail.this, evaluatePositiveList);
					mListView.setAdapter(mAdapter);
					// 判断是否能下一页
					pageNoPositive = 1;
					// 屏幕最大页码(共多少页)
					maxPagePositive = mCommentPositive.getPageNum();
					if (pageNoPositive == maxPagePositive) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					break;
				case 2:
					mCommentModerate = (ManicuristCommentVo) result;
					// 获取List
					evaluateModerateList = mCommentModerate.getEvaluateList();
					mAdapter = new MyAdapter(AtyManicuristDetail.this, evaluateModerateList);
					mListView.setAdapter(mAdapter);
					// 判断是否能下一页
					pageNoModerate = 1;
					// 屏幕最大页码(共多少页)
					maxPageModerate = mCommentModerate.getPageNum();
					if (pageNoModerate == maxPageModerate) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					break;
				case 3:
					mCommentNegative = (ManicuristCommentVo) result;
					// 获取List
					evaluateNegativeList = mCommentNegative.getEvaluateList();
					mAdapter = new MyAdapter(AtyManicuristDetail.this, evaluateNegativeList);
					mListView.setAdapter(mAdapter);
					// 判断是否能下一页
					pageNoNegative = 1;
					// 屏幕最大页码(共多少页)
					maxPageNegative = mCommentNegative.getPageNum();
					if (pageNoNegative == maxPageNegative) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					break;
				}
			} else {
				if (result instanceof RemoteAccessException) {
					ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.networkerror));
				} else if (result instanceof MySignatureException) {
					User.jumpToLogin(AtyManicuristDetail.this);
				} else if (result instanceof JSONException) {
					ToastUtil.show(AtyManicuristDetail.this, getResources().getString(R.string.dataerror));
				}
			}
			// Runs after every outcome so the pull indicators stop.
			onLoad();
		}
	}

	/**
	 * Shows one review's images in a horizontal list. Each item's position is also the index the
	 * click handler uses into myList.
	 */
	class HorizontialListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/** 评论图片列表 */
		String[] myList;

		public HorizontialListViewAdapter(Context context, String[] myList) {
			mInflater = LayoutInflater.from(context);
			this.myList = myList;
		}

		@Override
		public int getCount() {
			return myList == null ? 0 : myList.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the image name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = mInflater.inflate(
						R.layout.dudu_aty_manicurist_detail_evaluate_image_item, null);
				// 图片
				holder.iv = (ImageView) convertView
						.findViewById(R.id.manicurist_detail_evaluate_image_item);
				// 底部布局
				holder.item = (LinearLayout) convertView
						.findViewById(R.id.manicurist_detail_evaluate_item);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			// The thumbnail uses the BASE_IMAGE_MIN_URL prefix plus the image name.
			MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + myList[position],
					holder.iv, MyApplication.imageOptions, MyApplication.animateFirstListener);

			// The position is stored on the item view and read back from the clicked view. The
			// listener is set again on every bind, so a recycled row opens its current image.
			holder.item.setTag(position);
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the same image name with the BASE_IMAGE_URL prefix and no caption.
					initStyleImagePopWindow(
							MyApplication.BASE_IMAGE_URL + myList[(Integer) v.getTag()],
							"");
				}
			});
			return convertView;
		}
	}

	public class ListViewHolder {
		public ImageView iv;
		public LinearLayout item;
	}

	/**
	 * 初始化图片Popup
	 */
	final void initStyleImagePopWindow(String url, String text) {
		// Inflates a full-screen popup with a zoomable image and an optional caption, shown at the
		// centre of main. A tap on the image closes it through ViewTapListener.
		View view = LayoutInflater.from(this).inflate(R.layout.dudu_style_popupwindow, null);
		ZoomImageView iv = (ZoomImageView) view.findViewById(R.id.dudu_aty_popupwindow);
		TextView tv = (TextView) view.findViewById(R.id.dudu_aty_popupwindow_tv);
		MyApplication.imageLoader.displayImage(url, iv, MyApplication.imageOptions,
				MyApplication.animateFirstListener);
		iv.setOnViewTapListener(new ViewTapListener());
		// Empty text leaves the caption as the layout defines it.
		if (!StringUtil.isEmpty(text)) {
			tv.setText(text);
		}

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// Fully transparent background. PopupWindow needs a background drawable for outside
		// touches and the back key to dismiss it on older Android versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
	}

	/**
	 * ZoomImage的监听器
	 */
	private class ViewTapListener implements ZoomImageView.OnViewTapListener {
		@Override
		public void onViewTap(View view, float x, float y) {
			// Guards against a tap arriving before any popup has been created.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}
}

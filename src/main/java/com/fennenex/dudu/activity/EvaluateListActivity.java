/*
 * Shows a paged list of user comments fetched from the comment-list API, filtered by type and sid.
 * initContentView reads type and sid from the Intent, wires up the XListView, then requests page 1
 * through getCommentList. That request's callback builds the CommentListAdapter or shows an empty
 * or error state. Pulling up calls onLoadMore, which works out the next page number from the
 * adapter's item count and appends the parsed results to that same adapter. Both requests use a
 * page size of 10, and a page shorter than 10 turns further loading off.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.CommentListAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommentBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.parses.CommentParses;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UI_Helper;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvaluateListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private String TAG = "EvaluateListActivity";
	private XListView xlist;
	private Context mContext;

	private CommentListAdapter adapter;
	/**
	 * Holds the most recent request task; each page request replaces it.
	 */
	private CommanNewTask getdateTask;
	/**
	 * Request filters read from the Intent; missing extras default to 0.
	 */
	private int type;
	private long sid;
	private double score;
	private RequestLoadingWeb mViewLoading;
	View ui_helper;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_evaluate_list);
		this.mContext = this;
		mViewLoading = new RequestLoadingWeb(getWindow());
		// The retry control on the loading view requests page 1 again.
		mViewLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommentList();
			}
		});
		// Order matters: type, sid and the list views must be set before getCommentList runs,
		// since its request and callback use them.
		getIntentData();
		initview();
		getCommentList();
	}

	private void initview() {
		xlist = (XListView) findViewById(R.id.evaluate_list);
		xlist.setXListViewListener(this);
		xlist.setPullLoadEnable(true);
		// Pull-to-refresh is off, which is why onRefresh does nothing.
		xlist.setPullRefreshEnable(false);
		
		ui_helper = findViewById(R.id.ui_helper_undoneorder);
	}

	private void getIntentData() {
		type = this.getIntent().getIntExtra("type", 0);
		sid = this.getIntent().getLongExtra("sid", 0);
		score = this.getIntent().getIntExtra("score", 0);
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("用户评价");
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// With no adapter, page 1 never produced items and there is nothing to append to, so only
		// the footer spinner is ended.
		if (adapter == null) {
			StopLoad();
			return;
		}
		// Counts the pages already shown, rounding up, then adds one; for example 23 items gives
		// 2, then 3 for the partial page, then requests page 4.
		int nPageCount = adapter.getCount() / 10;
		if (adapter.getCount() % 10 > 0) {
			nPageCount = nPageCount + 1;
		}
		nPageCount = nPageCount + 1;
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("page", nPageCount);
		paramMap.put("type", type);
		paramMap.put("pagesize", 10);
		paramMap.put("sid", sid);

		getdateTask = new CommanNewTask(this, paramMap,
				"api/guest/comment/list",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							StopLoad();
							String result = bean.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject response = (JSONObject) jsonParser
										.nextValue();
								JSONTokener dataTokener = new JSONTokener(
										response.getString("data"));
								JSONArray array = (JSONArray) dataTokener
										.nextValue();
								// An empty page ends paging and tells the user there is no more,
								// without touching the adapter.
								if (array.length() == 0) {
									xlist.setPullLoadEnable(false);
									MyHelp.ShowAlertMsg(EvaluateListActivity.this,
											"没有更多了");
									return;
								}
								if (array.length() < 10) {
									xlist.setPullLoadEnable(false);
								}
							} catch (Exception e) {
							}
							// A parse failure in the block above is ignored, so the raw result is
							// still handed to CommentParses and appended.
							ArrayList<CommentBean> comments = CommentParses
									.parserString(result);
							adapter.addjson(comments);
							adapter.notifyDataSetChanged();
						} else {
							// A failed or non-zero response only stops the footer spinner; paging
							// stays enabled so the user can try again.
							StopLoad();
						}

					}
				});
		getdateTask.execute();
	}
	
	public void getCommentList() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("page", 1);
		paramMap.put("type", type);
		paramMap.put("pagesize", 10);
		paramMap.put("sid", sid);

		// Turns the full-screen loader on; each branch of the callback moves it to the normal or
		// error state.
		mViewLoading.statuesToInLoading();
		getdateTask = new CommanNewTask(this, paramMap,
				"api/guest/comment/list", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {

							mViewLoading.statuesToNormal();
							StopLoad();
							String result = bean.getsHttpResult();
							
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject response = (JSONObject) jsonParser
										.nextValue();
								JSONTokener dataTokener = new JSONTokener(
										response.getString("data"));
								JSONArray array = (JSONArray) dataTokener
										.nextValue();
								if (array.length() == 0) {
									// With no comments the adapter stays null, so later onLoadMore
									// calls return at once.
									UI_Helper.changeEmptyView(ui_helper,null ,"暂时还没有评价哦~");
			                        UI_Helper.showIsEmpty(ui_helper,null);
								} else {
									if (array.length() < 10) {
										xlist.setPullLoadEnable(false);
									}
									
									ArrayList<CommentBean> comments = CommentParses.parserString(result);
									// A fresh adapter replaces any earlier one, so a retry starts
									// the list over instead of appending.
									adapter = new CommentListAdapter(mContext, comments);
									xlist.setAdapter(adapter);
								}
								
							} catch (Exception e) {
								// Malformed JSON, or a data field that is not an array, shows the
								// error state with its retry control.
								mViewLoading.statuesToError();
							}
						} else {
							StopLoad();
							mViewLoading.statuesToError();
						}
					}
				});
		getdateTask.execute();
	}

	/**
	 * Ends both the header and footer animations of the list and stamps the refresh time.
	 */
	private void StopLoad() {
		xlist.stopRefresh();
		xlist.stopLoadMore();
		xlist.setRefreshTime("刚刚");
	}

	@Override
	protected void creatLog() {
		// Logs this screen together with the requested type.
		RalsarioLog.writeLogFor22(this, TAG, type);
	}
}

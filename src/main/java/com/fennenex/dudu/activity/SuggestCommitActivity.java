/*
 * Collects feedback text, posts it with the current city id and user id to the feedback endpoint,
 * and reports the outcome in a dialog. The button wired in initContentView calls commitSuggest,
 * and the network callback picks the dialog. On success the dialog's button closes the screen. On
 * failure its button sends the request again. initTitle, the success path and onBackPressed all
 * read the "main" intent extra: when it is true the screen shows a close icon and leaves with a
 * slide-out-bottom animation.
 */
package com.fennenex.dudu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import java.util.HashMap;

/**
 * 意见反馈提交界面
 */

public class SuggestCommitActivity extends BaseActivity {
	
	private EditText suggest_commit_message;
	private Button suggest_commit_btn_sure;
	
	private String TAG = "SuggestCommitActivity";

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_suggest_commit);
		suggest_commit_message = (EditText)findViewById(R.id.suggest_commit_message);
		suggest_commit_btn_sure = (Button)findViewById(R.id.suggest_commit_btn_sure);
		suggest_commit_btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitSuggest();
			}
		});
	}
	
	@Override
	protected void initTitle() {
		mTitleTextView.setText("意见反馈");
		boolean isMain = getIntent().getBooleanExtra("main", false);
		// When opened with main=true, the back icon becomes a close icon and the touch listener on
		// layout_back is cleared.
		if(isMain){// 是否主页过来
			mTitleLeftImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.location_close_btn_bg));
			layout_back.setOnTouchListener(null);
		}
	}
	
	
	/**
	 * 
	* @Title: commitSuggest 
	* @Description: 提交反馈意见
	 */
	private void commitSuggest() {
		String content = suggest_commit_message.getText().toString();
		// Empty text sends no request and only shows a prompt.
		if(!StringUtils.isEmpty(content)){
			String cityId = UserUtils.getInstance().getCurrentCityID();
			// Appending "" turns the user id into a String, whatever its type.
			String uid = UserUtils.getInstance().getUserid() + "";
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("cityid", cityId);
			params.put("uid", uid);
			params.put("content", content);
			CommanNewTask commanNewTask = new CommanNewTask(this, params, "api/guest/feedback", new CommanTask.ResultCallBack() {
				
				@Override
				public void ComTaskResult(CommonBean result) {
					// DialogUtil is one shared instance, so it is pointed at this activity before
					// any dialog is built.
					DialogUtil.getInstance().setContext(SuggestCommitActivity.this);
					// Code 0 means success; a null result is treated as a failure.
					if(result != null && result.getCode() == 0){
						
						DialogUtil.getInstance().createResultDiaog (
								getResources().getString(R.string.suggest_result_tip),
								getResources().getString(R.string.suggest_result),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										DialogUtil.getInstance().dismissAlertDialog();
										// The animation is set after finish() so it applies to
										// this screen's exit.
										SuggestCommitActivity.this.finish();
										boolean isMain = getIntent().getBooleanExtra("main", false);
										if(isMain){// 是否主页过来
											overridePendingTransition(R.anim.activity_hold,
													R.anim.slide_out_bottom);
										}
									}
								});
					}else{
						DialogUtil.getInstance().dismissAlertDialog();
						DialogUtil.getInstance().createAlertDiaog( 
								getString(R.string.suggest_commit_faiure), 
								getString(R.string.quit_refinish), 
								new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										DialogUtil.getInstance().dismissAlertDialog();
										// The retry calls commitSuggest again, which re-reads the
										// text field, so any edits made meanwhile are sent.
										commitSuggest();
									}
								}, 
								null, null)
						.setCanceledOnTouchOutside(true);
					}
				}
			});
			commanNewTask.execute();
		}else{
			MyHelp.showcustomAlert(this,"请填写反馈意见~");
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		boolean isMain = getIntent().getBooleanExtra("main", false);
		if(isMain){// 是否主页过来
			overridePendingTransition(R.anim.activity_hold,
					R.anim.slide_out_bottom);
		}
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, -1);
	}
}

/*
 * Displays a finished order's first style, price, start time and manicurist, then submits an
 * additional evaluation for it. The order comes from the intent extra named order, and the views
 * are bound and the submit listener attached only when that extra is present. A click stores the
 * request in evaluateParams, and EvaluateAdditionalOrder sends it through OrderService off the UI
 * thread. There, a non-empty JSON reply becomes a VoOrderEvaluate, and a caught exception is
 * returned in its place. onPostExecute maps that result to closing the screen, showing a toast or
 * jumping to login.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.model.VoOrderEvaluate;
import com.fennenex.dudu.order.model.VoOrderEvaluateParams;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.user.model.User;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追加评价
 */
public class AtyOrderEvaluateAdditional extends AtyMyActivity {
	
	Order mOrder;
	/**
	 * Sent as the added star value on every submission; nothing in this class changes it from 2.
	 */
	int evaluateAddStar = 2;
	ClearEditText additionalNotes;
	/**
	 * Rebuilt on each click and then read by the background task.
	 */
	VoOrderEvaluateParams evaluateParams;

	private LinearLayout btnOk;

	private ImageView styleImage;

	private TextView styleName;

	private TextView stylePrice;
	
	private TextView orderTime;
	
	private TextView manicuristName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.dudu_aty_order_evaluate_additional);
		setTitle(getResources().getString(R.string.order_evaluate_additional_title));
		Intent intent = getIntent();
		// Without an order extra, initView is skipped, so the button gets no listener and nothing
		// can be submitted.
		if(intent.getExtras()!=null && intent.getExtras().getSerializable("order")!=null){
			mOrder = (Order) intent.getExtras().getSerializable("order");
			initView();
		}
	}

	private void initView() {
		styleImage = (ImageView)findViewById(R.id.order_evaluate_additional_work_image);
		styleName = (TextView)findViewById(R.id.order_evaluate_additional_work_name);
		stylePrice = (TextView)findViewById(R.id.order_evaluate_additional_work_price);
		orderTime = (TextView)findViewById(R.id.order_evaluate_additional_order_time);
		manicuristName = (TextView)findViewById(R.id.order_evaluate_additional_order_manicurist_name);
		additionalNotes = (ClearEditText)findViewById(R.id.aty_order_evaluate_additional_notes);
	    btnOk=(LinearLayout)findViewById(R.id.dudu_aty_order_evaluate_additional_btn);
	    btnOk.setOnClickListener(onClickListener);
	    
	    // Needs at least one entry in the order's style list; only the first style's image and
	    // name are shown.
	    if(mOrder != null) {
	    	// 款式信息
			MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL
					 + mOrder.getStyleVoList().get(0).getImageUrl(), styleImage,
					 MyApplication.imageOptions, MyApplication.animateFirstListener);
			styleName.setText(mOrder.getStyleVoList().get(0).getName());
			// Prices of 1 or more drop the fraction, so 88.5 is shown as 88; smaller values keep
			// it, so 0.5 stays 0.5.
			if(mOrder.getRealPrice() >= 1){
				stylePrice.setText(String.format(getResources().getString(R.string.money_renminbi_format), String.valueOf((int)mOrder.getRealPrice())));
			} else {
				stylePrice.setText(String.format(getResources().getString(R.string.money_renminbi_format), String.valueOf(mOrder.getRealPrice())));
			}
			
			// 日期
			orderTime.setText(mOrder.getStartAtTime());
			
			// 美甲师名字
			manicuristName.setText(String.format(getResources().getString(R.string.order_evaluate_manicurist_name), mOrder.getManicuritVo().getUserName()));
	    }
	    
	
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.dudu_aty_order_evaluate_additional_btn:
					evaluateParams=new VoOrderEvaluateParams();
					evaluateParams.setOid(mOrder.getId());
					evaluateParams.setAddStar(evaluateAddStar);
					// Blank notes are left out of the request instead of being sent as an empty
					// string.
					if(!StringUtil.isEmpty(additionalNotes.getText().toString())) {
						evaluateParams.setAdditionalNotes(additionalNotes.getText().toString());
					}
					// Each click starts a new task with the params just built.
					new EvaluateAdditionalOrder().execute();
					break;

				default:
					break;
				}

		}
	};
	
	class EvaluateAdditionalOrder extends AsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {

			// Stays null for an empty reply, which onPostExecute treats as nothing to report
			// beyond closing the dialog.
			Object result = null;
			try {
				String response = OrderService.getInstance()
						.evaluateAdditionalOrder(evaluateParams);
				if(!StringUtil.isEmpty(response)) {
					// try to convert the json string to object
					JSONObject json = new JSONObject(response);
					result = new VoOrderEvaluate(json);
				}
			} catch (RemoteAccessException | MySignatureException | JSONException e) {
				// Exceptions are returned, not thrown, so onPostExecute on the UI thread can
				// choose the message.
				result = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// 显示waitdialog
			initDialog = WaitDialog.getProgressDialog(AtyOrderEvaluateAdditional.this);
			initDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			// 结束waitdialog
			if (initDialog != null) {
				initDialog.dismiss();
			}
			
			if (result != null) {

				// 追加评价成功
				if (result instanceof VoOrderEvaluate) {
					// The toast goes through the application context because finish follows right
					// after it.
					ToastUtil.show(
							MyApplication.APP_CTX,
							getResources().getString(R.string.order_evaluate_additional_success));
					finish();
				}

				// 追加评价失败: 网络异常
				else if (result instanceof RemoteAccessException) {
					ToastUtil.show(
							MyApplication.APP_CTX,
							getResources().getString(R.string.networkerror));
				}

				// 追加评价失败: 签名异常==未登录
				else if (result instanceof MySignatureException) {
					// 跳转到登录页面
					User.jumpToLogin(AtyOrderEvaluateAdditional.this);
				}

				// 追加评价失败: JSONException
				else if (result instanceof JSONException) {
					ToastUtil.show(
							MyApplication.APP_CTX,
							getResources().getString(R.string.dataerror));
				}

				// 追加评价失败: FileNotFound
				else if (result instanceof FileNotFoundException) {
					ToastUtil.show(
							MyApplication.APP_CTX,
							getResources().getString(R.string.fileerror));
				}
			}
		}
	}
	
}

/*
 * Lets the user rate an order: it reads an Order from the launching intent and shows the
 * manicurist's name and avatar, three rating bars, three overall-verdict views, a notes field and
 * a grid of up to four photos. Photos live in the static PhotoSelection.selectedPhotos list, which
 * the grid adapter reads for its cells, the camera result appends to and the exit paths clear.
 * SubmitEvaluateTask turns the evaluation field and the photo files into a multipart POST and
 * hands back either a parsed EvaluateResult or the caught exception, for the UI thread to act on.
 * Leaving by success, the back key or the title-bar left button clears the selection and finishes
 * every activity recorded in ActivityStack, which this activity joins in onCreate.
 */
package com.fennenex.dudu.order.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.fennenex.dudu.api.ManicuristApi;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.exception.AuthException;
import com.fennenex.dudu.base.exception.NetworkException;
import com.fennenex.dudu.base.util.MultipartRequest;
import com.fennenex.dudu.base.util.TextUtil;
import com.fennenex.dudu.base.util.UploadFile;
import com.fennenex.dudu.base.view.dialog.LoadingDialog2;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.gridview.MyGridView;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.order.model.EvaluateResult;
import com.fennenex.dudu.order.model.OrderEvaluation;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.plugin.photo.util.ActivityStack;
import com.fennenex.dudu.plugin.photo.util.ImageSaver;
import com.fennenex.dudu.plugin.photo.util.PhotoItem;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;
import com.fennenex.dudu.model.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation page. The launching intent must carry a Serializable "order" extra; otherwise
 * onCreate stops before initViews, and no view is looked up or wired.
 */
public class AtyOrderEvaluate extends BaseActivity {
	
	private TextView manicuristNameView;
	TextView positiveView;
	TextView moderateView;
	TextView negativeView;
	RatingBar onTimeRatingBar;
	RatingBar skillRatingBar;
	RatingBar attitudeRatingBar;
	ClearEditText notesInput;
	private LinearLayout submitLayout;
	/**大布局*/
	RelativeLayout rootLayout;
	/**相册选择*/
	private MyGridView photoGrid;
	/**相册适配器*/
	PhotoGridAdapter photoAdapter;
	
	/**本次评价的订单信息*/
	Order order;
	/**评级*/
	OrderEvaluation evaluation;
	
	/**评价星级变化监听*/
	RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingChangeListener(this);
	/**星级*/
	int evaluateLevel = -1;
	/**实例化相机选择弹出框*/
	PopupWindow cameraPopup = null;
	/**
	 * Request code that onActivityResult matches to recognise the camera capture.
	 */
	private static final int REQUEST_CODE_CAMERA = 0x1;
	/**加号空白背景*/
	public static Bitmap addBorderBitmap;
	Handler handler = new EvaluateHandler(this);

	
	/**
	 * @title 初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentLayoutWithRightButton(savedInstanceState, R.layout.dudu_aty_order_evaluate);
		// Registers this page in the shared ActivityStack so the finish loops in the exit paths
		// also close it.
		ActivityStack.activities.add(AtyOrderEvaluate.this);
		setTitleBarWithRightButton(getResources().getString(R.string.order_evaluate_title), "");
		/**加载加号空白背景图*/
		BitmapFactory.Options options=new BitmapFactory.Options(); 
		// RGB_565 stores two bytes per pixel instead of four, halving the memory for the add-cell
		// image; the purgeable and input-shareable flags let the system reclaim the decoded
		// pixels.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable=true;
		// The decoded bitmap goes into a public static field, so every newly created page replaces
		// it.
		addBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dudu_img_add_border,options);
		/**获取页面数据*/
		Intent intent = getIntent();
		// Without an order extra the method returns before initViews, leaving the view fields null
		// and no listener attached.
		if(intent.getExtras() == null || intent.getExtras().getSerializable("order") == null)	{
			return;
		}
		order = (Order) intent.getExtras().getSerializable("order");
		initViews();		
	}

	/**
	 * @title 返回当前
	 */
	@Override
	protected void onRestart() {
		// Each time the activity comes back after another screen covered it, a photo refresh for
		// the grid adapter runs on a background thread.
		new Thread(new PhotoRefreshTask(photoAdapter)).start();
		super.onRestart();
	}

	/**
	 * @Title 初始化
	 */
	private void initViews() {
		manicuristNameView = (TextView) findViewById(R.id.order_evaluate_order_manicurist_name);
		positiveView = (TextView) findViewById(R.id.order_evaluate_overall_positive);
		moderateView = (TextView) findViewById(R.id.order_evaluate_overall_moderate);
		negativeView = (TextView) findViewById(R.id.order_evaluate_overall_negative);
		onTimeRatingBar = (RatingBar) findViewById(R.id.aty_order_evaluate_ratingbar1);
		skillRatingBar = (RatingBar) findViewById(R.id.aty_order_evaluate_ratingbar2);
		attitudeRatingBar = (RatingBar) findViewById(R.id.aty_order_evaluate_ratingbar3);
		// The three bars share one listener instance, which receives the changed bar as an
		// argument.
		onTimeRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
		skillRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
		attitudeRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
		notesInput = (ClearEditText) findViewById(R.id.aty_order_evaluate_notes);
		submitLayout = (LinearLayout) findViewById(R.id.dudu_aty_order_evaluate_btn);
		rootLayout = (RelativeLayout) findViewById(R.id.order_evaluate_parent);
		photoGrid = (MyGridView) findViewById(R.id.dudu_aty_order_evaluate_gridview);
		
		// The three overall views and the submit area share clickListener, which the summary
		// dialog's submit button also reuses.
		positiveView.setOnClickListener(clickListener);
		moderateView.setOnClickListener(clickListener);
		negativeView.setOnClickListener(clickListener);
		submitLayout.setOnClickListener(clickListener);
		
		/**相机选择弹出框*/
		cameraPopup = new PopupWindow(this);	
		View popupView = getLayoutInflater().inflate(R.layout.plugin_camera_select_popupwindow, null);
		cameraPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		cameraPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On many platform releases a PopupWindow needs a background drawable before outside
		// touches or the back key dismiss it; an empty BitmapDrawable supplies one.
		cameraPopup.setBackgroundDrawable(new BitmapDrawable());
		cameraPopup.setFocusable(true);
		cameraPopup.setOutsideTouchable(true);
		cameraPopup.setContentView(popupView);
		RelativeLayout parentLayout = (RelativeLayout) popupView.findViewById(R.id.plugin_camera_select_popupwindow_parent);
		TextView cameraView  = (TextView) popupView.findViewById(R.id.plugin_camera_select_popupwindow_tv_camera);
		TextView albumsView = (TextView) popupView.findViewById(R.id.plugin_camera_select_popupwindow_tv_albums);
		TextView cancelView = (TextView) popupView.findViewById(R.id.plugin_camera_select_popupwindow_tv_cancel);
		// The popup's backdrop, camera, album and cancel entries each get their own listener bound
		// to this activity.
		parentLayout.setOnClickListener(new PopupBackgroundClickListener(this));
		cameraView.setOnClickListener(new OpenCameraClickListener(this));
		albumsView.setOnClickListener(new AlbumClickListener(this));
		cancelView.setOnClickListener(new CancelPopupClickListener(this));
		
		/**相册选择初始化*/
		photoGrid.setSelector(new ColorDrawable(0));
		// The adapter reads PhotoSelection directly and keeps no list of its own; the transparent
		// selector set above hides the default press highlight.
		photoAdapter = new PhotoGridAdapter(AtyOrderEvaluate.this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		
		/**加载订单数据*/
		if (order == null) {
			return;
		}
		// The avatar URL is BASE_IMAGE_URL followed by the manicurist's profile image path, loaded
		// with the application's shared loader and options.
		manicuristNameView.setText(order.getManicuritVo().getUserName());
		MyApplication.imageLoader.displayImage(
				MyApplication.BASE_IMAGE_URL+ order.getManicuritVo().getProfileImage(), 
				(ImageView) findViewById(R.id.manicurist_avatar), 
				MyApplication.imageOptions,
				MyApplication.animateFirstListener);
	}
	
	/**
	 * @title 点击事件监听
	 */
	private View.OnClickListener clickListener = new ClickListener(this);
	
	/**
	 * @Title 弹出评价窗
	 */
	@SuppressWarnings("deprecation")
	final void showEvaluateDialog() {
		// Builds a full-screen, focusable summary popup showing the chosen overall verdict and the
		// three ratings.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_evaluate, null);
		PopupWindow dialog = new PopupWindow(dialogView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		dialogView.findViewById(R.id.dialog_evalute_submit).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.dialog_evalute_close).setOnClickListener(new ClosePopupClickListener(this, dialog));
		// Levels 1, 2 and 3 pick the positive, moderate and negative comment text; any other
		// value, including the initial -1, leaves the layout's default text.
		switch (evaluateLevel) {
			case 1:
				((TextView) dialogView.findViewById(R.id.dialog_evaluate_general)).setText(getString(R.string.order_evaluate_positive_comment));
				break;
			case 2:
				((TextView) dialogView.findViewById(R.id.dialog_evaluate_general)).setText(getString(R.string.order_evaluate_moderate_comment));
				break;
			case 3:
				((TextView) dialogView.findViewById(R.id.dialog_evaluate_general)).setText(getString(R.string.order_evaluate_negative_comment));
				break;
		}
		
		// Ratings are truncated to whole numbers before the grade suffix is appended, so 3.5 stars
		// shows as 3 followed by the grade string.
		String gradeStr = getString(R.string.grade);
		((TextView)dialogView.findViewById(R.id.dialog_evaluate_onTime)).setText((int)onTimeRatingBar.getRating()+gradeStr);
		((TextView)dialogView.findViewById(R.id.dialog_evaluate_skill)).setText((int)skillRatingBar.getRating()+gradeStr);
		((TextView)dialogView.findViewById(R.id.dialog_evaluate_attitude)).setText((int)attitudeRatingBar.getRating()+gradeStr);
		
		dialog.setOutsideTouchable(true);
		dialog.setContentView(dialogView);
		dialog.setFocusable(true);
		// A transparent background lets the page show beneath the full-screen popup and gives it
		// the drawable needed for outside-touch handling.
		dialog.setBackgroundDrawable(new ColorDrawable(0));
		dialog.update();
		// rootLayout serves only as the anchor for the window token; the popup is centred with no
		// offset.
		dialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * @title 点击弹出相机
	 */
	void openCamera() {
		// With no output extra the camera app returns a small thumbnail in the result's "data"
		// extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	/**
	 * @title 照相返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) {	
			case REQUEST_CODE_CAMERA:
				// Once four photos are selected, a further capture is ignored, matching the grid's
				// four-cell limit.
				if (PhotoSelection.selectedPhotos.size() >= 4) break;
				if (resultCode == Activity.RESULT_OK) {
					String time = String.valueOf(System.currentTimeMillis());
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					PhotoItem item = new PhotoItem();
					// The current millisecond time is passed along with the bitmap. The returned
					// path is what uploadEvaluation later sends, while the bitmap itself is kept
					// for the grid cell.
					item.imagePath = ImageSaver.saveBitmap(bitmap, time);
					item.setBitmap(bitmap);
					PhotoSelection.selectedPhotos.add(item);
				}
				break;
		}
	}
	
	/**
	 * @Title 相册选择适配器
	 */
	@SuppressLint("HandlerLeak") 
	public final class PhotoGridAdapter extends BaseAdapter {
		private boolean editing;
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		
		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		/**在后台线程刷新已选照片*/
		private void startRefresh(){
			new Thread(new PhotoRefreshTask(this)).start();
		}

		public final int getCount() {
			// One cell per photo plus a trailing add cell, until four photos fill the grid: 2
			// photos give 3 cells, and 4 photos give 4 cells with no add cell.
			if (PhotoSelection.selectedPhotos.size() == 4) {
				return 4;

			}
			return (PhotoSelection.selectedPhotos.size() + 1);
		}

		public final Object getItem(int position) {
			// Items are not exposed; getView reads PhotoSelection by position instead.
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		private boolean isEditing() {
			return editing;
		}

		private int getSelectedPosition() {
			return selectedPosition;
		}

		private void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		private void setEditing(boolean editing) {
			this.editing = editing;
		}

		public final class ViewHolder {
			public ImageView photoImage;
			
			public ViewHolder(){}
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder reuse: a new cell is inflated and tagged once, and recycled cells fetch their
			// holder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.photoImage = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			/**设置控件的属性*/
			if (position == PhotoSelection.selectedPhotos.size()) {
				holder.photoImage.setImageResource(R.drawable.dudu_img_add_border);
				if (position == 4) {
					holder.photoImage.setVisibility(View.GONE);
				}
			} else {
				// Photo cells show the bitmap kept on the PhotoItem, not the saved file.
				holder.photoImage.setImageBitmap(PhotoSelection.selectedPhotos.get(position).getBitmap());
			}

			return convertView;
		}
		
		private void reloadPhotos(){
			new Thread(new PhotoRefreshTask(this)).start();
		}
	}
	
	/**
	 * @title 网络请求
	 */
	final class SubmitEvaluateTask extends AsyncTask<String, String, Object> {
		/**
		 * Loading dialog shown from onPreExecute until onPostExecute.
		 */
		private Dialog progressDialog;
		
		@Override
		protected final Object doInBackground(String... params) {
			// Runs off the UI thread. Exceptions are returned as the result rather than thrown, so
			// onPostExecute can react to them on the UI thread.
			return uploadEvaluation();
		}
		
		/**上传评论*/
		private Object uploadEvaluation(){
			Object result = null;
			try{
				// Stays null when nothing is selected, so the upload is made without files.
				UploadFile[] uploadFiles = null;
				/**获取照片信息*/
				if(PhotoSelection.selectedPhotos != null && PhotoSelection.selectedPhotos.size() > 0) {
					// One UploadFile per selected photo, in selection order, each pointing at the
					// path saved when the photo was added.
					uploadFiles = new UploadFile[PhotoSelection.selectedPhotos.size()];
					for (int i = 0 ; i < PhotoSelection.selectedPhotos.size() ; i++) {
						UploadFile file = new UploadFile();
						String path = PhotoSelection.selectedPhotos.get(i).imagePath;
						file.setFile(new File(path));
						uploadFiles[i] = file;
					}
				}
				ManicuristApi.getInstance();
				// The evaluation field is read when the task runs, so it must already be set by
				// then.
				OrderEvaluation current = evaluation;
				Map<String, String> params = new HashMap<String, String>();
				// The skill score is sent under "level", and the remark is sent as "others" only
				// when it is non-empty.
				params.put("oid", current.getOrderId());
				params.put("stars", String.valueOf(current.getStars()));
				params.put("level", String.valueOf(current.getSkill()));
				params.put("ontime", String.valueOf(current.getOnTime()));
				params.put("attitude", String.valueOf(current.getAttitude()));
				if (!TextUtil.isEmpty(current.getRemark())) {
					params.put("others", current.getRemark());
				}
				// Posts the fields and files as one multipart request to the comment endpoint
				// under BASE_URL_API.
				String response = new MultipartRequest(MyApplication.BASE_URL_API + "/user/orders/comment", params).upload(uploadFiles);
				// An empty response leaves result null, and onPostExecute then only closes the
				// dialog.
				if (!TextUtil.isEmpty(response)) {
					result = new EvaluateResult(new JSONObject(response));
				}
			}catch (NetworkException e) {
				result = e;
			}catch (AuthException e) {
				result = e;
			}
			catch (JSONException e) {
				result = e;
			}
			return result;
		}
		
		protected final void onPreExecute(){
			progressDialog = LoadingDialog2.create(AtyOrderEvaluate.this);
			progressDialog.show();
		}
		
		protected final void onPostExecute(Object object){
			if(progressDialog != null)progressDialog.dismiss();
			if (object == null)	return;
			// On success: show a toast, clear the shared photos, finish every recorded activity
			// (this one included), then finish.
			if (object instanceof EvaluateResult){
				ToastUtils.show(MyApplication.APP_CTX, getResources().getString(R.string.order_evaluate_success));
				/**清空已选照片列表*/
				PhotoSelection.clear();
				/**关闭页面堆栈中的所有页面*/
				for(int i=0;i<ActivityStack.activities.size();i++){
					// Null entries in the stack are skipped.
					if(ActivityStack.activities.get(i)!=null)
						ActivityStack.activities.get(i).finish();
				}
				finish();
			}else if (object instanceof NetworkException) {
				ToastUtils.show(MyApplication.APP_CTX, getResources().getString(R.string.networkerror));
			} else if (object instanceof AuthException) {
				// An auth failure sends the user to login instead of showing a message.
				UserManager.login(AtyOrderEvaluate.this);
			} else if (object instanceof JSONException) {
				ToastUtils.show(MyApplication.APP_CTX, getResources().getString(R.string.dataerror));
			}else if(object instanceof FileNotFoundException) {
				ToastUtils.show(MyApplication.APP_CTX, getResources().getString(R.string.fileerror));
			}
		}	
	}
	
	/**
	 * @title 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; for any other key it returns false and leaves the key
		// unhandled here.
		boolean ret = false;
		// Back leaves through the same cleanup as a successful submit, clearing the shared photo
		// selection first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**清空已选照片列表*/
			PhotoSelection.clear();
			/**关闭页面堆栈中的所有页面*/
			for(int i=0;i<ActivityStack.activities.size();i++){
				if(ActivityStack.activities.get(i)!=null)
					ActivityStack.activities.get(i).finish();
			}
			finish();
			ret = true;
		}
		return ret;
	}

	/**
	 * The title-bar left button repeats the back-key cleanup: clear the photos, finish the
	 * recorded activities, then finish this page.
	 */
	@Override
	public void leftBtnClick(View view) {
		/**清空已选照片列表*/
		PhotoSelection.clear();
		/**关闭页面堆栈中的所有页面*/
		for(int i=0;i<ActivityStack.activities.size();i++){
			if(ActivityStack.activities.get(i)!=null)
				ActivityStack.activities.get(i).finish();
		}
		finish();
	}
	
}

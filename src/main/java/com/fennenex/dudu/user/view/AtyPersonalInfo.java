/*
 * Shows the logged-in user's avatar, username and phone, and lets the user replace the avatar by
 * taking or picking a photo and then passing it through a system crop step. Every avatar source
 * (the server image, the default drawable or the cropped result) is written by saveTempBitmap to a
 * single JPEG temp file, and UploadAvatarTask uploads that file together with the edited username.
 * headChanged keeps a late server download from overwriting a freshly cropped avatar. infoChanged
 * decides whether saving goes ahead and whether leaving asks for confirmation. A successful upload
 * updates and persists UserManager, then closes the screen.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.AuthException;
import com.fennenex.dudu.base.exception.NetworkException;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.storage.StorageUtil;
import com.fennenex.dudu.base.util.FileUploader;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.util.UrlConfig;
import com.fennenex.dudu.base.view.dialog.ConfirmDialog;
import com.fennenex.dudu.base.view.dialog.LoadingDialog2;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.model.UserManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面 头像,昵称,手机
 *
 */
public class AtyPersonalInfo extends BaseActivity{

	private CircleImageView headImage;
	private TextView phoneText;
	private EditText usernameEdit;
	//either a picture chosen from the album or a picture from camera 
	private static final int REQUEST_CAMERA = 1888; 
		/**
		 * The request codes only need to differ from each other, because onActivityResult switches
		 * on them to tell camera, album, crop and login results apart.
		 */
		private static final int REQUEST_ALBUM = 1889;
		/**
		 * onActivityResult reads the camera photo back from the root of external storage under
		 * this name, so this name must match the file the camera wrote.
		 */
		String cameraFileName = "dudujun.jpg";
	private static final int REQUEST_CROP = 1890;
	private static final int REQUEST_LOGIN = 1891;
	/**
	 * Starts as a bare name, but saveTempBitmap replaces it with the absolute StorageUtil path;
	 * uploadAvatar sends whatever file this points to, which is the last bitmap saved.
	 */
	private String tempFileName = "temp.jpg";
	
	//图片Bitmap
	public static Bitmap avatarBitmap = null;
	
	//flag,whether change the head picture or not
	private boolean headChanged = false;
	
	//是否修改过个人信息
	boolean infoChanged = false;
	/** 当前用户信息 */
	private UserManager currentUser;
	/** 确认对话框 */
	ConfirmDialog confirmDialog;
	
	/**
	 * Registering this activity as the right-click listener routes the "保存" title button to
	 * rightBtnClick. The views must be bound in initViews before refreshUserInfo fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//创建视图
		super.setContentLayout(savedInstanceState, R.layout.dudu_aty_personal_info);
		//设置标题
		super.setTitleBar(getResources().getString(R.string.user_personal_info_title), "保存");	
		super.setRightClickListener(this);
		//初始化
		initViews();
		refreshUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews(){
		this.headImage = (CircleImageView)findViewById(R.id.aty_personal_info_img_head);
		this.phoneText = (TextView)findViewById(R.id.aty_personal_info_tv_exphone);
		this.usernameEdit = (EditText)findViewById(R.id.aty_personal_info_tv_username);
		this.usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
	}
	
	/**
	 * Holds the name loaded from UserManager and stays empty when the user has none.
	 */
	String username = "";
	@SuppressWarnings("deprecation")
	private void refreshUserInfo(){
		//User information
		this.currentUser = UserManager.getInstance();
		// Fields are filled only for a logged-in user and only while no cropped avatar is pending.
		// With no login, the default drawable goes to the temp file so an upload always has an
		// image.
		if(this.currentUser != null && this.currentUser.isLogin()){
			//头像
			if(!headChanged){
				if(!StringUtils.isEmpty(currentUser.getProfileImage())){
					// displayImage fills the view, while loadImage fetches the same URL again in the
					// background so the avatar can be written to the temp file.
					MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage(), 
							this.headImage, 
							MyApplication.imageOptions, 
							MyApplication.animateFirstListener);
					
					//Bitmap
					MyApplication.imageLoader.loadImage(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage(), 
							MyApplication.imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// This runs later on the main thread; if a crop finished in the
							// meantime, the cropped image already in the temp file is kept.
							if(!headChanged){
								avatarBitmap = loadedImage;
								saveTempBitmap(loadedImage);
							}
						}
					});
				}else{
					avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
				}
				//昵称
				if(!StringUtils.isEmpty(currentUser.getUsername())){
					username = currentUser.getUsername();
					this.usernameEdit.setText(username);
					// Puts the cursor after the loaded name so typing appends to it.
					this.usernameEdit.setSelection(username.length());
				}else{
					this.usernameEdit.setText("");
				}
				//手机号
				if(!StringUtils.isEmpty(currentUser.getPhone())){
					this.phoneText.setText(currentUser.getPhone());
				}else{
					this.phoneText.setText("");
				}
				// With a profile URL, the download has usually not finished yet, so this may write
				// an older bitmap or nothing (null is ignored); the listener overwrites the file
				// once loading completes.
				saveTempBitmap(avatarBitmap);
			}
		}else{
			avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
			saveTempBitmap(avatarBitmap);
		}
	}
	
	/**
	 * OnClick
	 * @param v
	 */
	public void onMyButtonClick(View v){
		// The head row opens the same chooser as showPhotoDialog. The phone row opens AtyUserLogin
		// and expects a REQUEST_LOGIN result. Logout only proceeds through LogoutCallback after
		// confirmation.
		switch(v.getId()){
		//头像
		case R.id.aty_personal_info_head:
			final CharSequence[] items = {"拍照","相册选取","取消"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle("上传照片");
			builder.setItems(items, new PhotoItemClickListener(this, items));
			builder.show();
			break;
			//绑定的手机号
		case R.id.aty_personal_info_exphone:
			Intent intent = new Intent();
			intent.setClass(this.activity, AtyUserLogin.class);
			intent.putExtra("flag", 8);
			this.activity.startActivityForResult(intent, REQUEST_LOGIN);
			break;
			//退出登录
		case R.id.aty_personal_info_logout:
			confirmDialog = new ConfirmDialog(this.activity, "提示",  "确定要退出登录？", new LogoutCallback(this));
			confirmDialog.show();
			break;
			default:
				break;
		}
	}

	@Override
	public void leftBtnClick(View v) {
		// Same prompt as confirmExit: with unsaved changes, ExitConfirmCallback decides between
		// leaving and submitting; otherwise the screen just closes.
		if(this.infoChanged){
			confirmDialog = new ConfirmDialog(this.activity, 
					"提示", 
					"个人信息修改尚未提交保存，是否提交？", 
					"直接退出", 
					"提交保存", 
					new ExitConfirmCallback(this));
			confirmDialog.show();
		}else{
			this.finish();
		}
	}
	@Override
	public void rightBtnClick(View v) {
		
		// The username is copied into pendingUsername here on the main thread before the task
		// starts. The temp file is always sent, so a name-only change re-uploads the current
		// avatar.
		if(this.infoChanged){
			//请求上传头像
			pendingUsername = this.usernameEdit.getText().toString();
			new UploadAvatarTask().execute(new String[]{});
		}else{
			ToastUtils.show(this.activity, "没有资料改动，不需要保存哦");
		}
	}
	private void confirmExit(){
		//有信息修改
		if(this.infoChanged){
			confirmDialog = new ConfirmDialog(this.activity, 
					"提示", 
					"个人信息修改尚未提交保存，是否提交？", 
					"直接退出", 
					"提交保存", 
					new ExitConfirmCallback(this));
			confirmDialog.show();
		}else{
			this.finish();
		}
	}
	private void showPhotoDialog(){
		final CharSequence[] items = {"拍照","相册选取","取消"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("上传照片");
		builder.setItems(items, new PhotoItemClickListener(this, items));
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and album results both go through cropImage, so a picture becomes the avatar only
		// after the crop returns. The camera case requires RESULT_OK, while the album and crop
		// cases only check that data is non-null.
		switch(requestCode){
			case REQUEST_CAMERA://拍照
				if(resultCode == Activity.RESULT_OK){
					cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
											+"/"+cameraFileName)));
				}
				break;
			case REQUEST_ALBUM://本地获取
				if(data != null){
					cropImage(data.getData());
				}
				break;
			case REQUEST_CROP://剪裁结束
				if(data != null){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						//图片Bitmap
						avatarBitmap = bundle.getParcelable("data");
						//设置头像
						this.headImage.setImageBitmap(avatarBitmap);
						//将图片保存到本地
						saveTempBitmap(avatarBitmap);
						this.headChanged = true;
						this.infoChanged = true;
					}
				}
				break;
			case REQUEST_LOGIN:
				// A successful result from the login screen closes this screen as well.
				if(resultCode == Activity.RESULT_OK){
					//登录成功
					this.finish();
				}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 保存临时图片
	 * @param photo
	 */
	private void saveTempBitmap(Bitmap photo){
		// Each call deletes and rewrites the same temp.jpg at JPEG quality 100, so the next upload
		// sends the latest image. A null bitmap or an I/O error returns silently and leaves the
		// previous file as it was.
		if(photo != null){
			//检测
			StorageUtil.init();
			String path = StorageUtil.getPath();
			File pathF = new File(path);
			if(!pathF.exists()){
				pathF.mkdirs();
			}
			tempFileName = path + "/temp.jpg";
			File tempFile = new File(tempFileName);
			try{
				if(tempFile.isFile() && tempFile.exists()){
					tempFile.delete();
				}
				tempFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tempFile);
				try{
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}finally{
					fos.close();
				}
			}catch (FileNotFoundException e) {
				return;
			} catch (IOException e) {
				return;
			}
		}
	}
	
	/**
	 * 剪裁图片
	 * @param uri
	 */
	private void cropImage(Uri uri){
		// Requests a square 1:1 region scaled to 150×150 and returned as a bitmap in the result
		// intent instead of a file; the answer arrives under REQUEST_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}
	
	/**
	 * 剪裁后取得bitmap
	 * @param data
	 */
	private void handleCropResult(Intent data){
		Bundle extras = data.getExtras();
		if(extras != null){
			avatarBitmap = extras.getParcelable("data");
		    this.headImage.setImageBitmap(avatarBitmap);
		    saveTempBitmap(avatarBitmap);
		    //设置标记
		    this.headChanged = true;
		    this.infoChanged = true;
		}
	}

	//用户名
	private String pendingUsername = "";
	/**
	 * 上传头像AsyncTask
	 *
	 */
	final class UploadAvatarTask extends AsyncTask<String, String, Object>{
		/**
		 * onPreExecute shows the loading dialog on the UI thread, doInBackground uploads, and
		 * onPostExecute dismisses the dialog and branches on the type of the returned object.
		 */
		@Override
		protected final Object doInBackground(String... params) {
			return uploadAvatar();
		}

		@Override
		protected final void onPreExecute() { 
			loadingDialog = LoadingDialog2.create(activity);
			loadingDialog.show();
		}

		@Override
		protected final void onPostExecute(Object result) {
			if (loadingDialog != null)
				loadingDialog.dismiss();

			//string result
			if(result instanceof String ){
				// Only a non-empty string counts as success. The server's profileImage and
				// username replace the local values, are saved, and the screen closes. An empty
				// string just dismisses the dialog.
				String response = (String)result;
				if(!StringUtils.isEmpty(response)){
					try{
						JSONObject infoObj = new JSONObject(response);
						//更新用户信息
						UserManager.getInstance().setProfileImage(infoObj.optString("profileImage"));
						UserManager.getInstance().setUsername(infoObj.optString("username"));
						//保存用户本地文件
						UserManager.save(UserManager.getInstance());
						ToastUtils.show(activity, getResources().getString(R.string.personal_information_update_success));
						//设置头像标记
						headChanged = false;
						activity.finish();
					}catch (JSONException e) {
						ToastUtils.show(activity, getResources().getString(R.string.dataerror));
					}
				}
			}else if(result instanceof NetworkException){
				ToastUtils.show(activity, getResources().getString(R.string.networkerror));
			}else if(result instanceof AuthException){
				UserManager.handleAuthFailure(activity);
			}else if(result instanceof JSONException){
				ToastUtils.show(activity, getResources().getString(R.string.dataerror));
			}
		}

		/**
		 * Exceptions are returned rather than thrown, so onPostExecute can tell network and
		 * authentication failures apart by their type.
		 */
		private Object uploadAvatar(){
			Object response;
			String url = MyApplication.apiUrl + UrlConfig.getUrl("UPLOAD_HEAD_IMG_URL");
			//用户参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", pendingUsername.trim());
			//头像
			File imgFile = new File(tempFileName);
			try {
				response = (new FileUploader(url, params)).upload(imgFile);
			} catch (NetworkException e) {
				response = e;
			} catch (AuthException e) {
				response = e;
			}
			return response;
		}
	}
}

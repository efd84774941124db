/*
 * Shows the logged-in user's avatar, account name and phone number, and lets the user replace the
 * avatar through camera or album followed by a system crop. initViews (from onCreate) and onResume
 * each bind the views, attach the shared click listener and reload user data; headChanged stops
 * either of them, or a late download, from replacing a cropped avatar. Avatar downloads run in
 * loadAvatarBitmap's AsyncTask, and every avatar source is written by saveTempBitmap to one JPEG
 * temp file. UploadAvatarTask uploads that file with the account field's text, then updates and
 * persists UserManager and closes the screen on success.
 */
package com.fennenex.dudu.user.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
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
import com.fennenex.dudu.base.view.dialog.LoadingDialog2;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.model.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息
 *
 */
public class AtyPersonalInformation extends BaseActivity{
	
	/** 点击侦听器 */
	private View.OnClickListener clickListener = new InformationClickListener(this);
	
	private CircleImageView headImage;
	ClearEditText accountEdit;
	ClearEditText mobileEdit;
	
	//either a picture chosen from the album or a picture from camera 
	static final int REQUEST_CAMERA = 1888;//拍照获取照片
	/**
	 * These request codes only need to be distinct; onActivityResult uses them to tell camera,
	 * album and crop results apart.
	 */
	static final int REQUEST_ALBUM = 1889;//本地获取照片
	/**
	 * onActivityResult reads the camera photo back from the root of external storage under this
	 * name.
	 */
	String cameraFileName = "dudujun.jpg";
	private static final int REQUEST_CROP = 1890;//剪裁图片
	/**
	 * saveTempBitmap replaces this with the absolute StorageUtil path, and uploadAvatar sends the
	 * file it points to at upload time.
	 */
	private String tempFileName = "temp.jpg";
	
	//图片
	private Bitmap avatarBitmap = null;
	//flag,whether change the head picture or not
	private boolean headChanged = false;
	
	//用户信息
	private UserManager currentUser;
	
	/**
	 * This title bar has no right-hand button; initViews binds the views and loads the first set
	 * of user data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//创建视图
		super.setContentLayout(savedInstanceState, R.layout.dudu_aty_personal_information);
		//设置标题
		super.setTitleText(getResources().getString(R.string.personal_information));
		//初始化数据
		initViews();
	}
	
	
	/**
	 * Runs after onCreate and again whenever the activity returns to the foreground, for example
	 * after the camera or crop activity, so the views and listeners are bound again and the data
	 * is reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.headImage = (CircleImageView)findViewById(R.id.dudu_aty_personal_information_img);
		this.accountEdit = (ClearEditText)findViewById(R.id.dudu_aty_personal_information_account);
		this.mobileEdit = (ClearEditText)findViewById(R.id.dudu_aty_personal_information_mobile);
		LinearLayout saveLayout = (LinearLayout)findViewById(R.id.dudu_aty_personal_information_save);
		TextView verificateText = (TextView)findViewById(R.id.dudu_aty_personal_information_verificate);
		this.headImage.setOnClickListener(clickListener);
		saveLayout.setOnClickListener(clickListener);
		verificateText.setOnClickListener(clickListener);
		//User Information
		currentUser = UserManager.getInstance();
		// Only a logged-in user's data fills the fields. Otherwise the default avatar is written
		// to the temp file unless a new one has been cropped.
		if(currentUser.isLogin()){
			//头像
			if(!headChanged){
				if(!StringUtils.isEmpty(currentUser.getProfileImage())){
					MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage(), 
							this.headImage, 
							MyApplication.imageOptions, 
							MyApplication.animateFirstListener);
					// displayImage fills the view, while loadBitmap fetches the same URL again in the
					// background so the avatar can be written to the temp file.
					loadAvatarBitmap(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage());
				}else{
					avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
				}
				//昵称
				if(!StringUtils.isEmpty(currentUser.getUsername()) && StringUtils.isEmpty(this.accountEdit.getText().toString())){
					this.accountEdit.setText(currentUser.getUsername());
				}
				//手机号
				this.mobileEdit.setText(currentUser.getPhone());
				// While the download is still running this writes the previous bitmap, or nothing
				// if it is null; loadAvatarBitmap overwrites the file when the download finishes.
				saveTempBitmap(avatarBitmap);
			}
		}else{
			if(!headChanged){
				avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
				saveTempBitmap(avatarBitmap);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * The warning being suppressed comes from Resources.getDrawable(int), which is used here for
	 * the default avatar.
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		this.headImage = (CircleImageView)findViewById(R.id.dudu_aty_personal_information_img);
		this.accountEdit = (ClearEditText)findViewById(R.id.dudu_aty_personal_information_account);
		this.mobileEdit = (ClearEditText)findViewById(R.id.dudu_aty_personal_information_mobile);
		LinearLayout saveLayout = (LinearLayout)findViewById(R.id.dudu_aty_personal_information_save);
		TextView verificateText = (TextView)findViewById(R.id.dudu_aty_personal_information_verificate);
		this.headImage.setOnClickListener(clickListener);
		saveLayout.setOnClickListener(clickListener);
		verificateText.setOnClickListener(clickListener);
		//User Information
		currentUser = UserManager.getInstance();
		if(currentUser.isLogin()){
			//头像
			if(!headChanged){
				if(!StringUtils.isEmpty(currentUser.getProfileImage())){
					MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage(), 
							this.headImage, 
							MyApplication.imageOptions, 
							MyApplication.animateFirstListener);
					loadAvatarBitmap(MyApplication.BASE_IMAGE_URL + currentUser.getProfileImage());
				}else{
					avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
				}
				//昵称
				if(!StringUtils.isEmpty(currentUser.getUsername())){
					// Filled without an emptiness check because the field is still empty when this
					// runs from onCreate.
					this.accountEdit.setText(currentUser.getUsername());
				}
				//手机号
				this.mobileEdit.setText(currentUser.getPhone());
				saveTempBitmap(avatarBitmap);
			}
		}else{
			// headChanged is still false during onCreate, so the default avatar can be saved
			// without checking it.
			avatarBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.dudu_img_default)).getBitmap();
			saveTempBitmap(avatarBitmap);
		}
	}
	
	/**
	 * Fetches the avatar off the main thread and writes it to the temp file, unless a new one has
	 * been cropped meanwhile.
	 */
	private void loadAvatarBitmap(String url){
		new AsyncTask<String, Void, Bitmap>(){
			@Override
			protected Bitmap doInBackground(String... urls) {
				// loadImageSync blocks until the image is loaded, which is why it runs in
				// doInBackground; if it yields null, saveTempBitmap leaves the temp file
				// unchanged.
				return MyApplication.imageLoader.loadImageSync(urls[0], MyApplication.imageOptions);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if(!headChanged){
					avatarBitmap = bitmap;
					saveTempBitmap(bitmap);
				}
			}
		}.execute(url);
	}
	
	/**
	 * Shows three options, the last of which is cancel; InformationPhotoItemClickListener receives
	 * the same array the dialog displays.
	 */
	void showPhotoDialog(){
		final CharSequence[] items = {"拍照","相册选取","取消"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传照片");
		builder.setItems(items, new InformationPhotoItemClickListener(this, items));
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and album results both go through cropImage, and only the crop result changes the
		// avatar. The camera case requires RESULT_OK, while the album and crop cases only check
		// that data is non-null.
		switch(requestCode){
			case REQUEST_CAMERA://拍照
				if(resultCode == RESULT_OK){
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
						// Setting headChanged makes the onResume that follows, and any download
						// still running, keep this cropped image.
						this.headChanged = true;
					}
				}
				break;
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
		// A null bitmap leaves the previous temp file untouched. File errors show a notice and
		// return, leaving whatever is already on disk.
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
				// Any earlier temp image is deleted before writing, so the file always holds
				// exactly the last bitmap saved.
				if(tempFile.isFile() && tempFile.exists()){
					tempFile.delete();
				}
				tempFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tempFile);
				// compress returns false when it cannot encode the bitmap; the stream is still
				// flushed and closed, and the user is shown the data error notice.
				boolean written = photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				if(!written){
					ToastUtils.show(this, getResources().getString(R.string.dataerror));
				}
			}catch (FileNotFoundException e) {
				ToastUtils.show(this, getResources().getString(R.string.dataerror));
				return;
			} catch (IOException e) {
				ToastUtils.show(this, getResources().getString(R.string.dataerror));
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
		// intent; the answer arrives under REQUEST_CROP.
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
		}
	}

	/**
	 * 上传头像AsyncTask
	 *
	 */
	final class UploadAvatarTask extends AsyncTask<String, String, Object>{
		/**
		 * Each task run creates its own dialog in onPreExecute and dismisses it in onPostExecute.
		 */
		private android.app.Dialog loadingDialog;

		@Override
		protected final Object doInBackground(String... params) {
			return uploadAvatar();
		}

		@Override
		protected final void onPreExecute() { 
			loadingDialog = LoadingDialog2.create(AtyPersonalInformation.this);
			loadingDialog.show();
		}

		@Override
		protected final void onPostExecute(Object result) {
			if (loadingDialog != null)
				loadingDialog.dismiss();

			//string result
			if(result instanceof String ){
				// Only a non-empty string counts as success. The server's profileImage and
				// username are stored in UserManager and saved, and the screen closes. An empty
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
						ToastUtils.show(AtyPersonalInformation.this, getResources().getString(R.string.personal_information_update_success));
						//设置头像标记
						headChanged = false;
						finish();
					}catch (JSONException e) {
						ToastUtils.show(AtyPersonalInformation.this, getResources().getString(R.string.dataerror));
					}
				}
			}else if(result instanceof NetworkException){
				ToastUtils.show(AtyPersonalInformation.this, getResources().getString(R.string.networkerror));
			}else if(result instanceof AuthException){
				UserManager.handleAuthFailure(AtyPersonalInformation.this);
			}else if(result instanceof JSONException){
				ToastUtils.show(AtyPersonalInformation.this, getResources().getString(R.string.dataerror));
			}
		}

		/**
		 * Returns the uploader's result, or the caught exception as an object, so onPostExecute
		 * can branch on its type.
		 */
		private Object uploadAvatar(){

			Object response;

			String url = MyApplication.BASE_URL_API + UrlConfig.getUrl("UPLOAD_HEAD_IMG_URL");
			//用户参数
			Map<String, String> params = new HashMap<String, String>();
			// The username is read straight from the account field when the upload runs and
			// trimmed, so surrounding spaces are never sent.
			params.put("username", accountEdit.getText().toString().trim());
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

/*
 * Wraps a photo-picking library as a process-wide singleton. It starts the library's chooser
 * activity in one of three launch modes and passes each ImageLoaderResult published by
 * PhotoNotifyCenter to one registered callback. It also posts chosen images to the upload endpoint
 * as multipart requests. getInstance builds the object once and afterwards only swaps its Context,
 * so a live Activity must be passed before any launch method casts it. upload() marks images in
 * isUploadImageList so a repeated call skips images already being sent, and each outcome of the
 * batch upload removes those marks again.
 */
package com.fennenex.dudu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.wuba.photolib.Control.ImageLoaderResult;
import org.wuba.photolib.Control.PhotoNotifyCenter;
import org.wuba.photolib.Control.SelectBox;
import org.wuba.photolib.activity.PhotoChooseDialogActivity;
import org.wuba.photolib.util.AlbumHelper;
import org.wuba.photolib.util.Constant;
import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.UploadControl;

public class ImageloadManager implements Observer{

	/**
	 * Reset to null by recycle(), so the next getInstance builds and registers a fresh object.
	 */
	private static ImageloadManager instance;
	private int position=0;
	/**
	 * Replaced on every getInstance call; the launch methods cast it to Activity for the
	 * transition animation, so it must be an Activity at that moment.
	 */
	Context context;
	UploadControl uc;
	ImageLoader imageLoader;
	/**
	 * Holds one listener at a time: a later setOnImageloadCallback replaces the earlier one, and
	 * results that arrive while it is null are dropped.
	 */
	private OnImageChooseCallback callback;
	/**
	 * Endpoint used by both toUploadFile overloads.
	 */
	String url = "http://upload.example/api/guest/v34/uploadimg";
	public void setOnImageloadCallback(OnImageChooseCallback callback){
		this.callback = callback;
	}
	
	public interface OnImageChooseCallback{
		void onImageloadCallback(ImageLoaderResult result);
	}

	/**
	 * Called by PhotoNotifyCenter, which this object joins in its constructor; payloads of any
	 * other type are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if((data instanceof ImageLoaderResult) && callback!=null){
			callback.onImageloadCallback((ImageLoaderResult)data);
		}
	}

	/**
	 * Starts the chooser with lanchmode 2 and a slide-from-bottom transition; the returned value
	 * is only the current time in milliseconds, not a result.
	 */
	public long loadCamera(){
		Intent intent = new Intent(context,
				PhotoChooseDialogActivity.class);
		intent.putExtra("lanchmode", (byte) 2);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.dialog_slide_in_bottom,
				R.anim.dialog_slide_out_bottom);
		return System.currentTimeMillis();
	}

	/**
	 * Writes the maximum into the static Constant.num, so it applies to every later chooser
	 * launch, and returns the singleton for chaining.
	 */
	public ImageloadManager setPicMaxNum(int max){
		Constant.num = max;
		return instance;
	}

	public int getPicMaxNum(){
		return Constant.num;
	}

	/**
	 * Removes by equality from the shared SelectBox list and reports whether the item was there.
	 */
	public boolean delImageItem(ImageItem item){
		return SelectBox.getInstance().getList().remove(item);
	}
	/**
	 * List.remove(int) throws IndexOutOfBoundsException for a bad index rather than returning
	 * false; false comes back only if the stored element was null.
	 */
	public boolean delImageItem(int position){
		return SelectBox.getInstance().getList().remove(position)!=null?true:false;
	}

	/**
	 * Same launch as loadCamera, with lanchmode 1.
	 */
	public long chooseImage() {
		Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
		intent.putExtra("lanchmode", (byte) 1);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		return System.currentTimeMillis();
	}

	/**
	 * Same launch with lanchmode 3; the class is set through setClass instead of the constructor,
	 * with the same effect.
	 */
	public long loadPhoto(){
		Intent i = new Intent();
		i.setClass(context, PhotoChooseDialogActivity.class);
		i.putExtra("lanchmode", (byte) 3);
		context.startActivity(i);
		((Activity) context).overridePendingTransition(
				R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		return System.currentTimeMillis();
	}


	/**
	 * Private so that only getInstance creates objects; UploadControl gets the application context
	 * rather than the Activity, and the observer registration made here is undone only in
	 * recycle().
	 */
	private ImageloadManager(Context context){
		this.context = context;
		uc = new UploadControl(context.getApplicationContext());
		PhotoNotifyCenter.getInstance().addObserver(this);
		imageLoader= ImageLoader.getInstance();
	}

	/**
	 * Lazy and unsynchronized: the first call constructs, and later calls only replace the
	 * context, so launches use the Activity of the most recent caller.
	 */
	public static ImageloadManager getInstance(Context context){
		if(instance==null){
			instance = new ImageloadManager(context);
		}else{
			instance.setContext(context);
		}
		return instance;
	}


	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Frees only the in-memory image cache; the disk cache, the selection and the observer
	 * registration stay.
	 */
	public void gc(){
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Full teardown: the old object stops receiving results, the current SelectBox selection is
	 * discarded, and the next getInstance builds a new object.
	 */
	public void recycle(){
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		context = null;
		instance = null;
		SelectBox.getInstance().recycle();
		PhotoNotifyCenter.getInstance().deleteObserver(this);
	}

	/**
	 * Items sent by upload() whose response has not arrived yet; contains and removeAll rely on
	 * ImageItem equality.
	 */
	List<ImageItem> isUploadImageList = new ArrayList<ImageItem>();

	/**
	 * Sends the AlbumHelper selection minus items already in flight, in one request. For example,
	 * with A and B selected while A is still uploading, only B is sent. If every item is in flight
	 * the list is empty, toUploadFile does nothing and the callback never fires.
	 */
	public synchronized void upload(final OnImageListUploadCallback onImageListUploadCallback) {
		List<ImageItem> selectList = AlbumHelper.getHelper().getSelectBitmap();
		if(selectList!=null && selectList.size()!=0){
			List<ImageItem> list = new ArrayList<ImageItem>();
			for(ImageItem item : selectList){
				if(!isUploadImageList.contains(item)){
					list.add(item);
					isUploadImageList.add(item);
				}
			}
			toUploadFile(list, onImageListUploadCallback);
		}
	}

	/**
	 * Gson target for the upload response; Gson fills the fields by matching their names to the
	 * JSON keys.
	 */
	class UploadResult{
		private int code;
		private String codeMsg;
		private UploadData data;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public UploadData getData() {
			return data;
		}

		public void setData(UploadData data) {
			this.data = data;
		}

		public String getCodeMsg() {
			return codeMsg;
		}

		public void setCodeMsg(String codeMsg) {
			this.codeMsg = codeMsg;
		}

	}

	/**
	 * The list overload pairs these entries with the sent images by index.
	 */
	class UploadData{
		private ImageInfo[] imginfo;

		public ImageInfo[] getImginfo() {
			return imginfo;
		}

		public void setImginfo(ImageInfo[] imginfo) {
			this.imginfo = imginfo;
		}

	}

	/**
	 * img and miniimg become the item's url and miniurl after an upload.
	 */
	class ImageInfo{
		private String img;
		private String miniimg;
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getMiniimg() {
			return miniimg;
		}
		public void setMiniimg(String miniimg) {
			this.miniimg = miniimg;
		}
		
	}

	/**
	 * Uploads one image with uid and type 1 as form fields. The callback gets code -1 and a fixed
	 * error message when the response is null or unparseable, or when sending throws IOException
	 * or OutOfMemoryError; otherwise it gets the server's code and message. A null item does
	 * nothing and never calls back.
	 */
	public void toUploadFile(final ImageItem item, final OnImageUploadCallback uploadCallback){
		if(item !=null){
			try{
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("uid", UserUtils.getInstance().getUserid());
				params.put("type", "1");
				LinkedHashMap<String,File> files = new LinkedHashMap<String,File>();
				File f = new File(item.getImagePath());
				files.put(f.getName(), f);
				UploadControl.post(url, params, files, new UploadControl.OnUploadCallBack() {

					@Override
					public void onUploadCallBack(String result) {
						if(result == null){
							if(uploadCallback != null){
								uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
							}
						}else{
							Gson gson = new Gson();
							UploadResult uploadresult = null;
							try{
								uploadresult = gson.fromJson(result, UploadResult.class);
							}catch(JsonParseException e){
								uploadresult = null;
							}
							if(uploadresult != null){
								UploadData uploadData = uploadresult.getData();
								// Only the first entry is read because a single file was sent. The
								// item is updated before the callback so the listener sees the new
								// URLs, and the server code is passed on even when no image info
								// came back.
								if(uploadData!=null && uploadData.getImginfo()!=null && uploadData.getImginfo().length>0){
									ImageInfo imageInfo = uploadData.getImginfo()[0];
									item.setUrl(imageInfo.getImg());
									item.setMiniurl(imageInfo.getMiniimg());
								}
								if(uploadCallback != null){
									uploadCallback.onImageUploadCallback(item, uploadresult.getCode(), uploadresult.getCodeMsg());
								}
							}else{
								if(uploadCallback != null){
									uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
								}
							}
							Log.d("xxx", "toUploadFileresult:"+result);
						}
					}
				});
			}catch(IOException e){
				if(uploadCallback != null){
					uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
				}
			}catch(OutOfMemoryError e){
				if(uploadCallback != null){
					uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
				}
			}
		}
	}

	/**
	 * The callback always receives the same list object, with its items updated in place;
	 * isSuccess is true only when the response parses and contains image info.
	 */
	public void toUploadFile(final List<ImageItem> list, final OnImageListUploadCallback uploadCallback){
		if(list !=null && list.size()!=0){
			try{
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("uid", UserUtils.getInstance().getUserid());
				params.put("type", "1");
				// LinkedHashMap keeps the files in list order, which the response handling relies
				// on when it pairs imginfo entries by index.
				Map<String,File> files = new LinkedHashMap<String,File>();
				for(int i=0;i<list.size();i++){
					ImageItem item = list.get(i);
					File f = new File(item.getImagePath());
					String key = f.getName();
					// Equal file names would overwrite each other in the map, so the index is
					// prefixed until the key is unique: two files named a.jpg at indexes 0 and 1
					// give the keys a.jpg and 1_a.jpg.
					while (files.containsKey(key)) {
						key = i + "_" + key;
					}
					files.put(key, f);
				}

				UploadControl.post(url, params, files, new UploadControl.OnUploadCallBack() {
					@Override
					public void onUploadCallBack(String result) {
						Log.d("xxx", "onUploadCallBack:"+result);
						// Unmarks first, so every outcome below, failures included, lets these
						// images be uploaded again.
						isUploadImageList.removeAll(list);
						if(result == null){
							if(uploadCallback != null){
								uploadCallback.onImageListUploadCallback(false,list);
							}
						}else{
							Gson gson = new Gson();
							UploadResult uploadresult = null;
							try{
								uploadresult = gson.fromJson(result, UploadResult.class);
							}catch(JsonParseException e){
								uploadresult = null;
							}
							if(uploadresult != null){
								UploadData uploadData = uploadresult.getData();
								if(uploadData!=null && uploadData.getImginfo()!=null && uploadData.getImginfo().length>0){
									ImageInfo[] imageInfos = uploadData.getImginfo();
									// Stops at the shorter of the two arrays, and success is still
									// reported: with 3 items and 2 entries, only items 0 and 1 get
									// URLs.
									for(int i=0;i<list.size() && i<imageInfos.length;i++){
										ImageInfo imageInfo = imageInfos[i];
										ImageItem item = list.get(i);
										item.setUrl(imageInfo.getImg());
										item.setMiniurl(imageInfo.getMiniimg());
										list.remove(i);
										list.add(i, item);
									}
									if(uploadCallback != null){
										uploadCallback.onImageListUploadCallback(true,list);
									}
								}else{
									if(uploadCallback != null){
										uploadCallback.onImageListUploadCallback(false,list);
									}
								}
							}else{
								if(uploadCallback != null){
									uploadCallback.onImageListUploadCallback(false,list);
								}
							}
						}
					}
				});
			}catch(IOException e){
				// Sending failed before any response came back; the items are unmarked so a later
				// upload() can retry them.
				isUploadImageList.removeAll(list);
				if(uploadCallback != null){
					uploadCallback.onImageListUploadCallback(false,list);
				}
			}catch(OutOfMemoryError e){
				isUploadImageList.removeAll(list);
				if(uploadCallback != null){
					uploadCallback.onImageListUploadCallback(false,list);
				}
			}
		}
	}

	/**
	 * code is -1 for a local or parse failure; any other value is the server's own code.
	 */
	public interface OnImageUploadCallback{
		void onImageUploadCallback(ImageItem item,int code ,String message);
	}
	/**
	 * isSuccess is false for a null or unparseable response, missing image info, or an exception
	 * while sending.
	 */
	interface OnImageListUploadCallback{
		void onImageListUploadCallback(boolean isSuccess, List<ImageItem> imageList);
	}



}

/*
 * Holds a single shared ImageloadManager that links the photo-picking library to the app. It
 * observes PhotoNotifyCenter and passes each ImageLoaderResult to one registered choose callback.
 * It also edits the shared SelectBox selection and sets the global maximum pick count in Constant.
 * Uploads post the uid, type "1" and one or more image files through UploadControl. They parse the
 * JSON reply with Gson into UploadResult, UploadData and ImageInfo, copy the returned image and
 * thumbnail urls into each ImageItem, then report to the caller's callback. recycle clears the
 * caches, drops the singleton and unregisters the observer, so the next getInstance builds a new
 * one.
 */
package lib.wuba.im.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.wuba.photolib.Control.ImageLoaderResult;
import org.wuba.photolib.Control.PhotoNotifyCenter;
import org.wuba.photolib.Control.SelectBox;
import org.wuba.photolib.util.AlbumHelper;
import org.wuba.photolib.util.Constant;
import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.UploadControl;

public class ImageloadManager implements Observer {
	private static ImageloadManager instance;
	private int position = 0;
	Context context;
	private OnImageChooseCallback callback;
	/**
	 * Only one choose callback is held; setting another replaces the previous one.
	 */
	public void setOnImageloadCallback(OnImageChooseCallback callback){
		this.callback = callback;
	}
	
	/**
	 * Only ImageLoaderResult payloads are forwarded; any other notification, or a missing
	 * callback, is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ImageLoaderResult) {
			if(callback != null){
				callback.onImageloadCallback((ImageLoaderResult)data);
			}
		}
	}

	/**
	 * Writes a static that the photo library shares, so the new limit applies to every picker;
	 * returns the singleton so calls can be chained.
	 */
	public ImageloadManager setPicMaxNum(int num){
		Constant.num = num;
		return instance;
	}
	
	public int getPicMaxNum(){
		return Constant.num;
	}
	
	public boolean  delImageItem(ImageItem item){
		return SelectBox.getInstance().getList().remove(item);
	}
	
	/**
	 * List.remove(int) throws for an index outside the list, so false comes back only when the
	 * removed element itself was null.
	 */
	public boolean delImageItem(int position){
		return SelectBox.getInstance().getList().remove(position) == null ? false : true;
	}
	
	/**
	 * Registers as an observer at construction, so notifications start arriving as soon as the
	 * first getInstance call returns.
	 */
	private ImageloadManager(Context context) {
		this.context = context;
		uc = new UploadControl(context.getApplicationContext());
		PhotoNotifyCenter.getInstance().addObserver(this);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * The first call creates the instance. Later calls only swap in the given context, so
	 * getContext reflects the most recent caller.
	 */
	public static ImageloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageloadManager(context);
		}else{
			instance.setContext(context);
		}
		return instance;
	}
	
	
	/**
	 * Sets the uid and upload address used by both toUploadFile methods; uid stays 0 until this is
	 * called.
	 */
	public ImageloadManager init(long uid,String uploadPath){
    	this.uid = uid;
    	this.url = uploadPath;
    	return this;
    }
	

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Clears only the memory cache; the disk cache survives, unlike in recycle.
	 */
	public void gc() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	public void recycle() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		this.context=null;
		instance = null;
		SelectBox.getInstance().recycle();
		PhotoNotifyCenter.getInstance().deleteObserver(this);
	}

	
	private long uid;
	String url = "http://upload.example/api/guest/v34/uploadimg";
	UploadControl uc;
	ImageLoader imageLoader;
	
    /**
     * Takes the current selection from AlbumHelper; a null or empty selection returns without ever
     * calling the callback.
     */
    public void upload(OnImageListUploadCallback callback){
    	List<ImageItem> list = AlbumHelper.getHelper().getSelectBitmap();
    	if(list == null || list.size() == 0){
    		return;
    	}else{
    		toUploadFile(list, callback);
    	}
    }


	/**
	 * A null item returns without a callback. Every failure reports code -1 with a fixed message,
	 * except an empty imginfo, which passes the server's codeMsg. On success the server's own code
	 * and message are passed.
	 */
	public void toUploadFile(final ImageItem item,OnImageUploadCallback uploadCallback){
		if(item == null){
			return;
		}
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("uid", uid);
			params.put("type", "1");
			LinkedHashMap<String,File> files = new LinkedHashMap<String, File>();
			File f = new File(item.getImagePath());
			files.put(f.getName(), f);
			UploadControl.post(url, params, files, new UploadControl.OnUploadCallBack(){
				@Override
				public void onUploadCallBack(String result) {
					// A null result from UploadControl is handled as a failed upload.
					if(result==null){
						if(uploadCallback != null)
						uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
						return;
					}
					try {
						Gson gson = new Gson();
						UploadResult uploadresult = gson.fromJson(result, UploadResult.class);
						if(uploadresult == null){
							if(uploadCallback != null)
							uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
							return;
						}
						UploadData uploadData = uploadresult.getData();
						if(uploadData == null || uploadData.getImginfo()==null || uploadData.getImginfo().length<=0){
							if(uploadCallback != null)
							uploadCallback.onImageUploadCallback(item, -1, uploadresult.getCodeMsg());
							return;
						}
						// Only the first returned ImageInfo is used, because one file was sent.
						ImageInfo imageInfo = uploadData.getImginfo()[0];
						item.setUrl(imageInfo.getImg());
						item.setMiniurl(imageInfo.getMiniimg());
						if(uploadCallback != null)
						uploadCallback.onImageUploadCallback(item, uploadresult.getCode(), uploadresult.getCodeMsg());
					}catch (JsonSyntaxException e) {
						if(uploadCallback != null)
						uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
					}catch (IllegalStateException e) {
						if(uploadCallback != null)
						uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
					}
				}
			});
		} catch (IOException e) {
			if(uploadCallback != null)
			uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
		}catch (OutOfMemoryError e) {
			if(uploadCallback != null)
			uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
		}
	}
	
	/**
	 * The callback gets a success flag plus the same list instance, whose items carry the new urls
	 * after a success.
	 */
	public void toUploadFile(final List<ImageItem> list,OnImageListUploadCallback uploadCallback){
		if(list == null || list.size() == 0){
			return;
		}
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("uid", uid);
			params.put("type", "1");
			// Insertion order is kept. Keys are file names; a repeated name gets the item
			// index as a prefix so every file is kept.
			Map<String,File> files = new LinkedHashMap<String, File>();
			for (int i = 0; i < list.size(); i++) {
				ImageItem item = list.get(i);
				File f = new File(item.getImagePath());
				String key = f.getName();
				// Prefixing repeats until the key is free. For example, if "a.jpg" and "1_a.jpg"
				// are both taken at index 1, the key becomes "1_1_a.jpg".
				while (files.containsKey(key)) {
					key = i + "_" + key;
				}
				files.put(key, f);
			}
			UploadControl.post(url, params, files, new UploadControl.OnUploadCallBack(){
				@Override
				public void onUploadCallBack(String result) {
					if(result==null){
						if(uploadCallback != null)
						uploadCallback.onImageListUploadCallback(false, list);
						return;
					}
					try {
						Gson gson = new Gson();
						UploadResult uploadresult = gson.fromJson(result, UploadResult.class);
						if(uploadresult == null){
							if(uploadCallback != null)
							uploadCallback.onImageListUploadCallback(false, list);
							return;
						}
						UploadData uploadData = uploadresult.getData();
						if(uploadData == null || uploadData.getImginfo()==null || uploadData.getImginfo().length<=0){
							if(uploadCallback != null)
							uploadCallback.onImageListUploadCallback(false, list);
							return;
						}
						ImageInfo[] imageInfos = uploadData.getImginfo();
						ImageInfo imageInfo = null;
						// Server results are matched to items by position, imageInfos[i] to
						// list.get(i). Any exception is reported as a failure of the whole batch.
						// Items already updated keep their new urls.
						for (int i = 0; i < list.size(); i++) {
							// With three items but only two results, i = 2 throws, so items 0 and
							// 1 keep their new urls and the callback gets false.
							imageInfo = imageInfos[i];
							ImageItem item = list.get(i);
							item.setUrl(imageInfo.getImg());
							item.setMiniurl(imageInfo.getMiniimg());
						}
						if(uploadCallback != null)
						uploadCallback.onImageListUploadCallback(true, list);
					}catch (Exception e) {
						if(uploadCallback != null)
						uploadCallback.onImageListUploadCallback(false, list);
					}
				}
			});
		} catch (IOException e) {
			if(uploadCallback != null)
			uploadCallback.onImageListUploadCallback(false, list);
		}catch (OutOfMemoryError e) {
			if(uploadCallback != null)
			uploadCallback.onImageListUploadCallback(false, list);
		}
	}
	
	/**
	 * Gson fills these private fields by matching JSON names: code, codeMsg, data, and inside it
	 * imginfo with img and miniimg.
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
	
	class UploadData{
		private ImageInfo[] imginfo;

		public ImageInfo[] getImginfo() {
			return imginfo;
		}

		public void setImginfo(ImageInfo[] imginfo) {
			this.imginfo = imginfo;
		}
	}
	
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
	 * Package-private, unlike the other two callback interfaces, so only code in this package can
	 * implement it.
	 */
	interface OnImageListUploadCallback{
		public void onImageListUploadCallback(boolean isSuccess,List<ImageItem> list);
	}
	
	public interface OnImageUploadCallback{
		public void onImageUploadCallback(ImageItem item,int code,String codeMsg);
	}

    public interface OnImageChooseCallback{
    	void onImageloadCallback(ImageLoaderResult result);
    }
}

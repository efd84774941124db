/*
 * Builds the share screen: it asks the server for share settings, stores each platform's title,
 * text and thumbnail in a ShareInfoBean, and lists the first promotion in a ListView. A
 * four-column grid offers share targets. Tapping an installed target tags the bean with a platform
 * code, logs an analytics event and passes the stored response JSON to ShareMainActivity.
 * getInvite uses requestLoading and inviteList, which initControl creates, so initContentView must
 * run before initTitle starts the request. mInfoBean is shared state: it is replaced on every
 * successful or failed response and read when a target is tapped.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.PicUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.asynctask.AsyncTask;
import com.fennenex.android.lib.commons.asynctask.AsyncTaskUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareGridAdapter;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.FileDownloadUtils;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.ImageCacheLoader;
import com.fennenex.dudu.views.RequestLoadingDialog;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.sina.weibo.sdk.api.share.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InviteActivity  extends BaseActivity {
	/**
	 * Passed to RalsarioLog in creatLog.
	 */
	private String TAG = "InviteActivity";

	/**
	 * Read from the "order" extra. A non-null value sets iscomecommnet.
	 */
	public OrderBean order;
	Handler postHandler = new Handler();
	/**
	 * The request in flight. getInvite cancels it before starting another, so a retry never leaves
	 * two callbacks writing mInfoBean.
	 */
	CommanNewTask promottask;

	private ListView inviteList;

	private ShareInfoBean mInfoBean;
	private ShareBase mShareBase;
	private RequestLoadingDialog mRequestLoadingDialog;
	private InviteShareDownImageTask downshareimg;
	
	/**
	 * True only when the intent carried an order.
	 */
	private boolean iscomecommnet;
	@Override
	public void onBackPressed() {
		
		
		// Back always returns to FragmentTabPager with from=3. CLEAR_TOP with SINGLE_TOP brings an
		// existing instance forward and delivers the intent to it, instead of stacking a new tab
		// host.
		Intent intent = new Intent(this,FragmentTabPager.class);
		intent.putExtra("from", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		// Releases the image loader of the current promotion adapter.
		if (promot_adapter != null) {
			promot_adapter.destory();
		}
		super.onDestroy();
	}
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_invite);
		// Extras are read before the controls are built.
		initIntentDate();
		initControl();
	}
	private void initIntentDate() {
		if (getIntent().getExtras() != null) {
			order = (OrderBean) getIntent().getExtras().getSerializable("order");
		}
		if (order != null) {
			iscomecommnet = true;
		}
	}
	@Override
	protected void initTitle() {
		mTitleTextView.setText("分享");
		// The share request starts here. It needs the views and loading state that initControl
		// created.
		getInvite();
	}

	private void startLogin() {
	}

	/**
	 * Forwards a Weibo SDK result. It is ignored until both a share handler and a bean exist.
	 */
	public void responseSinaWeibo(BaseResponse response) {
		if (mShareBase != null && mInfoBean != null) {
			mShareBase.onResponse(response, mInfoBean);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Lets the share handler read intents that come back to this single-top activity.
		if (mShareBase != null) {
			mShareBase.onNewIntent(intent);
		}
	}

	private void getInvite() {
		// The work is posted to the handler's queue rather than run inline, so it runs after the
		// current message finishes.
		postHandler.post(new Runnable() {
			@Override
			public void run() {
				// Shows the loading state until the callback sets normal or error.
				requestLoading.statuesToInLoading();
				if (promottask != null) {
					AsyncTaskUtils.cancelTaskInterrupt(promottask);
					promottask = null;
				}
				NetworkProxy.getInstance().getProxy(InviteActivity.this, null, "https://share.example/api/share",
						new CommonBean(), new OnSuccessListener() {

							@Override
							public void onSuccess(CommonBean bean) {
								if (bean != null) {
									int code = bean.getCode();
								}
							}
						});

				// The callback parses the reply. Its try/catch turns any missing key or wrong JSON
				// type into the error state.
				promottask = new CommanNewTask(InviteActivity.this,null,
						"api/share", new CommanTask.ResultCallBack() {

					
							@Override
							public void ComTaskResult(CommonBean bean) {
 
								try {
									// Only code 0 counts as success. A null bean or any other code
									// skips to statuesToError, which shows the retry view.
									if(bean != null && bean.getCode() == 0){
										requestLoading.statuesToNormal();
										
										// A fresh bean on each success, so no field from an
										// earlier response survives.
										mInfoBean = new ShareInfoBean();
										mInfoBean.setJson(bean.getsHttpResult());
										
										// getData yields a tokener. The top value must be an
										// object, or the cast throws and the catch shows the
										// error.
										JSONObject data = (JSONObject) bean.getData().nextValue();
										
										mInfoBean.setShareuid(data.getString("58_activity_id"));
										mInfoBean.setMustlogin(data.getBoolean("check_login"));

										// Each platform section is fetched as text and parsed
										// again. getString on a nested object returns its JSON
										// text.
										JSONTokener QQdata = new JSONTokener(data.getString("qq"));
										JSONObject QQobj = (JSONObject) QQdata.nextValue();
										
										mInfoBean.setTitleqq(QQobj.getString("title"));
										mInfoBean.setContentqq(QQobj.getString("desc"));
										mInfoBean.setPicUrlqq(QQobj.getString("thumbnail"));
										
										JSONTokener wxdata = new JSONTokener(data.getString("weixin"));
										JSONObject wxobj = (JSONObject) wxdata.nextValue();
									
										mInfoBean.setTitlewx(wxobj.getString("title"));
										mInfoBean.setContentwx(wxobj.getString("desc"));
										mInfoBean.setPicUrlwx(wxobj.getString("thumbnail"));
										
										JSONTokener wxfriendsdata = new JSONTokener(data.getString("friends"));
										JSONObject wxfriendsobj = (JSONObject) wxfriendsdata.nextValue();
									
										mInfoBean.setTitlewxfriends(wxfriendsobj.getString("title"));
										mInfoBean.setContentwxfriends(wxfriendsobj.getString("desc"));
										mInfoBean.setPicUrlwxfriends(wxfriendsobj.getString("thumbnail"));
										
										// The Weibo section supplies only text and thumbnail, with
										// no title.
										JSONTokener Weibodata = new JSONTokener(data.getString("weibo"));
										JSONObject weiboObj = (JSONObject) Weibodata.nextValue();
										
										mInfoBean.setContentsina(weiboObj.getString("desc"));
										mInfoBean.setPicUrlsina(weiboObj.getString("thumbnail"));
										
										// The callback URL is fixed in code, not taken from the
										// response.
										mInfoBean.setCallback("http://share-callback.example/");

										// "ad" must be a JSON array of objects with pic, title and
										// url keys.
										JSONTokener listdata = new JSONTokener(data.getString("ad"));
										JSONArray invites = (JSONArray) listdata.nextValue();

										ArrayList<PromotedtweetsItem> pathItems = new ArrayList<PromotedtweetsItem>();
										for (int i = 0; i < invites.length(); i++) {
											PromotedtweetsItem tmpitem = new PromotedtweetsItem(
													invites.getJSONObject(i).getString("pic"),
													invites.getJSONObject(i).getString("title"),
													invites.getJSONObject(i).getString("url")
											);
											pathItems.add(tmpitem);
											// The loop stops after the first entry. A response
											// with three ads yields a one-row list.
											if(i == 0){
												break;
											}
										}
										
										
										// Frees the old adapter's image loader before it is
										// replaced.
										if (promot_adapter != null) {
											promot_adapter.destory();
										}
										promot_adapter = new PromotedtweetsViewAdapter(InviteActivity.this, pathItems);
										inviteList.setAdapter(promot_adapter);
										
										// Returning here keeps the success path from falling
										// through to the error state.
										return;
									}
									requestLoading.statuesToError();
								} catch (Exception e) {
									// An empty bean keeps later taps from reading a half-filled
									// one.
									mInfoBean = new ShareInfoBean();
									requestLoading.statuesToError();
								}

							}
						});
				promottask.execute();

			}
		});
	}

	private RequestLoadingWeb requestLoading;

	private PromotedtweetsViewAdapter promot_adapter;
	
	
	private void initControl() {
		inviteList = (ListView) findViewById(R.id.invite_list);
		
		inviteList.setDivider(null);
		
		// Drives the loading, normal and error overlay on this window.
		requestLoading = new RequestLoadingWeb(getWindow());

		// A tap retries only in the error state. A tap during loading or normal does nothing.
		requestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int status = requestLoading.getStatus();
				if (status == RequestLoadingWeb.STATUS_ERROR) {
					getInvite();
				}

			}
		});

		mRequestLoadingDialog = new RequestLoadingDialog(this);
		// mMap maps each alias to its index in mAppInfos. If index 2 has alias "WEIXIN", then mMap
		// holds WEIXIN→2. With duplicate aliases the later index wins.
		mAppInfos = ShareBase.createAppEntitys();
		mMap = new HashMap<String, Integer>();
		for (int i = 0; i < mAppInfos.size(); i++) {
			ShareBase.AppEntity appEn = mAppInfos.get(i);
			mMap.put(appEn.mAlias, i);
		} 
		// Gives taps before the first response a non-null bean.
		mInfoBean = new ShareInfoBean();
		// The order in this string sets the grid order.
		initItem("SINA,FRIENDS,WEIXIN,QQ");
		
		// Screen width, which the view holder uses to size promotion images.
		promotImgWidht = MyHelp.getScreehW(this);
	}

	private List<ShareBase.AppEntity> mAppInfos;
	private ArrayList<ShareBase.AppEntity> mData;
	private Map<String, Integer> mMap; // <alias, theAppIndexInDataSource>
	/**
	 * Owned by InviteShareDownImageTask. It is recycled when a new task is created.
	 */
	private Bitmap mBitmap;

	private void initItem(String extsharestr) {
		GridView shareGrid = (GridView) findViewById(R.id.share_gridview);
		// Four columns fit the four aliases passed in, so they form one row.
		shareGrid.setNumColumns(4);

		mData = new ArrayList<ShareBase.AppEntity>();
		String[] shareapps = extsharestr.split(",");
		for(String appstr:shareapps){
			appstr = appstr.trim();
			ShareBase.AppEntity appEn = affiremAppEntity(appstr);
			// An alias with no entity ends the loop, and later aliases are dropped too.
			// "SINA,X,QQ" shows only SINA.
			if (appEn == null) {
				break;
			}
			// Install state is checked once, when the grid is built. It is written onto the shared
			// entity from mAppInfos.
			appEn.mIsInstall = checkApkExist(this, appEn.mPackageName);
			mData.add(appEn);
		}
		
		ShareGridAdapter adapter = new ShareGridAdapter(this, mData);
		shareGrid.setAdapter(adapter);
		shareGrid.setSelector(new ColorDrawable(Color.WHITE));

		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData, which the grid adapter was built from.
				onAliasClick(mData.get(position),view);
			}
			
		});
	};
	
	
	private void onAliasClick(ShareBase.AppEntity appEn,View view) {
	
		// A missing app gets an alert and no analytics event.
		if (!appEn.mIsInstall) {
			unisntallReminder(appEn.mAppName);
			return;
		} 
		mInfoBean.getMustlogin();
		String sharetoYoumeng = "";
		// Platform codes: SINA 1, QQ 2, WEIXIN 3, FRIENDS 4. Each also picks its analytics event
		// name.
		if (appEn.mAlias.equals("QQ")) {
			mInfoBean.setShareto("2");
			sharetoYoumeng = "shareqq";
		}else if (appEn.mAlias.equals("SINA")) {
			mInfoBean.setShareto("1");
			sharetoYoumeng = "share_weibo";
		}else if (appEn.mAlias.equals("WEIXIN")) {
			mInfoBean.setShareto("3");
			sharetoYoumeng = "share_weixin";
		}else if (appEn.mAlias.equals("FRIENDS")) {
			mInfoBean.setShareto("4");
			sharetoYoumeng = "share_pyq";
		}
		APPYOUMENG.eventLog(this, sharetoYoumeng);
		// Hands over the raw response JSON kept by setJson, together with the alias.
		ShareMainActivity.startActivityForShare(this, mInfoBean.getJson(), appEn.mAlias);
	}

	private void unisntallReminder(String appName) {
		MyHelp.ShowAlertMsg(this, "您尚未安装" + appName + "!");
		return;
	}

	/**
	 * Returns the shared instance from mAppInfos, or null for an unmapped alias.
	 */
	private ShareBase.AppEntity affiremAppEntity(String shareto) {
		Integer i = mMap.get(shareto);
		if (i != null) {
			return mAppInfos.get(i);
		}
		return null;
	}
	
	/**
	 * An empty package name gives false without asking PackageManager.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		boolean flag = false;
		ApplicationInfo applicationInfo = null;
		if (StringUtils.isEmpty(packageName)) {
			return flag;
		}
		try {
			 // An unknown or uninstalled package throws NameNotFoundException, which yields
			 // false.
			 applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
					0);
		} catch (PackageManager.NameNotFoundException e) { 
		}
		// Any ApplicationInfo means the package is installed.
		if (applicationInfo!=null) {
			return true;
		}
		
		return flag;
	}
	
	/**
	 * One promotion row: image URL, title and target URL.
	 */
	public class PromotedtweetsItem implements Serializable {
		private static final long serialVersionUID = 1L;
	
		public String pic_url;
		public String title;
		public String web_url;
	
		public PromotedtweetsItem(String pic_url, String title, String web_url) {
			try {
				this.pic_url = pic_url;
				this.title = title;
				// A null or a literal "null" target becomes empty. getString returns "null" for a
				// JSON null.
				this.web_url = (web_url==null || web_url.equals("null")) ? "" : web_url;
			} catch (Exception e) {
			}
		}
	
	}
	
	/**
	 * Feeds inviteList. Images load asynchronously through a cache, keyed by row position.
	 */
	public class PromotedtweetsViewAdapter extends BaseAdapter {
		private static final String TAG = "PromotedtweetsViewAdapter";
		private Activity mContext;
		private ArrayList<PromotedtweetsItem> mItems;
		private LayoutInflater mInflater;
		//图片加载失败或加载中时的替用
		private Drawable mLoadingDrawable;
		private ImageCacheLoader mImageCasheLoader = new ImageCacheLoader(30, 3,false, true){
			@Override
			protected void handleCallback(Bitmap bitmap, String path,int position, Object tag, final ImageCacheLoader.ImageState imageState) {
				 
				// The tag is the row's view holder, passed in getView.
				if (tag != null) {
					try {
						PromotedtweetsViewHolder holder = (PromotedtweetsViewHolder) tag;
						//控件已被复用到其他位置，丢弃该图片
						if (holder.position != position) {
							// The stale bitmap is recycled because no view will display it.
							if (bitmap != null) {
								bitmap.recycle();
							}
							return;
						}

						 // Only Success shows the image. Error and every other state show the
						 // placeholder, hidden.
						 if(imageState == ImageCacheLoader.ImageState.Error){
							holder.mInfoImage.setImageDrawable(mLoadingDrawable);
							holder.mInfoImage.setVisibility(View.INVISIBLE);//显示为透明
						}else if(imageState == ImageCacheLoader.ImageState.Success){
							holder.mInfoImage.setImageBitmap(bitmap);
							holder.mInfoImage.setVisibility(View.VISIBLE);
						}else{
							holder.mInfoImage.setImageDrawable(mLoadingDrawable);
							holder.mInfoImage.setVisibility(View.INVISIBLE);
						}

					} catch (Exception e) {
						LOGGER.e("e", e.getMessage());
					}
                }
			}
			
		};
		public PromotedtweetsViewAdapter(Activity context,ArrayList<PromotedtweetsItem> pathItems) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mItems = pathItems;

		}
		
		/**
		 * Called from onDestroy and before the adapter is replaced, to stop and free the loader.
		 */
		public void destory() {
			mImageCasheLoader.destory();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PromotedtweetsViewHolder holder = null;
			// Reuses recycled rows. A holder is created only for newly inflated views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.promotedtweets_item, null);
				holder = new PromotedtweetsViewHolder(mContext,convertView);
				convertView.setTag(holder);
			} else {
				holder = (PromotedtweetsViewHolder) convertView.getTag();
			}
			
			// Set before the load starts, so the callback can drop images that finish after the
			// row has moved.
			holder.position = position;
			// Find the value that corresponds to the current item
			PromotedtweetsItem pathItem = mItems.get(position);
			holder.SetViewHolerData(pathItem);
			// Without a picture URL, no load is requested.
			if (StringUtils.isEmpty(pathItem.pic_url)) {
				return convertView;
			}

			String path = pathItem.pic_url;
			
			mImageCasheLoader.loadBitmap(path, true, holder, position);

			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if (mItems == null) {
				return 0;
			}
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches row views and the position that the image callback checks.
		 */
		private class PromotedtweetsViewHolder {
			ImageView mInfoImage; 
			int position;
			String web_url;
			TextView  txt_title ;
			
			public PromotedtweetsViewHolder(Activity mContext, View convertView) {
				try {
					mInfoImage = (ImageView) convertView.findViewById(R.id.img_showpic);

					// 动态修改宽度
					android.widget.LinearLayout.LayoutParams imgpParams = (LinearLayout.LayoutParams) mInfoImage.getLayoutParams();
					// Full screen width at a 2:1 ratio. On a 1080-pixel screen the image is 1080
					// by 540.
					imgpParams.width = promotImgWidht;
					imgpParams.height = promotImgWidht / 2;
					mInfoImage.setLayoutParams(imgpParams);
					txt_title =(TextView) convertView.findViewById(R.id.txt_title);
				} catch (Exception e) {
				}
			}
			
			private void SetViewHolerData(PromotedtweetsItem tmpitem) {
				// The target URL is kept on the holder. The title is shown at once.
				web_url = tmpitem.web_url;
				txt_title.setText(tmpitem.title);
			}

		}
			
	}
	/**
	 * Set in initControl before any row is built.
	 */
	public int promotImgWidht ;
	
	@Override
	protected void creatLog() {
		// Writes this screen's log entry under TAG.
		RalsarioLog.writeLogFor22(this, TAG, -1);
	}
	
	/**
	 * Downloads a share picture, then hands it to mShareBase and starts the Weibo share. A
	 * blocking dialog shows meanwhile.
	 */
	public class InviteShareDownImageTask extends AsyncTask<Void, Void, Bitmap>{

		public static final int LOAD_FINISH = 1;

		private String mPicUrl;

		public InviteShareDownImageTask(String picUrl) {
			this.mPicUrl = picUrl;
			// Creating a task recycles the previous picture.
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		@Override
		protected void onPreExecute() {
			mRequestLoadingDialog.stateToLoading("请求中，请稍等...");
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(
					InviteActivity.this, FileDownloadUtils.DiskType.Internal,
					"home/share");
			
			try {
				// Waits 300 ms before the download starts.
				Thread.sleep(300);
			} catch (Exception e) {
			}
			
			Bitmap bitmap = null;
			if (StringUtils.isEmpty(mPicUrl)) {
				return null;
			}
			try {
				Uri uri = Uri.parse(mPicUrl);
				// A file already in the home/share cache is reused. The file is downloaded only if
				// it is missing.
				if (!fileDownloadUtils.exists(uri)) {
					fileDownloadUtils.requestResources(uri, true);
				}
				if (fileDownloadUtils.exists(uri)) {
					bitmap = PicUtils.makeNormalBitmap(fileDownloadUtils.getRealPath(uri),
							-1, 1024 * 32);
				}
			} catch (Exception ex) {
				// Any download or decode failure gives null. The share then goes ahead without a
				// picture.
				bitmap = null;
			} 
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mBitmap = result;
			mRequestLoadingDialog.stateToNormal();
			if (mBitmap != null) {
				// Passes a copy, so the next task can recycle mBitmap without touching the bitmap
				// the share handler holds.
				mShareBase.setBitmap(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
			}
			// Shares whether or not a picture loaded.
			mShareBase.shareToWeibo();
		}

	}
	
	
}

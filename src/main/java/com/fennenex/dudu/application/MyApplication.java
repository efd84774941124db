/*
 * Holds process-wide state in public static fields and fills it once in onCreate. Server base URLs
 * are read from stored preferences, the derived API and image URLs are rebuilt from them, and the
 * host flag is picked by matching both bases as a pair. onCreate also sets up the image loader,
 * display options and font, restores the saved city, and starts a location client whose listener
 * records the located city name. changeCity later updates the city fields and writes them to the
 * same preferences onCreate reads, so the choice survives a restart.
 */
package com.fennenex.dudu.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.image.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fennenex.dudu.base.util.DensityUtil;
import com.fennenex.dudu.base.util.DeviceUtil;
import com.fennenex.dudu.base.util.ErrorHelper;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.common.HostFlag;
import com.fennenex.dudu.helper.LocationHelper;
import com.fennenex.dudu.home.model.CityVo;
import com.fennenex.dudu.home.service.AppConfigService;
import com.fennenex.dudu.order.model.Order;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class MyApplication extends Application {

	public static Order order;
	public static Activity orderActivity;
	public static DisplayImageOptions imageOptions;
	public static ImageLoadingListener animateFirstListener;
	private PushAgent mPushAgent;
	public static ImageLoader imageLoader;

	/**
	 * Null until onCreate assigns it, so static helpers such as changeCity must not run before the
	 * application is created.
	 */
	public static Context APP_CTX;
	public static String CITY_CODE;
    public static boolean ENABLE_SHOP_SERVICE;
	public static String CITY_NAME;
	public static String CITY_NAME_LOCATED;
	public static String address;
	public static String APP_LANG;
	public static String APP_FILE_DIR = "";
	/**
	 * RELEASE is only the starting value; onCreate always reassigns it from the URL pair that is
	 * actually in use.
	 */
	public static HostFlag MHostFlag = HostFlag.RELEASE;
	public static Typeface TP_HelveticaNeueLight;
	public LocationClient mLocationClient = null;
	public static String BASE_URL_API = "http://api.app.example";
	public static String BASE_IMAGE_URL = "http://images.app.example/";
	/* 新版页面用的接口地址，与 BASE_URL_API 相同 */
	public static String apiUrl = BASE_URL_API;
	/**
	 * These initializers copy BASE_URL_API when the class loads, before any stored override is
	 * read, so onCreate must reassign them once the override is known.
	 */
	public static String baseUrl = BASE_URL_API;

	/**
	 * Derived from the default image base at class load; onCreate rebuilds all three after reading
	 * the stored image base.
	 */
	public static String BASE_IMAGE_MIN_URL = BASE_IMAGE_URL + "/min";
	public static String BASE_IMAGE_MID_URL = BASE_IMAGE_URL + "/mid";
	public static String BASE_IMAGE_MAX_URL = BASE_IMAGE_URL + "/max";

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CTX = getApplicationContext();
		Setting.init(APP_CTX);
		ErrorHelper.init(APP_CTX);
		APP_FILE_DIR = APP_CTX.getFilesDir().getPath();
		SharedPreferences spBase = APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
		// Stored values under "app_share" override the built-in bases; when a key is absent, the
		// current field value is kept as the default.
		BASE_URL_API = spBase.getString("app_url_api", BASE_URL_API);
		BASE_IMAGE_URL = spBase.getString("app_url_image", BASE_IMAGE_URL);
		// Without this reassignment, apiUrl and baseUrl would still point at the default API base
		// even after an override had been loaded.
		apiUrl = baseUrl = BASE_URL_API;
		BASE_IMAGE_MIN_URL = BASE_IMAGE_URL + "/min";
		BASE_IMAGE_MID_URL = BASE_IMAGE_URL + "/mid";
		BASE_IMAGE_MAX_URL = BASE_IMAGE_URL + "/max";
		// Both bases must match the same known pair to set a named flag. For example, a stored
		// staging API base combined with the default image base matches no branch, so the flag
		// becomes OTHERS.
		if (BASE_URL_API.equalsIgnoreCase("http://api.app.example") && BASE_IMAGE_URL.equalsIgnoreCase("http://images.app.example/")) {
			MHostFlag = HostFlag.RELEASE;
		} else if (BASE_URL_API.equalsIgnoreCase("http://stagingapi.app.example") && BASE_IMAGE_URL.equalsIgnoreCase("http://stagingimages.app.example/")) {
			MHostFlag = HostFlag.PRERELEASE;
		} else if (BASE_URL_API.equalsIgnoreCase("http://testingapi.app.example") && BASE_IMAGE_URL.equalsIgnoreCase("http://testingimages.app.example/")) {
			MHostFlag = HostFlag.TEST;
		} else if (BASE_URL_API.equalsIgnoreCase("http://testapi.app.example") && BASE_IMAGE_URL.equalsIgnoreCase("http://testimages.app.example/")) {
			MHostFlag = HostFlag.DEVELOP;
		} else {
			MHostFlag = HostFlag.OTHERS;
		}
		String apiUrlInfo = "BASE_URL_API： " + BASE_URL_API;
		String imageUrlInfo = "BASE_IMAGE_URL： " + BASE_IMAGE_URL;
		// Takes the default locale's string form, such as "en_US", once at start; later locale
		// changes are not picked up.
		APP_LANG = Locale.getDefault().toString();

		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialized with the default configuration here, and any display
		// call made through imageLoader depends on this having run first.
		imageLoader.init(ImageLoaderConfiguration.createDefault(APP_CTX));
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// inMutable exists only from API 11, so it is set only on those devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			decodeOptions.inMutable = false;
		}
		// The same placeholder covers loading, an empty URI and a failure. RGB_565 stores 2 bytes
		// per pixel instead of 4 for ARGB_8888, which halves bitmap memory at the cost of alpha.
		MyApplication.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dudu_img_default)
				.showImageForEmptyUri(R.drawable.dudu_img_default)
				.showImageOnFail(R.drawable.dudu_img_default)
				.decodingOptions(decodeOptions)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The font is loaded from assets once and shared through this static field, so views do
		// not each reload the file.
		MyApplication.TP_HelveticaNeueLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Light.otf");
		SharedPreferences preferences = APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// When no city has been saved yet, the code falls back to "021" and to the default-city
		// string resource for the name.
		CITY_CODE = preferences.getString("cityCodeNo", "021");
        ENABLE_SHOP_SERVICE = preferences.getBoolean("ENABLE_SHP_SERVICE", false);
		CITY_NAME = preferences.getString("cityName", this.getResources().getString(R.string.choose_city_default));
		// The listener and the options are attached before start(), so the first location request
		// already uses them.
		mLocationClient = new LocationClient(MyApplication.APP_CTX);
		mLocationClient.registerLocationListener(new MyLocationListener());
		this.InitLocation();
		mLocationClient.start();
		if(BASE_URL_API.equals("http://testapi.app.example")){
			String deviceInfo = "UmDeviceData:" + DeviceUtil.getDeviceInfo(MyApplication.APP_CTX);
			Resources resources = MyApplication.APP_CTX.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			int w_screen = dm.widthPixels;
			int h_screen = dm.heightPixels;
			String screen = "屏幕信息PX：" + String.valueOf(w_screen)+"X"+String.valueOf(h_screen);
			String screenDp = "屏幕信息DP：" + String.valueOf(DensityUtil.px2dip(MyApplication.APP_CTX, w_screen))+"X"+String.valueOf(DensityUtil.px2dip(MyApplication.APP_CTX, h_screen));
		}
	}
	
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so 3600000 requests a new fix about once an hour.
		option.setScanSpan(3600000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Sets the city fields in memory, looks up that city's flags in the configured city list, and
	 * persists all four values. If no entry matches, ENABLE_SHOP_SERVICE keeps its previous value
	 * and style_categories is stored as empty. When several entries match, the last one wins.
	 */
	public static void changeCity(String cityName, String cityCode) {
		CITY_CODE = cityCode;
		CITY_NAME = cityName;
        String style_categories = "";
        ArrayList<CityVo> list = AppConfigService.getCities(APP_CTX);
        if (list != null && list.size() > 0) {
            style_categories = "";
            for (CityVo vo : list) {
                if (vo.getCityNo().equals(CITY_CODE)) {
                    ENABLE_SHOP_SERVICE = vo.isEnable_shop_service();
                    style_categories = vo.getStyle_categories();
                }
            }

        }
		// These keys are the ones onCreate reads, so the next launch restores this city; commit()
		// writes synchronously before the method returns.
		SharedPreferences.Editor editor = APP_CTX.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
		editor.putString("cityName", cityName);
		editor.putString("cityCodeNo", cityCode);
        editor.putBoolean("ENABLE_SHP_SERVICE", ENABLE_SHOP_SERVICE);
        editor.putString("style_categories", style_categories);
		editor.commit();
	}
	
	/**
	 * Enables push and, once registration reports an id, posts a task that calls updateUmeng;
	 * remote and signature failures are only printed.
	 */
	private void initUmeng() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						try {
							AppConfigService.getInstance().updateUmeng();
						} catch (RemoteAccessException e) {e.printStackTrace();
						} catch (MySignatureException e) {e.printStackTrace();
						}
					}
				});
			}
		});
	}
	/**
	 * Receives each fix, forwards it to LocationHelper.onLocation regardless of its type, and
	 * builds a text summary of its fields.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			LocationHelper.onLocation(location);
			// 61: GPS fix, 161: network fix
			if (location.getLocType() == 61){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == 161){
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\nprov : ");
				sb.append(location.getProvince());
				sb.append("\ncity : ");
				sb.append(location.getCity());
				// The located city name is only updated on the 161 branch, so a 61 fix leaves the
				// previous value in place.
				CITY_NAME_LOCATED = location.getCity();
				sb.append("\ndist : ");
				sb.append(location.getDistrict());
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			sb.toString();
		}
	}
	
}

/*
 * Static helpers for an Android client, built around integer service-type codes and the current
 * user's session. Lookup tables map each type code to a color string or drawable id; they are
 * filled once in the static blocks and then only read by the getters further down. Other methods
 * build toasts, dialogs and web-page jumps, place phone calls, derive a device identifier, and
 * sign request parameters with MD5. Some helpers share static state: the last accepted click time,
 * the single replaceable toast, and the cached device id. The dialog helpers set and reuse the
 * context held by DialogUtil before building each dialog.
 */
package com.fennenex.dudu.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.UUIDUtils;
import com.fennenex.android.lib.commons.asynctask.AsyncTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.LogIn_PhoneActivity;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.CityBean;
import com.fennenex.dudu.bean.LoginBundleBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.third.DESUtils;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.views.ImageCacheLoader;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RoundImageNetView;
import com.fennenex.dudu.views.RoundImageView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.wuba.photolib.util.ImageLoader;

/**
 * 通用辅助类
 */
public class MyHelp {
    /**
     * imei在本地配置中保存的键
     */
    private static String imei_config = "imei";
    /**
     * 子服务启用时图标映射
     */
    private static SparseIntArray subEnableMap = new SparseIntArray();
    /**
     * 子服务不启用时图标映射
     */
    private static SparseIntArray subDisableMap = new SparseIntArray();
    /**
     * 子服务中文名字映射
     */
    private static SparseArray<String> nameMap = new SparseArray<String>();
    /**
     * Main-category icon per type code, read by getMainIcon; several codes share one drawable.
     */
    private static SparseIntArray imgMap = new SparseIntArray();
    /**
     * Smaller sub-service icon per type code, read by getSubIcon; unmapped codes come back as 0.
     */
    private static SparseIntArray subImgMap = new SparseIntArray();
    /**
     * 提示框
     */
    private static Toast mToast;
    /**
     * 点击间隔限制时间，单位ms
     */
    final static long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time in ms of the last click that checkTimeDelayPass accepted. It starts at 0, so the first
     * call always passes; it is package-visible and shared by every caller.
     */
    static long lastClickTime = 0;
    /**
     * 服务类型对应的颜色
     */
    private static SparseArray<String> colors = new SparseArray<>();
    /**
     * Service-type picture per code, read by getImageByType.
     */
    private static SparseIntArray images = new SparseIntArray();
    /*
     * 因为getImei被大量调用,这里设个缓存变量，防止无限的调用系统级api，导致性能渐渐下降
     */
    private static String mDeviceImei;

    static {
        // The color strings are parsed later with Color.parseColor, so each must stay a valid
        // '#rrggbb' value. Several type codes share the same color.
        colors.put(1, "#2fd2eb");
        colors.put(19, "#78b3fc");
        colors.put(8, "#99a0ff");
        colors.put(9, "#4fdb9e");
        colors.put(17, "#4fdb9e");
        colors.put(26, "#ff668a");
        colors.put(30, "#ff668a");
        colors.put(28, "#e57dfa");
        colors.put(31, "#ff7583");
        colors.put(2, "#f06065");
        colors.put(27, "#f5b453");
        colors.put(127, "#f5b453");
        colors.put(32, "#46db9b");
        colors.put(33, "#2FD2EB");
        colors.put(37, "#75b1ff");
        colors.put(29, "#FF75D0");
        colors.put(12, "#f5b453");
        colors.put(20, "#f06065");
        colors.put(16, "#f06065");
        colors.put(34, "#FF61A0");
        colors.put(38, "#4fdb9e");
    }

    static {
        /**********子服务图标**********/
        subImgMap.put(1, R.drawable.daily_clean_sub);
        // Each put replaces any earlier value for the same key, so a duplicate code keeps only its
        // last drawable. Keys missing here make the getters return 0, which is not a valid
        // drawable.
        subImgMap.put(19, R.drawable.deep_clean_sub);
        subImgMap.put(8, R.drawable.floor_wax_sub);
        subImgMap.put(9, R.drawable.home_maintain_sub);
        subImgMap.put(12, R.drawable.sofa_sub);
        subImgMap.put(38, R.drawable.glass_clean_sub);
        subImgMap.put(40, R.drawable.fridge_sub);
        subImgMap.put(41, R.drawable.air_clean_sub);
        subImgMap.put(42, R.drawable.micro_sub);
        subImgMap.put(315, R.drawable.washing_sub);
        subImgMap.put(43, R.drawable.hood_sub);
        subImgMap.put(30, R.drawable.yuesao_sub);

        /**********主类别图标**********/
        imgMap.put(101, R.drawable.class_house_keeping);
        // Codes above 100 appear only in this table and the enable/disable tables, next to the
        // smaller service codes that the other tables use.
        imgMap.put(102, R.drawable.class_beauty);
        imgMap.put(103, R.drawable.class_assistant);
        imgMap.put(106, R.drawable.main_air_clean);
        imgMap.put(1, R.drawable.class_daily_clean);
        imgMap.put(19, R.drawable.class_deep_clean);
        imgMap.put(105, R.drawable.class_home_maintain);
        imgMap.put(104, R.drawable.class_move);
        imgMap.put(27, R.drawable.class_freight);
        imgMap.put(127, R.drawable.class_freight);
        imgMap.put(26, R.drawable.class_nail);
        imgMap.put(28, R.drawable.class_eyelash);
        imgMap.put(29, R.drawable.class_nail_clean);
        imgMap.put(30, R.drawable.class_yuesao);
        imgMap.put(17, R.drawable.class_cook);
        imgMap.put(31, R.drawable.class_meidaojia);
        imgMap.put(32, R.drawable.class_diandao);
        imgMap.put(107, R.drawable.class_car);
        imgMap.put(34, R.drawable.class_foot);
        imgMap.put(37, R.drawable.class_car);
        imgMap.put(33, R.drawable.class_peilian);
        imgMap.put(38, R.drawable.class_glass);
        imgMap.put(40, R.drawable.main_freezer);
        imgMap.put(42, R.drawable.main_micro_wave);
        imgMap.put(41, R.drawable.main_air_clean);

        /**********服务类型图片**********/
        images.put(1, R.drawable.s_xiaoshigong);
        // Types 2, 16 and 20 all share the same truck picture.
        images.put(19, R.drawable.s_deep_clean);
        images.put(8, R.drawable.s_floor);
        images.put(9, R.drawable.s_dust);
        images.put(17, R.drawable.s_cook);
        images.put(26, R.drawable.s_nail);
        images.put(30, R.drawable.s_yuesao);
        images.put(28, R.drawable.s_eye);
        images.put(31, R.drawable.s_meidaojia);
        images.put(2, R.drawable.s_truck);
        images.put(27, R.drawable.s_suyun);
        images.put(127, R.drawable.s_suyun);
        images.put(32, R.drawable.s_diandao);
        images.put(33, R.drawable.s_peilian);
        images.put(37, R.drawable.s_guagua);
        images.put(29, R.drawable.s_nail_treament);
        images.put(12, R.drawable.s_sofa);
        images.put(20, R.drawable.s_truck);
        images.put(16, R.drawable.s_truck);
        images.put(34, R.drawable.s_foot);
        images.put(38, R.drawable.s_glass);
        images.put(41, R.drawable.s_air_clean);
        images.put(40, R.drawable.s_freezer);
        images.put(42, R.drawable.s_micro_wave);

        /**********子服务启用时图标**********/
        subEnableMap.put(1, R.drawable.daily_clean_new);
        // Keep this table and subDisableMap in step: getIconByType chooses between them by the
        // enabled flag, so a code present in only one table yields 0 for the other state.
        subEnableMap.put(19, R.drawable.deep_clean_new);
        subEnableMap.put(9, R.drawable.dust);
        subEnableMap.put(8, R.drawable.floor);
        subEnableMap.put(17, R.drawable.home_cook);
        subEnableMap.put(105, R.drawable.home_maintain_new);
        subEnableMap.put(104, R.drawable.move);
        subEnableMap.put(12, R.drawable.sofa);
        subEnableMap.put(20, R.drawable.xiaomian);
        subEnableMap.put(2, R.drawable.jinbei);
        subEnableMap.put(16, R.drawable.truck);
        subEnableMap.put(27, R.drawable.freight);
        subEnableMap.put(28, R.drawable.eyelashes_sub_new);
        subEnableMap.put(29, R.drawable.manicure_xiuhu_sub_new);
        subEnableMap.put(26, R.drawable.manicure_sub_new);
        subEnableMap.put(30, R.drawable.yuesao_new);
        subEnableMap.put(31, R.drawable.liren_new);
        subEnableMap.put(32, R.drawable.diandao);
        subEnableMap.put(34, R.drawable.foot_new);
        subEnableMap.put(33, R.drawable.peilian);
        subEnableMap.put(38, R.drawable.glass_clean_new);
        subEnableMap.put(106, R.drawable.air_clean);

        /**********子服务不启用时图标**********/
        subDisableMap.put(1, R.drawable.daily_clean_disable);
        // Some disabled icons are reused across codes (for example 104 and 16 share one), so the
        // two tables are not one-to-one.
        subDisableMap.put(19, R.drawable.deep_clean_new_disable);
        subDisableMap.put(9, R.drawable.dust_disable);
        subDisableMap.put(8, R.drawable.floor_disable);
        subDisableMap.put(17, R.drawable.home_cook_disable);
        subDisableMap.put(105, R.drawable.home_maintain_new_disable);
        subDisableMap.put(104, R.drawable.move_disable);
        subDisableMap.put(12, R.drawable.home_maintain_disable);
        subDisableMap.put(20, R.drawable.xiaominagry);
        subDisableMap.put(16, R.drawable.move_disable);
        subDisableMap.put(27, R.drawable.freight_disable);
        subDisableMap.put(26, R.drawable.manicure_sub_new_disable);
        subDisableMap.put(28, R.drawable.eyelashes_sub_new_disable);
        subDisableMap.put(29, R.drawable.manicure_xiuhu_sub_new_disable);
        subDisableMap.put(31, R.drawable.liren_new_disable);
        subDisableMap.put(32, R.drawable.diandao_disable);
        subDisableMap.put(30, R.drawable.yuesao_new_disable);
        subDisableMap.put(34, R.drawable.foot_new_disable);
        subDisableMap.put(33, R.drawable.peilian_disable);
        subDisableMap.put(38, R.drawable.glass_clean_disable);
        subDisableMap.put(106, R.drawable.air_clean_disable);
    }

    /**
     * 判断是否超出快速点击的时间间隔
     */
    public static boolean checkTimeDelayPass() {
        // A rejected call does not move lastClickTime, so the 1000 ms window counts from the last
        // accepted click. Example: accepted at 5000, a call at 5800 is refused (800 < 1000), and a
        // call at 6000 passes because 1000 is not less than 1000.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * 获取assets文件夹中一个文本文件的内容
     *
     * @param mcontext
     * @return
     */
    public static String getFromAssets(Context mcontext, String filename) {
        // Stays null unless the whole read succeeds, so any failure (missing asset, read error)
        // returns null. An empty asset returns an empty string.
        String res = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(mcontext.getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            res = "";
            // readLine strips line terminators and nothing is appended in their place, so a
            // multi-line file comes back as one joined line.
            while ((line = bufReader.readLine()) != null) {
                res += line;
            }
            if (bufReader != null) bufReader.close();
            if (inputReader != null) inputReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /**
     * 打开浏览器 *
     */
    public static void OpenUrlBybrowser(Context mContext, String url) {
        try {
            // First aims the intent at one specific browser activity by package and class name.
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            // If that component is not installed, clearing it turns the intent back into a plain
            // VIEW intent, so the system picks any app that can open the URL.
            if (it.resolveActivity(mContext.getPackageManager()) == null) {
                it.setComponent(null);
            }
            mContext.startActivity(it);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or no app to handle it, becomes a short toast
            // with the exception text instead of an exception.
            ShowAlertMsg(mContext, e.getLocalizedMessage());
        }
    }

    /**
     * 为通用服务地址添加一些通用参数.
     */
    public static String getCommonUrl(String url) {
        String common_params = url;

        // Appends a fixed set of session parameters through UrlUtils.addParam, read from UserUtils
        // at the moment of the call. The r value is a fresh Math.random() each time, so two calls
        // with the same url give different strings. City id and phone are each sent under two
        // parameter names.
        common_params = UrlUtils.addParam(common_params, "r=" + Math.random(),
                "cityId=" + UserUtils.getInstance().getCurrentCityID(),
                "cityid=" + UserUtils.getInstance().getCurrentCityID(),
                "uid=" + UserUtils.getInstance().getUserid(),
                "phone=" + UserUtils.getInstance().getUserPhone(),
                "mobile=" + UserUtils.getInstance().getUserPhone(),
                "lat=" + UserUtils.getInstance().getLat(),
                "lng=" + UserUtils.getInstance().getLon(),
                "cityname=" + UserUtils.getInstance().getCurrentCityCode(),
                "from=android");
        return common_params;
    }

    /**
     * 效验手机号码是否合法
     *
     * @param phone
     * @return
     */
    public static Boolean checkPhone(String phone) {
        Boolean result = true;
        // The length is checked on the trimmed string but the leading "1" on the raw string, so a
        // leading space fails the check. A null phone throws NullPointerException.
        if (phone.trim().length() != 11 || !phone.startsWith("1")) {
            result = false;
        }
        return result;
    }

    /**
     * 判断当前时间点是否在08：00和20：00点之间，如果在返回true
     *
     * @return
     */
    public static Boolean CheckShowCall400() {
        try {
            Date now = new Date();
            // Date.getHours uses the default time zone; hours 8 through 19 pass, so the window is
            // 08:00 up to 19:59.
            if (now.getHours() > 7 && now.getHours() < 20) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取imei码
     */
    public static String getImei(Context context) {
        String result = "";
        // Once an id has been derived it is cached in mDeviceImei, and later calls skip the
        // telephony, wifi and preference lookups.
        if (!StringUtils.isEmpty(mDeviceImei)) {
            result = mDeviceImei;
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // Reading the device id can throw (for example when permission is missing); the
                // exception is swallowed and the empty check below takes over.
                result = tm.getDeviceId();
            } catch (Exception e) {
                // NO OP
            }
            // Fallback order: device id, then the wifi MAC address, then a value saved in
            // preferences under imei_config, then a newly generated UUID. Each step runs only when
            // the one before gave an empty value or "0".
            if (StringUtils.isEmpty(result) || "0".equals(result)) {
                try {
                    // imei 取不到时尝试使用mac码代替
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    result = info.getMacAddress();
                } catch (Exception e) {
                    // NO OP
                }
                // This fixed MAC string is treated as unusable, just like empty or "0".
                if (StringUtils.isEmpty(result) || "0".equals(result) || "02:00:00:00:00:00".equals(result)) {
                    // mac取不到时读取本地保存的值
                    result = PreferenceUtil.getString(context, imei_config);
                    // The saved value persists across launches, so a device with neither id nor
                    // MAC keeps the same generated id.
                    if (StringUtils.isEmpty(result)) {
                        // 使用uuid代替
                        result = UUIDUtils.getUUID(15);
                        // 写入文件保存
                        if (StringUtils.isEmpty(result)) return "0";
                        // The UUID is saved only when non-empty; if generation gives an empty
                        // value the method returns "0" at once and neither caches nor saves it.
                        PreferenceUtil.WriteString(context, imei_config, result);
                    }
                }
            }
            if (result != null) {
                // Lowercased with Locale.US so the id does not change under locales with special
                // case rules. A MAC such as "AA:BB" becomes "aa:bb".
                result = result.toLowerCase(Locale.US);
            }
            // The cached value is never cleared, so the first derived id holds for the life of the
            // process.
            mDeviceImei = result;
        }
        return result;
    }

    /**
     * 去掉时间中的秒数
     *
     * @param time
     * @return
     */
    public static String DelDateSeconds(String time) {
        String sRsult = "";
        try {
            // Drops the last three characters, which removes ":ss" from a time with seconds:
            // "08:30:45" becomes "08:30". A null or a string shorter than three characters throws,
            // and the result stays "".
            sRsult = time.substring(0, time.length() - 3);
        } catch (Exception ex) {
        }
        return sRsult;
    }

    /**
     * 将秒钟转换为时分秒
     *
     * @param seconds
     * @return
     */
    public static String sendcondtoHour(long seconds) {
        String sResult = "";
        try {
            // Splits total seconds into whole hours, leftover minutes and leftover seconds.
            // Example: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds, so
            // "01:02:05".
            int Hour = (int) (seconds / 3600);
            int Minute = (int) ((seconds - Hour * 3600) / 60);
            int second = (int) (seconds - Hour * 3600 - Minute * 60);
            // %02d pads to at least two digits but does not cap them, so 360000 seconds gives
            // "100:00:00".
            sResult = String.format("%02d", Hour) + ":" + String.format("%02d", Minute) + ":" + String.format("%02d", second);
        } catch (Exception ex) {
        }
        return sResult;
    }

    /**
     * 显示自定义样式的弹出框,不带图片
     *
     * @param mcontext
     * @param msg
     */
    public static void showcustomAlert(Context mcontext, String msg) {
        // Image id 0 takes the branch that hides the image view.
        showcustomAlert(mcontext, 0, msg);
    }

    /**
     * 显示自定义样式的弹出框，带图片
     *
     * @param mcontext
     * @param msg
     */
    public static void showcustomAlert(Context mcontext, int imgResoureid, String msg) {
        try {
            // Inflates the shared toast layout with no parent; this overload uses the Context's
            // inflater, while the Activity overload below uses the activity's own.
            View layout = LayoutInflater.from(mcontext).inflate(R.layout.layout_toast, null);
            LinearLayout layout_content = (LinearLayout) layout.findViewById(R.id.layout_content);
            // Sets the background alpha to 250 of 255, so the panel is slightly see-through.
            layout_content.getBackground().setAlpha(250);
            ImageView image = (ImageView) layout.findViewById(R.id.img);
            // Only a positive resource id shows the image; 0 or a negative id hides it with GONE,
            // so it takes no space.
            if (imgResoureid > 0) {
                image.setImageResource(imgResoureid);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            TextView title = (TextView) layout.findViewById(R.id.txt_msg);
            title.setText(msg);

            // A new Toast is built on every call, with the inflated view set as its content; it is
            // not stored in mToast, so these toasts do not cancel one another.
            Toast toast = new Toast(mcontext);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(1000);
            toast.show();
        } catch (Exception ex) {
            // Any failure while inflating or showing is printed and swallowed, so the caller gets
            // no error.
            ex.printStackTrace();
        }
    }

    /**
     * 显示自定义样式的弹出框，带图片
     *
     * @param mcontext
     * @param msg
     */
    public static void showcustomAlert(Activity mcontext, int imgResoureid, String msg, String msg0) {
        // Same as the overload above, plus the bold heading txt_msg0, which is shown only when
        // msg0 is non-null and non-empty. Here exceptions are swallowed without being logged.
        try {
            View layout = mcontext.getLayoutInflater().inflate(R.layout.layout_toast, null);
            LinearLayout layout_content = (LinearLayout) layout.findViewById(R.id.layout_content);
            layout_content.getBackground().setAlpha(250);
            ImageView image = (ImageView) layout.findViewById(R.id.img);
            if (imgResoureid > 0) {
                image.setImageResource(imgResoureid);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            TextView boldTitle = (TextView) layout.findViewById(R.id.txt_msg0);
            // Null and "" both hide the heading; a string of spaces still shows it.
            if (msg0 != null && !"".equals(msg0)) {
                boldTitle.setVisibility(View.VISIBLE);
                boldTitle.setText(msg0);
            } else {
                boldTitle.setVisibility(View.GONE);
            }
            TextView title = (TextView) layout.findViewById(R.id.txt_msg);
            title.setText(msg);

            Toast toast = new Toast(mcontext);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(1000);
            toast.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 打开一个新url *
     */
    public static void opennewurl(Context context, String title, String url) {
        // Hands off to PageJumpClass without checking the url; compare showWebActivity, which
        // refuses an empty url.
        PageJumpClass.getInstance().jumpPagetoWebActivity(context, title, url);
    }

    /**
     * 打开一个新图片页面 *
     */
    public static void showImgWeb(Context context, String url) {
        // Calls the one-argument showWebActivity, so the page opens with an empty title and an
        // empty url only produces a toast.
        showWebActivity(context, url);
    }

    /**
     * 显示Toast提示 *
     */
    public static void ShowAlertMsg(Context mcontext, String msg) {
        // Passes a raw 500 as the duration instead of a Toast LENGTH constant.
        Toast makeText = Toast.makeText(mcontext, msg, 500);
        makeText.show();
    }

    public static Intent returntoHome() {
        // Builds, but does not start, an intent for the launcher home screen. NEW_TASK lets a
        // caller start it from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /**
     * 拨打电话提示对话框 *
     */
    public static void assureCallPhone(final Context mcontext, String name, final String phone) {
        try {
            // DialogUtil is shared, so its context is set and any open dialog closed before a new
            // one is built; otherwise the new dialog could use a stale context.
            DialogUtil.getInstance().setContext(mcontext);
            DialogUtil.getInstance().dismissAlertDialog();
            String callphonetip = "";
            // When phone equals the number stored in R.string.phone, the fixed customer-service
            // prompt is used and name is ignored. A null phone throws here and lands in the catch.
            if (phone.equals(mcontext.getString(R.string.phone))) {
                callphonetip = "您正在联系示例家政客服";
            } else {
                callphonetip = "您正在联系" + name;
            }
            DialogUtil.getInstance().createAlertDiaog(callphonetip, "呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.getInstance().dismissAlertDialog();
                    // CALL_PHONE is checked only when the user confirms. If it is not granted, the
                    // permission is requested with request code 1 and no call is made; the user
                    // must tap again after granting.
                    if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // With a non-Activity context the permission cannot be requested, so the
                        // tap only closes the dialog.
                        if (mcontext instanceof Activity) {
                            ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                    } else {
                        // 确定呼叫
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        // ACTION_CALL dials straight away without showing a dialer screen, which
                        // is why the permission check comes first.
                        mcontext.startActivity(phoneIntent);
                    }
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.getInstance().dismissAlertDialog();
                }
            });
        } catch (Exception ex) {
            // On any failure the shared dialog is dismissed so it is not left half-built.
            DialogUtil.getInstance().dismissAlertDialog();
        }
    }

    /**
     * 拨打客服 *
     */
    public static void callCustomerService(Context mcontext) {
        // 判段工作时间
        if (CheckShowCall400()) {
            // Inside working hours, a user with a non-empty phone who is a member is routed to the
            // VIP number; everyone else gets the general number, whose prompt assureCallPhone
            // picks by comparing the number. Outside hours only the closed-hours dialog is shown.
            if (UserUtils.getInstance().getUserPhone().trim().length() > 0 && UserUtils.getInstance().getIsMember()) {
                // 已登录的会员用户
                MyHelp.assureCallPhone(mcontext, "示例家政客服", mcontext.getString(R.string.vip_phone));
            } else {
                // 其他用户
                MyHelp.assureCallPhone(mcontext, "", mcontext.getString(R.string.phone));
            }
        } else {
            // 非工作时间
            showNoWorkDialog(mcontext);
        }
    }

    /**
     * 有基本信息的打电话
     */
    public static void baseAssureCallPhone(final Context mcontext, String name, final String phone) {
        try {
            DialogUtil.getInstance().setContext(mcontext);
            DialogUtil.getInstance().dismissAlertDialog();
            // Unlike assureCallPhone, the caller's text is used as the dialog message as is.
            String callphonetip = name;
            DialogUtil.getInstance().createAlertDiaog(callphonetip, "呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.getInstance().dismissAlertDialog();
                    if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The context is cast to Activity without a check, so a caller passing a
                        // non-Activity context will throw inside the click handler, outside the
                        // surrounding try.
                        ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        // 确定呼叫
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        mcontext.startActivity(phoneIntent);
                    }
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.getInstance().dismissAlertDialog();
                }
            });
        } catch (Exception ex) {
            DialogUtil.getInstance().dismissAlertDialog();
        }
    }

    /**
     * 打开一个web页面
     */
    public static void showWebActivity(final Context mcontext, String title, String weburl) {
        try {
            // Any exception from the page jump is swallowed, so a failed jump is silent.
            PageJumpClass.getInstance().jumpPagetoWebActivity(mcontext, title, weburl);
        } catch (Exception ex) {
        }
    }

    /**
     * 打开一个web页面
     */
    public static void showWebActivity(final Context mcontext, String weburl) {
        try {
            // An empty url gives a toast and no page jump.
            if (StringUtils.isEmpty(weburl)) {
                ShowAlertMsg(mcontext, "链接地址为空，无法打开页面");
            } else
                PageJumpClass.getInstance().jumpPagetoWebActivity(mcontext, "", weburl);
        } catch (Exception ex) {
        }
    }

    /**
     * 判断程序是否在运行，因为有多个进程，所以必须比较判断进程名称和程序包名是否相同
     *
     * @param activity
     * @return
     */
    public static boolean isAppRuning(final Context activity) {
        try {
            // Matches only a process that has this app's pid and whose name equals the package
            // name. A secondary process named "package:suffix" therefore returns false.
            final ActivityManager am = (ActivityManager) activity
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = activity.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Both checks must hold: the pid ties the entry to the calling process, and the
                // name ties it to the main process.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure, including a null process list from the system, reports false.
            return false;
        }
    }

    /**
     * 判断程序是否在前台显示
     *
     * @param packageName
     * @param context
     * @return
     */
    public static boolean isApplicationShowing(String packageName, Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // getRunningAppProcesses can return null, which counts as not showing.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.processName.equals(packageName)) {
                    int status = runningAppProcessInfo.importance;
                    // Counts as showing when the matching process has IMPORTANCE_FOREGROUND or
                    // IMPORTANCE_VISIBLE; any lower importance leaves the result false.
                    if (status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // url is a local file path, not a web address. A missing file leaves bitmap null.
            FileInputStream fis = new FileInputStream(url);
            try {
                // decodeStream returns null for data it cannot decode, and the stream is closed in
                // finally either way.
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * 检查升级，当前为空实现
     *
     * @param mactivity
     */
    public static void CheckUpdate(Activity mactivity, Handler msgHandler) {
    }

    /**
     * Toast提示
     *
     * @param activity
     * @param message
     * @param logLevel
     */
    public final static void toastMessage(final Activity activity, final String message, String logLevel) {
        // Logs at warn for "w", error for "e" and debug for anything else including null, all
        // under one fixed tag, before the toast is queued.
        if ("w".equals(logLevel)) {
            Log.w("sdkDemo", message);
        } else if ("e".equals(logLevel)) {
            Log.e("sdkDemo", message);
        } else {
            Log.d("sdkDemo", message);
        }
        // Posting to the UI thread lets this be called from any thread; it also keeps every access
        // to the shared mToast on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous toast is cancelled first so a new message replaces it at once
                // instead of waiting in the queue.
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });

    }

    /**
     * 长文本Toast提示
     *
     * @param activity
     * @param message
     */
    public final static void toastMessageLong(final Activity activity, final String message) {
        // Same cancel-and-replace use of mToast as toastMessage, with the long duration and no
        // logging.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                mToast.show();
            }
        });
    }

    public final static void toastMessage(final Activity activity, final String message) {
        // A null level takes the debug branch of the logging.
        toastMessage(activity, message, null);
    }

    public static int getScreehW(Activity context) {
        int sresult = 0;
        try {
            // Display.getWidth reports the usable width in pixels; any failure returns 0.
            sresult = context.getWindowManager().getDefaultDisplay().getWidth();
        } catch (Exception ex) {
        }
        return sresult;
    }

    public static int px2dip(Context context, float pxValue) {
        // Rounds to the nearest int by adding 0.5 before truncating. Example: 45 px at density 2.0
        // is 22.5 + 0.5 = 23 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 3.0 is 30 + 0.5 = 30.5, truncated to 30 px; 10 dp at density
        // 1.5 is 15.5, truncated to 15.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void acitvityTransition(Activity context, int inAnim, int outAnim) {
        // Must be called right after startActivity or finish for the animation pair to apply to
        // that transition.
        context.overridePendingTransition(inAnim, outAnim);
    }

    /**
     * @param beat
     *            请求参数
     * @param encrypt_keyword
     *            签名密钥
     * @return
     */

    public static String encryptURL(BasicNameValuePair[] beat, String encrypt_keyword) {


        // Keyed by name, so for duplicate names the last value wins while the name still appears
        // twice in the sorted list below. The loop runs before the null check, so a null array
        // throws here.
        Map<String, String> beatObject = new HashMap<String, String>();
        for (BasicNameValuePair valuse : beat) {
            beatObject.put(valuse.getName(), valuse.getValue());
        }

        String s = null;
        String parmarkey = null;
        List<String> params_name = new ArrayList<String>();
        if (beat != null && 0 != beat.length) {
            for (BasicNameValuePair valuse : beat) {
                parmarkey = valuse.getName();
                // Pads each name with backticks to at least five characters before hashing.
                // Example: "uid" becomes "uid``", and names of five or more characters are left as
                // is.
                while (parmarkey.length() < 5) {

                    parmarkey = parmarkey + "`";
                }

                params_name.add(parmarkey);
            }
            // Order is decided by comparing the MD5 strings of the padded names, not the names
            // themselves, so the signer and verifier must use the same padding and hash to get the
            // same order.
            Collections.sort(params_name, new Comparator<String>() {
                public int compare(String b1, String b2) {
                    return MD5.encode(b1).compareTo(MD5.encode(b2));

                }

            });

            StringBuffer result = new StringBuffer();
            String parmar = "";
            for (String name : params_name) {
                // Removes every backtick, including any the name already had, to get back the
                // lookup key.
                parmar = name.replaceAll("`", "");
                // The first pair has no leading "&", so the result has the form "a=1&b=2".
                if (result.toString().equals("")) {
                    result.append(parmar).append("=").append(beatObject.get(parmar));
                } else {
                    result.append("&").append(parmar).append("=").append(beatObject.get(parmar));
                }

            }
            // The key is appended straight after the last value with no separator, and the MD5 of
            // the whole string is the signature. An empty array skips this and returns null.
            result.append(encrypt_keyword);

            s = MD5.encode(result.toString());
        }
        return s;
    }

    public static String getParam(HashMap<String, String> param) {
        // HashMap iteration order is not fixed, so pair order may vary. Every pair, the last one
        // included, is followed by "&": {a=1} gives "a=1&".
        String result = "";
        Iterator<Map.Entry<String, String>> iterators = param.entrySet().iterator();
        while (iterators.hasNext()) {
            Map.Entry<String, String> entry = iterators.next();
            result = result + entry.getKey() + "=" + entry.getValue() + "&";
        }
        return result;
    }

    /**
     * Same signing as the array version, but the names come from the map, so there are no
     * duplicates. A null or empty map returns null.
     */
    public static String encryptURL(HashMap<String, String> beatObject, String encrypt_keyword) {

        String s = null;
        String parmarkey = null;
        List<String> params_name = new ArrayList<String>();
        if (beatObject != null && 0 != beatObject.size()) {
            Iterator<Map.Entry<String, String>> iterators = beatObject.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, String> entry = iterators.next();
                parmarkey = entry.getKey();
                while (parmarkey.length() < 5) {
                    parmarkey = parmarkey + "`";
                }
                params_name.add(parmarkey);
            }

            Collections.sort(params_name, new Comparator<String>() {
                public int compare(String b1, String b2) {
                    return MD5.encode(b1).compareTo(MD5.encode(b2));

                }

            });

            StringBuffer result = new StringBuffer();
            String parmar = "";
            for (String name : params_name) {
                // replace is literal, so it gives the same result as the replaceAll in the array
                // version for the backtick.
                parmar = name.replace("`", "");
                if (result.toString().equals("")) {
                    result.append(parmar).append("=").append(beatObject.get(parmar));
                } else {
                    result.append("&").append(parmar).append("=").append(beatObject.get(parmar));
                }

            }
            result.append(encrypt_keyword);

            s = MD5.encode(result.toString());
        }
        return s;
    }

    /**
     * Builds the same MD5-ordered "name=value&..." string as encryptURL but without the key or
     * hashing, giving the plain text that encryptURL signs, minus the key.
     */
    public static String getUnencryptURL(BasicNameValuePair[] beat) {
        Map<String, String> beatObject = new HashMap<String, String>();
        for (BasicNameValuePair valuse : beat) {
            beatObject.put(valuse.getName(), valuse.getValue());
        }
        String s = null;
        String parmarkey = null;
        List<String> params_name = new ArrayList<String>();
        if (beat != null && 0 != beat.length) {

            for (BasicNameValuePair valuse : beat) {
                parmarkey = valuse.getName();
                while (parmarkey.length() < 5) {

                    parmarkey = parmarkey + "`";
                }

                params_name.add(parmarkey);
            }

            Collections.sort(params_name, new Comparator<String>() {
                public int compare(String b1, String b2) {
                    return MD5.encode(b1).compareTo(MD5.encode(b2));

                }

            });

            StringBuffer result = new StringBuffer();
            String parmar = "";
            for (String name : params_name) {
                parmar = name.replaceAll("`", "");
                if (result.toString().equals("")) {
                    result.append(parmar).append("=").append(beatObject.get(parmar));
                } else {
                    result.append("&").append(parmar).append("=").append(beatObject.get(parmar));
                }

            }

            // A null value is written as the text "null" by StringBuffer.append.
            s = result.toString();
        }
        return s;
    }

    public static void showNoWorkDialog(final Context context) {
        // 检测到当前不在服务时间内
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissAlertDialog();
        // The stated hours match the 8:00 to 20:00 window that CheckShowCall400 tests.
        String noworkHint = "我们的工作时间为每天8:00-20:00，如需电话预约或咨询可在该时间段联系我们~";
        String noworkTitle = " 客服下班啦";
        DialogUtil.getInstance().createAlertDiaog(noworkTitle, noworkHint, "知道了",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
    }

    /**
     * 以gbk编码将输入流读取为字符串
     *
     * @param inputStream
     * @return
     */
    public static String getStringFromStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Decodes the bytes as GBK; if that encoding is not supported the reader stays null.
            inputStreamReader = new InputStreamReader(inputStream, "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // Each line gets "\n" added after it, the last line included, so the result always
            // ends with a newline unless the stream is empty. The stream is not closed here; the
            // caller still owns it.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void showfiveCommentDialog(final Context context) {
        // Uses whatever context DialogUtil already holds from an earlier setContext; the context
        // parameter is not read. Both buttons only dismiss the dialog.
        String title = "服务评论成功！";
        String message = "感谢您的反馈！好的东西要分享给朋友哦~现参与分享，还可赢取千万礼券哦~";
        DialogUtil.getInstance().createAlertDiaog(title, message, 0, "分享给好友",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        });
    }

    public static void showoneCommentDialog(final Context context) {
        // Like showfiveCommentDialog, it relies on the context DialogUtil already holds; both
        // buttons only dismiss.
        String title = "  服务评论成功！";
        String message = "如果您对本次服务不满意，可直接联系客服吐槽哦~我们会立即跟进处理，直到您满意为止:)";
        DialogUtil.getInstance().createAlertDiaog(title, message, 0, "去吐曹", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        });
    }

    /**
     * 在时间(HH:mm)上加上指定时长，返回HH:mm
     *
     * @param str      时间字符串
     * @param duration 单位为小时
     * @return
     */
    public static String addEndTime(String str, float duration) {
        // Uses a full date-time pattern, so the time is joined to a fixed day before parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        // Appends seconds, so the input must be "HH:mm"; a value that already has seconds no
        // longer matches the pattern, and the method returns "".
        str += ":00";
        try {
            Date date = sdf.parse("1970-01-01 " + str);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Hours become whole minutes with the fraction truncated: 1.5 h is 90 minutes, 0.3 h
            // is 18, and 0.01 h is 0. Adding can pass midnight, so "23:30" plus 1.5 gives "01:00".
            c.add(Calendar.MINUTE, (int) (60 * duration));
            String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            // Pads single-digit hour and minute values to two digits; a parse failure leaves s as
            // "".
            if (hour.length() <= 1) {
                hour = "0" + hour;
            }
            String min = String.valueOf(c.get(Calendar.MINUTE));
            if (min.length() <= 1) {
                min = "0" + min;
            }
            s = hour + ":" + min;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * 在时间(HH:mm:ss)上加上指定时长，返回HH:mm:00
     *
     * @param str      时间字符串
     * @param duration 单位为小时
     * @return
     */
    public static String addTime(String str, float duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        try {
            // Unlike addEndTime, the input must already carry seconds ("HH:mm:ss").
            Date date = sdf.parse("1970-01-01 " + str);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.MINUTE, (int) (60 * duration));
            String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            if (hour.length() <= 1) {
                hour = "0" + hour;
            }
            String min = String.valueOf(c.get(Calendar.MINUTE));
            if (min.length() <= 1) {
                min = "0" + min;
            }
            // Input seconds are dropped and ":00" is always appended: "09:15:30" plus 0.5 h is
            // 09:45:30, returned as "09:45:00".
            s = hour + ":" + min + ":00";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * @param dateStr
     * @return 计算周几 date:"yyyy-MM-dd HH:mm:ss"
     */
    public static String calculateWeek(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Input must be the full "yyyy-MM-dd HH:mm:ss" form; a parse failure returns "".
            Date date = sdf.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int week = c.get(Calendar.DAY_OF_WEEK);
            // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, which is why case 1
            // returns Sunday.
            switch (week) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                case 7:
                    return "周六";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * @param sex      阿姨性别
     * @param type     用户所预约服务的类型
     * @param pics     头像图片地址
     * @param touxiang 显示图片 的View
     */
    public static void getTouxiang(final int sex, final int type, String pics, final ImageView touxiang) {
        // Loads pics into touxiang through an anonymous ImageCacheLoader and overrides the
        // callback to pick a placeholder on failure.
        new ImageCacheLoader(5, 5, false, false) {
            @Override
            @SuppressWarnings("deprecation")
            protected void handleCallback(Bitmap bitmap, String url, int slot,
                                          Object param, final ImageCacheLoader.ImageState state) {
                // On success the background is cleared so the placeholder does not show behind the
                // loaded bitmap.
                if (state == ImageCacheLoader.ImageState.Success) {
                    touxiang.setBackgroundResource(0);
                    touxiang.setImageBitmap(bitmap);

                } else if (state == ImageCacheLoader.ImageState.Error) {
                    // On error a placeholder is chosen by service type; for types 26, 28, 29 and
                    // 34 sex 1 picks one image and any other value picks the second.
                    switch (type) {
                        case 1:
                        case 17:
                        case 18:
                        case 19:
                            touxiang.setBackgroundResource(R.drawable
                                    .workhourerror);
                            break;
                        case 2:
                        case 16:
                        case 20:
                            touxiang.setBackgroundResource(R.drawable.banjiaerror);
                            break;
                        case 26:
                        case 28:
                        case 29:
                        case 34:
                            if (sex == 1) {
                                touxiang.setBackgroundResource(R.drawable
                                        .man_meijia);
                            } else {
                                touxiang.setBackgroundResource(R.drawable
                                        .weman_meijia);
                            }
                            break;
                        default:
                            touxiang.setBackgroundResource(R.drawable
                                    .weixiuerror);
                            break;
                    }
                }
                // Passes the result on to the base class after the view has been updated.
                super.handleCallback(bitmap, url, slot, param, state);
            }
        }.loadBitmap(pics, true, touxiang, 0);
    }

    /**
     * 代金券不可用于新服务时间的提示dialog
     */
    public static void showNoCouponDialog(Context context) {
        // Sets the shared dialog context but does not dismiss an open dialog first, unlike
        // showNoWorkDialog.
        DialogUtil.getInstance().setContext(context);
        String message = "非常抱歉，您所选的代金券不可用于您最新的服务时间。请您重新选择其他代金券~";
        DialogUtil.getInstance().createAlertDiaog("", message, 0, "我知道了",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
    }


    /**
     * 切换定位之后，用户选择的城市自动切换，或者启动APP时切换
     *
     * @param mcContext
     * @param city
     */
    public static void switchingCity(Context mcContext, String city) {

        // The application object must be JiaZhengApplication, or this cast throws.
        DatabaseUtil dbUtil = ((JiaZhengApplication) mcContext
                .getApplicationContext()).getDatabase();
        List<CityBean> list = dbUtil.getCities();
        for (CityBean item : list) {
            // Takes the first stored city whose trimmed name appears anywhere inside the given
            // string, in the order getCities returns them. A located name with an extra suffix
            // still matches, and with no match the current city stays unchanged.
            if (city.contains(item.getCityName().trim())) {
                UserUtils.getInstance().setCurrentCity(item.getCityName());
                UserUtils.getInstance().setCurrentCityID(item.getCityID());
                UserUtils.getInstance().setCurrentCityCode(item.getCityCode());

                break;
            }
        }
    }

    public static String switchingCityId(Context mcContext, String city) {
        String cityid = "";
        try {
            DatabaseUtil dbUtil = null;
            // Uses the application's shared database when there is one, and otherwise opens a new
            // DatabaseUtil on the given context.
            if (mcContext.getApplicationContext() != null) {
                dbUtil = ((JiaZhengApplication) mcContext.getApplicationContext()).getDatabase();
            } else {
                dbUtil = new DatabaseUtil(mcContext);
            }

            List<CityBean> list = dbUtil.getCities();
            for (CityBean item : list) {
                // Same containment match as switchingCity, but it only returns the id and changes
                // nothing in UserUtils.
                if (city.contains(item.getCityName().trim())) {
                    cityid = item.getCityID();
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure, including a null city, gives "", the same as no match.
            cityid = "";
        }
        return cityid;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context
     * @return 宽x高
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics is replaced at once by the resource metrics, so the result
        // follows the resources' display size, for example "1080x1920".
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "x" + screenHeight;
    }

    public static int getSizeW(int size, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Scales size to a 640-pixel-wide layout: size * (640 / screen width). Example: a width of
        // 1080 and size 100 give 100 * 0.5926 = 59 after truncation.
        return (int) (size * (640f / outMetrics.widthPixels));
    }

    public static int getSizeH(int size, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Same scaling against a 960-pixel-high layout: a height of 1920 and size 100 give 100 *
        // 0.5 = 50.
        return (int) (size * (960f / outMetrics.heightPixels));
    }

    /**
     * 使用DES对明文进行加密
     *
     * @param mingwen 明文
     * @param key     要传送的key
     * @return
     */
    public static String encryptByDes(String mingwen, String key) {
        String mi = null;
        try {
            // The text is encoded as UTF-8 before encryption; any failure is printed and null is
            // returned.
            mi = DESUtils.encrypt(mingwen.getBytes("UTF-8"), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi;
    }

    /**
     * 获取请求需要的header
     *
     * @return header
     */
    public static Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<String, String>();
        // header
        map.put("Accept-Encoding", "gzip,deflate");
        map.put("version", UserUtils.getInstance().getAppVerson());
        map.put("caller", "djandroid");
        map.put("imei", APPConfig.IMEI);

        String mobile_version;
        String mobile_modle;
        try {
            // If any of these user lookups throws, the map is returned at once without the device,
            // phone and token fields.
            map.put("uid", UserUtils.getInstance().getUserid());
            map.put("mobile", UserUtils.getInstance().getUserPhone());
            map.put("channelid", "test");
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }

        mobile_version = "-1";
        // Each build value falls back to "-1" if reading it throws.
        try {
            mobile_version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        mobile_modle = "-1";
        try {
            mobile_modle = android.os.Build.MODEL;
        } catch (Exception e) {
        }

        try {
            map.put("mobile_version", mobile_version);
            // The device model goes under "mobile_board", while the "modle" header carries the
            // user's phone number.
            map.put("mobile_board", mobile_modle);
            map.put("modle", UserUtils.getInstance().getUserPhone());
            map.put("uidmi", UserUtils.getInstance().getUidmi());
            map.put("token", UserUtils.getInstance().getToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    /**
     * 登陆
     *
     * @param activity     当前activity
     * @param login_suc_bn 登陆成功后传递的参数
     */
    public static void login_phone(Activity activity, Object login_suc_bn) {
        // Records the current activity class name as the destination and stores login_suc_bn under
        // "login_suc_bean_key", so the login screen can pass it on after a successful login. The
        // bean goes in the "webkey" extra.
        Intent loginIntent = new Intent(activity, LogIn_PhoneActivity.class);
        LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
        bean.setToActivity(activity.getClass().getName());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("login_suc_bean_key", login_suc_bn);
        bean.setParams(param);
        loginIntent.putExtra("webkey", bean);
        activity.startActivity(loginIntent);
    }

    /**
     * 根据阿姨类型和性别设置加载中及加载失败时显示的阿姨图片
     *
     * @param type 阿姨类型
     * @param view 网络图片控件
     * @param sex  阿姨性别
     */
    public static void setInitNetImage(final int type,
                                       RoundImageNetView view, final int sex) {
        // Sets the loading and error drawables per service type before the network load starts;
        // types not listed here, including 0, use the default pair.
        switch (type) {
            case 1:
            case 19:
            case 38:
                view.setDefaultImageResId(R.drawable.workhourloading);
                view.setErrorImageResId(R.drawable.workhourerror);
                break;
            case 2:
                view.setDefaultImageResId(R.drawable.banjialoading);
                view.setErrorImageResId(
                        R.drawable.banjiaerror);
                break;
            // For these types the loading and error images are the same picture, chosen by sex;
            // only 1 selects the first one.
            case 26:
            case 28:
            case 29:
            case 34:
                // 美甲
                if (sex == 1) {
                    // 男
                    view.setDefaultImageResId(R.drawable.man_meijia);
                    view.setErrorImageResId(R.drawable.man_meijia);
                } else {
                    // 女 没有性别也显示女
                    view.setDefaultImageResId(R.drawable.weman_meijia);
                    view.setErrorImageResId(R.drawable.weman_meijia);
                }
                break;
            default:
                view.setDefaultImageResId(R.drawable.weixiuloading);
                view.setErrorImageResId(R.drawable.weixiuerror);
                break;
        }
    }

    /**
     * 根据阿姨类型和性别先显示默认的阿姨图片，再加载网络图片
     *
     * @param type 阿姨类型
     * @param view 图片控件
     * @param sex  阿姨性别
     * @param pic  图片地址
     */
    public static void setInitImage(final Context mContext, final int type,
                                    final RoundImageView view, int sex, String pic) {
        // Shows a placeholder at once, chosen by type and sex like setInitNetImage, so the view is
        // never blank while the network image loads.
        switch (type) {
            case 1:
            case 19:
            case 38:
                view.setImageResource(R.drawable.workhourerror);
                break;
            case 2:
                view.setImageResource(R.drawable.banjiaerror);
                break;
            case 26:
            case 28:
            case 29:
            case 34:
                // 美甲
                if (sex == 1) {
                    // 男
                    view.setImageResource(R.drawable.man_meijia);
                } else {
                    // 女 没有性别也显示女
                    view.setImageResource(R.drawable.weman_meijia);
                }
                break;
            default:
                view.setImageResource(R.drawable.weixiuerror);
                break;
        }
        // The network load is skipped for an empty url and for any url that contains "none.gif",
        // so the placeholder stays.
        if (!StringUtils.isEmptyNull(pic) && pic.indexOf("none.gif") < 0) {
            ImageLoader.getInstance().displayUrl(pic, view);
        }
    }

    public static String getColorByType(int type) {
        // Returns null for a type with no color; generateUseType passes the result straight to
        // Color.parseColor.
        return colors.get(type);
    }

    public static int getImageByType(int type) {
        // SparseIntArray.get gives 0 for an unmapped type, which is not a valid drawable id.
        return images.get(type);
    }

    public static int getIconByType(int type, boolean enabled) {
        // Chooses the enabled or the disabled table by the flag; an unmapped type gives 0.
        if (enabled) return subEnableMap.get(type);
        else return subDisableMap.get(type);
    }

    public static View generateUseType(Context context, JSONObject types) {
        // Returns a pill-shaped tag view whose border color comes from the JSON. If reading the
        // JSON fails, the bare view comes back without the styling.
        View view = new JZTextView(context);
        try {
            StateListDrawable selector = new StateListDrawable();

            GradientDrawable disable = new GradientDrawable();
            disable.setShape(GradientDrawable.RECTANGLE);
            disable.setColor(Color.parseColor("#ffffff"));
            String color = "";
            // A non-empty "color" field is used with '#' added in front; otherwise the color is
            // looked up by the "key" type code. getString throws when "color" is missing, which
            // lands in the catch.
            if (TextUtils.isEmpty(types.getString("color"))) {
                color = MyHelp.getColorByType(types.getInt("key"));
            } else {
                color = "#" + types.getString("color");
            }
            disable.setStroke(1, Color.parseColor(color));
            // A corner radius of 50 px on a short view rounds the ends into a pill shape.
            disable.setCornerRadius(50);
            selector.addState(StateSet.WILD_CARD, disable);

            GradientDrawable focused = new GradientDrawable();
            focused.setShape(GradientDrawable.RECTANGLE);
            focused.setStroke(1, Color.parseColor(color));
            focused.setCornerRadius(50);
            focused.setColor(Color.parseColor("#ccffffff"));
            selector.addState(new int[]{android.R.attr.state_pressed}, focused);
            view.setBackgroundDrawable(selector);

            // Padding is 8 dp left and right and 6 dp top and bottom, converted to pixels for the
            // current density.
            int pl = MyHelp.dip2px(context, 8);
            int pc = MyHelp.dip2px(context, 6);
            view.setPadding(pl, pc, pl, pc);

            ((JZTextView) view).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static boolean isXiaomi2() {
        String model = android.os.Build.MODEL;
        // Spaces are removed before searching, so a model string with "MI 2" also matches "MI2".
        return !StringUtils.isEmpty(model) && model.replace(" ", "").indexOf("MI2") >= 0;
    }

    /**
     * 服务器json返回键值对判空
     *
     * @param json -服务器返回json
     * @param key  -json对应键值
     * @return java.lang.Boolean
     */
    public static boolean jsonNullCheck(JSONObject json, String key) {
        boolean result = true;
        try {
            // Returns false only when the key is present, not JSON null, not the text "null" in
            // any letter case, and not blank after trimming. Any exception keeps the default of
            // true.
            if (json.has(key) && !json.isNull(key) && !"null".equals(json.getString(key).toLowerCase()) && !StringUtils.isEmpty(json.getString(key).trim())) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 检查最上层任务的顶部activity是否属于本app
     *
     * @param context
     * @return true-在运行
     */
    public static boolean checkAppIsRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task from the list is checked, and its top activity's package is compared
        // with this app's without regard to case.
        ActivityManager.RunningTaskInfo top = am.getRunningTasks(Integer.MAX_VALUE).get(0);
        if (top.topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString()))
            return true;

        return false;
    }

    /**
     * 获取正在运行的任务数量(最多1个)
     *
     * @param context
     * @return 任务数量
     */
    public static int getRunningTaskInfoSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, so the result is 0 or 1.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks.size();
    }

    /**
     * 终端是否已经亮屏
     *
     * @param context
     * @return
     */
    public static boolean checkScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the screen is on, not whether the device is unlocked.
        return powerManager.isScreenOn();
    }

    /**
     * 终止异步任务
     *
     * @param asyncTasks
     */
    public static void cancleTask(AsyncTask... asyncTasks) {
        for (AsyncTask asyncTask : asyncTasks) {
            // Null entries and tasks that have already finished are skipped, so calling this twice
            // or with unset task fields does no harm.
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
            }
        }
    }

    public static int getSubIcon(int desc_id) {
        return subImgMap.get(desc_id);
    }

    public static int getMainIcon(int desc_id) {
        return imgMap.get(desc_id);
    }

    public static void addLinkToText(final TextView tv, String content, final int color, final int start, final int end, final View.OnClickListener clickListener) {
        // start and end are character offsets in content and must lie inside it, or setSpan
        // throws.
        Spannable span = Spannable.Factory.getInstance().newSpannable(content);

        // The click is passed on to clickListener; updateDrawState turns off the default link
        // underline, and the color comes from the separate span below.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range as the click span.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
        // the link would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Compares the lists as multisets, ignoring order but counting duplicates: ["b","a","a"]
     * equals ["a","a","b"]. Two nulls are equal; one null is not.
     */
    public boolean equalLists(List<String> one, List<String> two) {
        if (one == null && two == null) {
            return true;
        }

        if ((one == null && two != null)
                || one != null && two == null
                || one.size() != two.size()) {
            return false;
        }

        // Sorts copies, so the caller's lists keep their order.
        one = new ArrayList<String>(one);
        two = new ArrayList<String>(two);
        Collections.sort(one);
        Collections.sort(two);
        return one.equals(two);
    }

    public static Drawable getColorBg(String color) {
        GradientDrawable disable = new GradientDrawable();
        disable.setShape(GradientDrawable.RECTANGLE);
        disable.setColor(Color.parseColor("#ffffff"));
        // An empty or null color falls back to a fixed orange; any other value must be six hex
        // digits without '#', which is added here.
        color = StringUtils.isEmptyNull(color) ? "#f5b453" : "#" + color;
        disable.setStroke(1, Color.parseColor(color));
        disable.setCornerRadius(50);
        return disable;
    }

    public static void showNativeUrl(Context mContext, String title, String key) {
        // Jumps only when the current city has a url stored under key; otherwise it does nothing.
        if (!StringUtils.isEmptyNull(getNativeUrl(mContext, key)))
            PageJumpClass.getInstance().jumpPagetoWebActivity(mContext, title, getNativeUrl(mContext, key));
    }

    public static String getNativeUrl(Context mContext, String key) {
        // Reads the url map for the current city from the application database and returns the
        // entry for key, or "" when the map is null or empty. A key missing from a non-empty map
        // gives whatever the map returns for it.
        return ((JiaZhengApplication) mContext.getApplicationContext()).getDatabase().getUrls(UserUtils.getInstance().getCurrentCityID()) != null && ((JiaZhengApplication) mContext.getApplicationContext()).getDatabase().getUrls(UserUtils.getInstance().getCurrentCityID()).size() > 0 ?
                ((JiaZhengApplication) mContext.getApplicationContext()).getDatabase().getUrls(UserUtils.getInstance().getCurrentCityID()).get(key) : "";
    }

    public static void rotateImg(View v) {
        // Spins 0 to 360 degrees around the view's center, with the pivot at half its width and
        // height.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats forever at one turn per 1000 ms with a linear interpolator, so the speed is
        // constant. It runs until the caller clears the view's animation.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        v.startAnimation(animation);
    }

}

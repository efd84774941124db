/*
 * Launch screen that, on creation, loads the app configuration and the "selected" style list off
 * the main thread. It caches the raw responses and a few derived values in the "user_pref"
 * preferences. It then publishes the parsed cities and styles to AppConfigService and moves on to
 * either the guide screen or the home tabs. The background task fills resultCityList directly and
 * hands the style list back as its result, and onPostExecute reads both once the task has
 * finished. Only failures of the style request change the outcome: they are returned as the result
 * and mapped to a toast or a login redirect, and the activity stays open.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.home.model.CityVo;
import com.fennenex.dudu.home.service.AppConfigService;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.special.service.SpecialService;
import com.fennenex.dudu.user.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMain extends AtyMyActivity {
    /**
     * Filled in doInBackground and read in onPostExecute, which runs after it. If the config
     * request fails, this list stays empty but is still published.
     */
    private ArrayList<CityVo> resultCityList;
    private ArrayList<StyleVo> resultStyleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.dudu_aty_main,false);
        // A new load starts each time onCreate runs, including when the activity is recreated.
        new UpdateDataTask().execute();
    }


    /**
     * The result type is Object so that one return value can carry either the parsed style list or
     * the exception that stopped it.
     */
    private class UpdateDataTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            //缓存接口数据
            SharedPreferences sp = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JSONObject jsonJingXuan = null;
            JSONObject jsonAppConfig = null;

            // A fresh list on each run, so cities from an earlier run are never appended to.
            resultCityList = new ArrayList<>();

            try{
                //---app配置
                String appConfig = AppConfigService.getInstance().queryAppConfig();
                // When the response counts as empty for StringUtil.isEmpty, nothing is parsed and
                // the previously cached values are kept.
                if(!StringUtil.isEmpty(appConfig)) {
                    jsonAppConfig = new JSONObject(appConfig);
                    JSONArray jsonCities = jsonAppConfig.optJSONArray("cities");
                    if( null != jsonCities && jsonCities.length() > 0 ){
                        for(int i=0; i<jsonCities.length(); i++) {
                            JSONObject jsonCityVo = jsonCities.optJSONObject(i);
                            // Entries that are not objects are skipped, so an array holding two
                            // objects and one number yields two cities.
                            if(jsonCityVo!=null) {
                                CityVo cityVo = new CityVo( jsonCityVo );
                                resultCityList.add(cityVo);
                            }
                        }
                    }
                    //是否允许分享
                    if(jsonAppConfig.has("flag")) {
                        JSONObject jsonFlag = jsonAppConfig.optJSONObject("flag");
                        if(jsonFlag!=null&&jsonFlag.has("order_share_type")) {
                            int shareType = jsonFlag.optInt("order_share_type");
                            // optInt falls back to 0 when the value is not a number.
                            sp.edit().putInt( "order_share_type", shareType ).commit();
                        }
                    }
                    //协议
                    sp.edit().putString("agreements", jsonAppConfig.optString("agreement")).commit();
                    editor.putString("AppConfig", appConfig).commit();
                }
            } catch (RemoteAccessException e1) {
                e1.printStackTrace();
            } catch (MySignatureException e1) {
                e1.printStackTrace();
            } catch (JSONException e1){
                e1.printStackTrace();

            }
            //---精选样式
            ArrayList<StyleVo> styleList = new ArrayList<StyleVo>();
            try {
                String jingxuan = SpecialService.getInstance().queryStylesByType("selected");
                if(!StringUtil.isEmpty(jingxuan)) {
                    jsonJingXuan = new JSONObject(jingxuan);
                    JSONArray jsonStyles = jsonJingXuan.optJSONArray("styles");
                    if( jsonStyles != null && jsonStyles.length() > 0  ){
                        for(int i=0; i<jsonStyles.length(); i++){
                            JSONObject jsonStyleVo = jsonStyles.optJSONObject(i);
                            if(jsonStyleVo!=null) {
                                StyleVo styleVo = new StyleVo( jsonStyleVo );
                                styleList.add(styleVo);
                            }
                        }
                    }
                    // The raw JSON is cached only after every style has been parsed, because a
                    // JSONException earlier jumps past this line.
                    editor.putString("AppStyles", jingxuan).commit();
                }
            } catch (RemoteAccessException e1) {
                return e1;
            } catch (MySignatureException e1) {
                return e1;
            } catch (JSONException e1){
                return e1;
            }
            return styleList;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any ArrayList, even an empty one, counts as success.
            if( result instanceof ArrayList ) {
                resultStyleList = (ArrayList<StyleVo>) result;
                AppConfigService.setCities(resultCityList);
                AppConfigService.setStyles(resultStyleList);
                SharedPreferences sp = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                // Defaults to true, so a fresh install shows the guide; this code never writes the
                // flag.
                Boolean isFirstStart = sp.getBoolean("isAtyGuideActivityShow", true);
                if(isFirstStart ) {
                    Intent i = new Intent(AtyMain.this, AtyGuideActivity2.class);
                    startActivity(i);
                    AtyMain.this.finish();
                } else {
                    Intent intent = new Intent(AtyMain.this,AtyHomeTab.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    AtyMain.this.finish();
                }

            } else if( result instanceof RemoteAccessException ) {//网络错误
				// Error branches do not finish the activity, so the launch screen remains and this
				// code offers no retry.
				ToastUtil.show(AtyMain.this, getResources().getString(R.string.networkerror));
			} else if( result instanceof MySignatureException ) {//签名错误
				User.jumpToLogin(AtyMain.this);//跳到登录界面
			} else if( result instanceof JSONException ) {//数据格式错误
				ToastUtil.show(AtyMain.this, getResources().getString(R.string.dataerror));
			}
        }
    }
}

/*
 * Keeps one process-wide price table for a city, loading it from SharedPreferences on demand and
 * refreshing it from the pricetable API. Observers get the parsed list on success or
 * CMD_NOTIFY_FAI on failure, and each non-empty response is cached under KEY_CITYPRICE plus the
 * city id. Changing the city, directly or through an EventBus UserUtils event, drops the in-memory
 * list so the next read reloads the cache for the new city. Hour lookups compare float values, so
 * "2" and "2.0" match the same entry. recycle unregisters and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.fennenex.dudu.manager;

import android.content.Context;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.PriceBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPriceManager extends Observable {

    /**
     * Shared instance created by the first getInstance call and set back to null by recycle.
     */
    private static CityPriceManager mCityPriceManager;
    public static final String CMD_NOTIFY_FAI = "com.wuba.jiazheng.manager.CityPriceManager.CMD_NOTIFY_FAI";
    protected CommanNewTask commanNewTask;
    boolean isTest = true;//测试环境Flag

    //store the  data in the sp
    String KEY_CITYPRICE = "KEY_CITYPRICE";

    public String getCityId() {
        return cityId;
    }

    /**
     * Only a first or different city id clears the list, and the same id keeps the loaded list.
     * Clearing makes getPricaList reread the cache under the new city's key.
     */
    public synchronized void setCityId(String cityId) {
        if (StringUtils.isEmpty(this.cityId) || !this.cityId.equals(cityId)) {
            this.cityId = cityId;
            mPriceList = null;
        }
    }

    /**
     * Returns the index whose hour equals hourText numerically, or -1 when no list is loaded,
     * nothing matches or a value fails to parse; e.g. "2.0" matches an entry with hour "2". It
     * reads mPriceList directly and never loads the cache.
     */
    public synchronized int getHourIndex(String hourText) {
        int result = -1;
        if (mPriceList == null) {
            result = -1;
        } else {
            try {
                for (int i = 0; i < mPriceList.size(); i++) {
                    PriceBean pb = mPriceList.get(i);
                    float pbh = Float.valueOf(pb.getHour());
                    float h = Float.valueOf(hourText);
                    if (pbh == h) {
                        result = i;
                        break;
                    }
                }
            } catch (Exception e) {
                result = -1;
            }
        }
        return result;
    }

    private String cityId;

    private Context mContext;
    private List<PriceBean> mPriceList;

    /**
     * Registers with EventBus so onEventBackgroundThread receives UserUtils events, then tries to
     * load the cached list for the given city.
     */
    private CityPriceManager(Context context, String cityid) {
        mContext = context;
        cityId = cityid;
        EventBus.getDefault().register(this);
        mPriceList = getPricaList();
    }


    /**
     * cityid counts only on the call that creates the instance; later calls return the existing
     * one and ignore both arguments.
     */
    public static CityPriceManager getInstance(Context context, String cityid) {
        if (mCityPriceManager == null) {
            mCityPriceManager = new CityPriceManager(context, cityid);
        }
        return mCityPriceManager;
    }

    /**
     * When creating the instance it uses the user's current city.
     */
    public static CityPriceManager getInstance(Context context) {
        if (mCityPriceManager == null) {
            mCityPriceManager = new CityPriceManager(context, UserUtils.getInstance()
                    .getCurrentCityID());
        }
        return mCityPriceManager;
    }


    /**
     * Checks only the in-memory list and does not load the cache.
     */
    public boolean hasPriceList() {

        return mPriceList != null && (mPriceList.size() != 0);
    }

    /**
     * get the cityPrice
     */
    public synchronized List<PriceBean> getPricaList() {

        try {
            // An empty list is treated like no list and the cache is reread; with nothing cached
            // the result is null.
            if (mPriceList == null || mPriceList.size() == 0) {
                JSONArray jsonArray;
                String cachedJson = PreferenceUtil.getString(mContext, KEY_CITYPRICE + cityId);
                if (StringUtils.isEmpty(cachedJson)) {
                    return null;
                }
                jsonArray = new JSONArray(cachedJson);
                mPriceList = analysisJson(jsonArray);
                return mPriceList;
            }

            return mPriceList;
        } catch (JSONException e) {
            // With malformed cached JSON the field is returned unchanged, which may be null or
            // empty.
            return mPriceList;
        }
    }

    /**
     * Makes one request and does not retry on failure.
     */
    public void initPriceTable() {
        getPriceTableFromService(false);
    }

    /**
     * With true, the first failure triggers one more request with retries turned off.
     */
    public void initPriceTable(boolean isFirstLoading) {
        getPriceTableFromService(isFirstLoading);
    }

    /**
     * 拼出价格表，为了方便生成一个则时间列表，为了选择一个时间
     *
     * @param cleartype 清洁的类型
     * @return 价格列表
     */
    public String[] getPricaStringList(int cleartype) {
        String[] result;
        List<PriceBean> list = getPricaList();
        if (list == null || list.size() == 0) {
            result = null;
        } else {
            result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                PriceBean bean = list.get(i);
                // The resource template's literal words hour and price are replaced; with a
                // template such as "hour h: price" and a bean with hour 2 and price 60, the item
                // is "2 h: 60".
                String tip = mContext.getString(R.string.clean_hour_price);

                tip = tip.replace("hour", bean.getHour());
                // cleartype 2 selects the gold price; any other value selects the regular price.
                tip = tip.replace("price", cleartype == 2 ? bean.getGoldprice() : bean.getPrice());
                result[i] = tip;
            }
        }
        return result;
    }

    /**
     * Returns null for an empty hour or no list; there is no catch here, so a non-numeric hour
     * throws NumberFormatException.
     */
    public PriceBean getPriceBean(String hour) {
        List<PriceBean> list = getPricaList();
        PriceBean result = null;
        if (StringUtils.isEmpty(hour) || list == null || list.size() == 0) {
            result = null;
        } else {

            for (PriceBean bean : list) {
                float pbh = Float.valueOf(bean.getHour());
                float h = Float.valueOf(hour);
                if (pbh == h) {
                    result = bean;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * -1 means no hour and returns null; matching is exact float equality, so 2.5f matches an
     * entry with hour "2.5".
     */
    public PriceBean getPriceBean(float hour) {
        List<PriceBean> list = getPricaList();
        PriceBean result = null;
        if (hour == -1.0f || list == null || list.size() == 0) {
            result = null;
        } else {

            for (PriceBean bean : list) {
                float pbh = Float.valueOf(bean.getHour());
                if (pbh == hour) {
                    result = bean;
                    break;
                }
            }
        }
        return result;
    }

    private void getPriceTableFromService(final boolean isFirstLoading) {

        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();

        // The request uses the user's current city, which may differ from this.cityId, and the
        // response is cached under this local id.
        final String cityId = UserUtils.getInstance().getCurrentCityID();
        paramMap.put("cityid", cityId);


        NetworkProxy.getInstance().getProxy(mContext,
                "api/guest/v32/pricetable", paramMap, new String(),
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        // The waiting dialog is dismissed for every response, success or failure.
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        if (null != bean
                                && bean.getCode() == 0) {
                            String priceTableJson = (String) bean.getBean();
                            // A null payload with code 0 ends quietly, with no retry and no
                            // observer notification.
                            if (priceTableJson != null) {
                                JSONArray priceArray;
                                try {
                                    priceArray = new JSONArray(priceTableJson);

                                    // An empty array counts as failure: the first load retries
                                    // once with retries off, otherwise observers receive
                                    // CMD_NOTIFY_FAI.
                                    if (priceArray == null || priceArray.length() == 0) {
                                        if (isFirstLoading) {
                                            getPriceTableFromService(false);
                                            return;
                                        } else {
                                            setChanged();
                                            notifyObservers(CMD_NOTIFY_FAI);
                                            return;
                                        }
                                    }
                                    // The new list replaces the old one, and observers receive it
                                    // before it is written to the cache.
                                    mPriceList = analysisJson(priceArray);

                                    setChanged();
                                    notifyObservers(mPriceList);
                                    // Stored under KEY_CITYPRICE followed by the city id; for city
                                    // 1 the key is "KEY_CITYPRICE1", which getPricaList reads
                                    // back.
                                    PreferenceUtil.WriteString(mContext,
                                            KEY_CITYPRICE + cityId, priceArray.toString());


                                } catch (JSONException e) {
                                    // Unparseable JSON follows the same rule: one retry on first
                                    // load, otherwise a failure notification.
                                    if (isFirstLoading) {
                                        getPriceTableFromService(false);
                                        return;
                                    } else {
                                        setChanged();
                                        notifyObservers(CMD_NOTIFY_FAI);
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            // A null bean or a non-zero code also gets one retry on first load,
                            // otherwise observers get CMD_NOTIFY_FAI.
                            if (isFirstLoading) {
                                getPriceTableFromService(false);
                                return;
                            } else {
                                setChanged();
                                notifyObservers(CMD_NOTIFY_FAI);
                            }
                        }

                    }
                });
    }

    /**
     * 解析jsonArry to List<PriceBean>
     */
    private List<PriceBean> analysisJson(JSONArray jsonArry)
            throws JSONException {
        List<PriceBean> pricelist;
        Gson gson = new Gson();
        // Empty or null input gives an empty list, never null.
        if (jsonArry == null || jsonArry.length() == 0) {
            pricelist = new ArrayList<PriceBean>();
        } else {
            pricelist = new ArrayList<PriceBean>();
            for (int i = 0; i < jsonArry.length(); i++) {
                JSONObject o = jsonArry.getJSONObject(i);
                // Each element is mapped with Gson; an element that is not a JSON object makes
                // getJSONObject throw JSONException.
                PriceBean bean = gson.fromJson(o.toString(), PriceBean.class);
                pricelist.add(bean);
            }
        }
        return pricelist;
    }

    /**
     * EventBus calls this on a background thread when a UserUtils event is posted; it only updates
     * the city and drops the list, with no fetch.
     */
    public void onEventBackgroundThread(UserUtils user) {
        setCityId(user.getCurrentCityID());
    }

    /**
     * After this mContext is null and the singleton is reset, so getInstance creates a new
     * instance.
     */
    public void recycle() {
        EventBus.getDefault().unregister(this);
        if (null != commanNewTask) {
            commanNewTask.cancel(true);
            commanNewTask = null;
        }
        mContext = null;
        mPriceList = null;
        mCityPriceManager = null;
    }

}

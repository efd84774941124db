/*
 * Parses worker replies. parserString checks that "code" is 0, reads the "data" array and passes
 * each element to parseOneWork, which copies its fields into a WorkerBean. A bit flag decides
 * whether "issupportarea" and "haveService" are read from the JSON or given defaults.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.WorkerBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkerParser extends AbstractParser<CommonBean> {

    /**
     * The bits can be combined with OR; for example, 3 enables both optional fields.
     */
    public static final int IS_SUPPORT_AREA_BIT = 0x1;
    public static final int HAVE_SERVER_BIT = 0x2;

    public static ArrayList<WorkerBean> parserString(String result) {
        // Flag 0 gives every worker the defaults: issupportarea 1 and haveService false.
        return parserString(result, 0);
    }

    /**
     * Returns an empty list unless "code" is 0. If one element fails to parse, the loop stops and
     * only the workers before it are returned.
     */
    public static ArrayList<WorkerBean> parserString(String result, int parserflag) {
        ArrayList<WorkerBean> listworker = new ArrayList<WorkerBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject response = (JSONObject) jsonParser.nextValue();
            int code = response.getInt("code");
            if (code == 0) {
                JSONTokener temp = new JSONTokener(response.getString("data"));
                JSONArray array = (JSONArray) temp.nextValue();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    listworker.add(parseOneWork(json, parserflag));
                }
            }
        } catch (Exception e) {
        }
        return listworker;
    }

    /**
     * 解析一个阿姨
     *
     * @param parserflag 解析需要那些字段的标记
     */
    public static WorkerBean parseOneWork(JSONObject json, int parserflag) throws JSONException {
        // Most fields use get* calls, which throw JSONException to the caller when a key is
        // missing. The opt* calls give 0 instead.
        WorkerBean work = new WorkerBean();
        // True only when the value is exactly 5; a missing key reads as 0 and gives false.
        work.setStartIndicator(json.optInt("meijiaCustomLevel") == 5);
        work.setName(json.getString("name"));
        work.setAge(json.getLong("age"));
        work.setWorkage(json.getLong("workage"));
        work.setDistance(json.getString("distance"));
        work.setPic(json.getString("pic"));
        work.setMobile(json.getLong("mobile"));
        work.setProvince(json.getString("province"));
        work.setUid(json.getLong("uid"));
        work.setType(json.getLong("type"));
        work.setVin(json.getString("vin"));
        work.setDistance_with_unit(json.getString("distance_with_unit"));
        work.setStart_num(json.getDouble("starV21"));
        work.setCommnet_num(json.getInt("servicecount"));
        work.setEvalutNum(json.getInt("commentcount"));
        work.setDienty(json.getString("idcard"));
        work.setValid(json.getInt("valid"));
        work.setSex(json.getInt("sex"));
        work.setCleanerType(json.optInt("baojieworkertype"));
        // With flag 1 and "issupportarea" 0, the result is 0. With flag 2, or with the key
        // missing, it falls back to 1.
        if((parserflag & IS_SUPPORT_AREA_BIT) == IS_SUPPORT_AREA_BIT && json.has("issupportarea")) {
            work.setIssupportarea(json.getInt("issupportarea"));
        } else {
            work.setIssupportarea(1);
        }

        // True only when bit 2 is set and the value is 1. For example, flag 3 with "haveService" 2
        // gives false.
        if((parserflag & HAVE_SERVER_BIT ) == HAVE_SERVER_BIT && json.has("haveService")) {
            work.setHaveService(json.getInt("haveService") == 1);
        } else {
            work.setHaveService(false);
        }
        return work;
    }
}

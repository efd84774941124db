package com.fennenex.android.lib.network.parse;

import com.fennenex.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>JSON解析器</b>
 * 支持JSONObject和JSONArray两种解析方式.
 * 
 * @param <T>
 *            需要解析出的model
 */

public interface Parser<T extends BaseType> {

    /**
     * @param json
     * @throws JSONException
     */
    public T parse(JSONObject json) throws JSONException;

    /**
     * @param keyArray
     * @param valueArray
     * @throws JSONException
     */
    public T parseArray(JSONArray keyArray, JSONArray valueArray) throws JSONException;

    /**
     * 解析json字符串
     * 
     * @param content
     * @return
     * @throws JSONException
     */
    public T parse(String content) throws JSONException;

}

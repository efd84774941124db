/*
 * Gives parsers a default in which each of the three Parser methods throws JSONException, so
 * subclasses override only the forms they accept. JSONUtils.consume2 calls parse(String), so a
 * parser without that override turns every response into a CommParseException.
 */
package com.fennenex.android.lib.network.parse;

import com.fennenex.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b> 解析器抽象基类</b>
 * 
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

    @Override
    public T parse(JSONObject json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @Override
    public T parseArray(JSONArray keyArray, JSONArray valueArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @Override
    public T parse(String content) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

}

/*
 * Static helpers that map org.json failures to CommParseException carrying one fixed user-facing
 * message.
 */
package com.fennenex.android.lib.network.parse;

import com.fennenex.android.lib.network.BaseType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <b>JSON工具类</b>
 * 
 */
public class JSONUtils {

    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";

    /**
     * 解析方法,返回一个BaseType
     * 
     * @param parser
     * @param content
     * @return
     */
    public static BaseType consume2(Parser<? extends BaseType> parser, String content) throws CommParseException {

        try {
            return parser.parse(content);

        } catch (JSONException e) {
            // The JSONException's own message and cause are dropped; callers see only
            // DATA_EXCEPTION.
            throw new CommParseException(DATA_EXCEPTION);
        }
    }

    /**
     * JSONArray 解析成 String[]
     * 
     * @param array
     * @return
     */
    public static String[] jsonArray2Array(JSONArray array) throws CommParseException {
        // A null or empty array gives null rather than an empty array, so callers must check for
        // null; one element that getString rejects fails the whole conversion.
        if (array == null || array.length() == 0)
            return null;
        int len = array.length();
        String[] result = new String[len];
        try {
            for (int i = 0; i < len; i++) {
                result[i] = array.getString(i);
            }
        } catch (JSONException e) {
            throw new CommParseException(DATA_EXCEPTION);
        }
        return result;
    }
}

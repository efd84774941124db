/*
 * Loads a map from error keys to messages out of the XML resource R.xml.error and answers lookups
 * against it. init stores the Context and fills the map through loadErrors; getErrorInfo reads
 * that map, so init must run first. Parse errors during init are swallowed, leaving whatever
 * entries were read.
 */
package com.fennenex.dudu.base.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.fennenex.dudu.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorHelper {
    private static Context ctx;
    private static Map<String, String> errorMessages;

    /**
     * 获取系统错误详细信息
     *
     * @param key 错误KEY
     * @return 错误详细信息
     */


    public static String getErrorInfo(String key) {
        // A key with no entry is returned as its own message; found messages are trimmed.
        String errorInfo = errorMessages.get(key);
        if (errorInfo != null) {
            return errorInfo.trim();
        } else {
            return key;
        }
    }

    /**
     * 初始化ErrorHelper的配置文件
     *
     * @param ctx android上下文环境
     */
    public static void init(Context ctx) {
        ErrorHelper.ctx = ctx;
        // Parse and IO errors are dropped silently; entries read before the failure stay in the
        // map.
        try {
            loadErrors();
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    private static void loadErrors() throws XmlPullParserException,
            IOException {
        XmlResourceParser parser = ctx.getResources().getXml(R.xml.error);
        errorMessages = new HashMap<String, String>();
        // Pulls events until END_DOCUMENT; other tags and text are skipped.
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (eventType == XmlPullParser.START_TAG) {
                // The tag name match ignores case; a repeated name attribute overwrites the
                // earlier value.
                if (parser.getName().equalsIgnoreCase("param")) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");

                    errorMessages.put(name, value);
                }
            }
        }
        parser.close();
    }


}

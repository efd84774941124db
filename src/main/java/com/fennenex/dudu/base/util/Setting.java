/*
 * Loads the <param name value> entries of R.xml.setting into a static map. getSetting returns the
 * trimmed value for a key, or an empty string. Every BaseActivity and BaseTabActivity creation
 * calls init, so the file is re-read each time a page is created. Before init, lookups return "".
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

/**
 * 系统配置：从 R.xml.setting 读取 KEY -> 值（接口路径等）的对照表。
 * 用法与 ErrorHelper 相同，使用前须先调用 init。
 */
public class Setting {
    private static Context ctx;
    private static Map<String, String> setting;

    /**
     * 获取配置值
     *
     * @param key 配置KEY
     * @return 配置值，未配置时返回空串
     */
    public static String getSetting(String key) {
        // Returns "" for an unknown key, for a param without a value, and before init.
        String value = setting == null ? null : setting.get(key);
        if (value != null) {
            return value.trim();
        } else {
            return "";
        }
    }

    /**
     * 初始化Setting的配置文件
     *
     * @param ctx android上下文环境
     */
    public static void init(Context ctx) {
        Setting.ctx = ctx;
        // Parse errors are swallowed: lookups then see whatever entries were read before the
        // error.
        try {
            loadSetting();
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    private static void loadSetting() throws XmlPullParserException,
            IOException {
        XmlResourceParser parser = ctx.getResources().getXml(R.xml.setting);
        Map<String, String> map = new HashMap<String, String>();
        // The new map replaces the old one before parsing begins, so a failure midway leaves only
        // the entries read so far.
        setting = map;
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (eventType == XmlPullParser.START_TAG) {
                // The tag name is matched without regard to case, and other tags are ignored. When
                // a name repeats, the last value wins; a missing name attribute is stored under a
                // null key.
                if (parser.getName().equalsIgnoreCase("param")) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    map.put(name, value);
                }
            }
        }
        parser.close();
    }

}

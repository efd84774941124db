/*
 * Looks up Android resource ids by name in the app's own package, returning -1 for an empty name
 * and 0, as getIdentifier does, when no resource matches.
 */
package com.fennenex.dudu.utils;

import android.content.Context;

import com.fennenex.android.lib.commons.StringUtils;

public class CommonUtil {
    private static final String DEFTYPE_DRAWABLE = "drawable";
    private static final String DEFTYPE_STRING = "string";

    /**
     * defType is the resource type name, such as the drawable and string constants above.
     */
    public static int getResourceId(String name, String defType, Context context) {
        if (StringUtils.isEmpty(name))
            return -1;
        return context.getResources().getIdentifier(name,
                defType, context.getPackageName());
    }

    public static int getStringByName(String name, Context context) {
        return getResourceId(name, DEFTYPE_STRING, context);
    }
    
    public static int getDrawableByName(String name, Context context) {
        return getResourceId(name, DEFTYPE_DRAWABLE, context);
    }
	
}

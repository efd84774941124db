// Stand-in for the maker's absent common library com.fennenex.common.util.SeparatorUtils: splits an
// address detail ("城市|区|街道...") into its parts.
package com.fennenex.common.util;

public class SeparatorUtils {

    /** Parts of a detail string joined by '|' (or ',' when no '|' is present); null for null. */
    public static String[] split(String detail) {
        if (detail == null) {
            return null;
        }
        String sep = detail.indexOf('|') >= 0 ? "\\|" : ",";
        return detail.split(sep);
    }
}

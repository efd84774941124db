/*
 * Orders time-slot units by their unitTime string; TimeSheetUnitVo uses it to sort the slots of a
 * day. getInstance returns a new comparator set to the given rule.
 */
package com.fennenex.dudu.order.model;

import java.util.Comparator;

public class TimeSheetTimeListUnitComparator implements
        Comparator<TimeSheetTimeListUnitVo> {
    private static TimeSheetTimeListUnitComparator instance = null;
    public static final int SORT_BY_UNIT_TIME = 0;

    public static TimeSheetTimeListUnitComparator getInstance(int rule) {
        instance = new TimeSheetTimeListUnitComparator();
        instance.sortRule = rule;
        return instance;
    }

    private int sortRule = SORT_BY_UNIT_TIME;

    @Override
    public int compare(TimeSheetTimeListUnitVo arg0, TimeSheetTimeListUnitVo arg1) {
        int result = 0;
        switch (sortRule) {
            case SORT_BY_UNIT_TIME:
                // This is plain String comparison, so "08:30" sorts before "10:00". Any other rule
                // returns 0 for every pair, which leaves a stable sort's order unchanged.
                result = arg0.getUnitTime().compareTo(arg1.getUnitTime());
                break;

            default:
                break;
        }

        return result;
    }

}

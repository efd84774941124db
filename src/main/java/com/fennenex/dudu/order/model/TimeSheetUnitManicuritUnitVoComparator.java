/*
 * Orders the manicurist entries of a time slot by distance, nearest first. getInstance returns a
 * new comparator set to the given rule, and TimeSheetTimeListUnitVo uses it after parsing.
 */
package com.fennenex.dudu.order.model;

import java.util.Comparator;

/**
 * 时间单元美甲师时间单元对象比较器
 */
public class TimeSheetUnitManicuritUnitVoComparator implements Comparator<TimeSheeetUnitManicuritUnitVo> {

    private static TimeSheetUnitManicuritUnitVoComparator instance = null;

    private int sortRule = SORT_BY_DISTANCE;

    public static final int SORT_BY_DISTANCE = 0;

    public static TimeSheetUnitManicuritUnitVoComparator getInstance(int rule) {
        instance = new TimeSheetUnitManicuritUnitVoComparator();
        instance.sortRule = rule;
        return instance;
    }

    @Override
    public int compare(TimeSheeetUnitManicuritUnitVo lhs, TimeSheeetUnitManicuritUnitVo rhs) {
        int result = 0;
        switch (sortRule) {
            case SORT_BY_DISTANCE:
                // Double.compare gives ascending distance and places NaN after every number. Any
                // other rule returns 0 for all pairs.
                result = Double.compare(lhs.getDistance(), rhs.getDistance());
                break;

            default:
                break;
        }
        return result;
    }
}

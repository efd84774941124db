/*
 * Sorts car entries by their initials: "@" before everything, "#" after everything, and the rest
 * by String.compareTo. For example, "@" against "A" gives -1, "B" against "#" gives -1, and "#"
 * against "A" gives 1. Equal initials compare as 0, so entries keep their order within a letter
 * group under a stable sort.
 */
package com.fennenex.dudu.utils;

import com.fennenex.dudu.bean.CarsFirstPageSortBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CarsFirstPageSortBean.CarsBean> {

	 
    public int compare(CarsFirstPageSortBean.CarsBean o1, CarsFirstPageSortBean.CarsBean o2) {
    	if (o1.getInitials().equals(o2.getInitials())) {
            return 0;
        } else if (o1.getInitials().equals("@")
                || o2.getInitials().equals("#")) {
            return -1;
        } else if (o1.getInitials().equals("#")
                || o2.getInitials().equals("@")) {
            return 1;
        } else {
            return o1.getInitials().compareTo(o2.getInitials());
        }
    }

}

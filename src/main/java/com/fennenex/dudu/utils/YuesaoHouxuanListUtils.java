/*
 * Process-wide holder for the candidate list. data keeps the candidates in order, map indexes them
 * by uid, and deleteData queues candidates marked for removal. deleteHouxuanYuesao queues a bean
 * when isDel is true, unqueues it when isDel is false, and with a null bean removes every queued
 * bean from data and map. clear empties everything and drops the singleton, after which
 * getInstance builds a fresh one.
 */
package com.fennenex.dudu.utils;

import com.fennenex.dudu.bean.YuesaoerBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存储候选列表用Util
 */
public class YuesaoHouxuanListUtils {

    /**多余删除的保姆列表*/
    private ArrayList<YuesaoerBean> deleteData;

    private ArrayList<YuesaoerBean> data;

    private HashMap<Long, YuesaoerBean> map;

    private static YuesaoHouxuanListUtils instance;

    private YuesaoHouxuanListUtils() {
        data = new ArrayList<YuesaoerBean>();
        deleteData = new ArrayList<YuesaoerBean>();
        map = new HashMap<Long, YuesaoerBean>();
    }

    public static YuesaoHouxuanListUtils getInstance() {
        if (instance == null) {
            instance = new YuesaoHouxuanListUtils();
        }
        return instance;
    }

    public boolean isClean = false;
    public void initData() {
        // Queued beans whose candidate flag is false get the flag set back to true and leave the
        // queue; beans still flagged stay queued.
        if (deleteData != null && deleteData.size() > 0) {
            ArrayList<YuesaoerBean> tmp = new ArrayList<YuesaoerBean>();
            for (YuesaoerBean bean : deleteData) {
                if (!bean.getIsHouxuan()) {
                    bean.setIsHouxuan(true);
                    tmp.add(bean);
                }
            }
            if (tmp != null && tmp.size() >= 1) {
                deleteData.removeAll(tmp);
            }
        }
    }

    /**
     * 检测当前阿姨是否已经在数组中
     */
    public boolean isInHouxuanList(YuesaoerBean yuesaoer) {
        boolean isIn = false;
        if (yuesaoer != null) {
            for (YuesaoerBean b : data) {
                // Beans are matched by uid, not by identity.
                if (b != null && (yuesaoer.getUid() == b.getUid())) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    public void addHouxuanYuesao(YuesaoerBean yuesaoer) {
        // No duplicate check is made here, so callers can use isInHouxuanList first; the map entry
        // for an existing uid is replaced.
        data.add(yuesaoer);
        map.put(yuesaoer.getUid(), yuesaoer);
    }

    public void deleteHouxuanYuesao() {
        deleteHouxuanYuesao(null, false);
    }

    public void deleteHouxuanYuesao(YuesaoerBean bean, boolean isDel) {
        if (bean == null) {
            if (deleteData.size() > 0) {
                for (int i = 0; i < deleteData.size(); i++) {
                    // contains and remove use equals; the queue is not emptied after these
                    // removals, so the same beans stay queued.
                    if (data.contains(deleteData.get(i))) {
                        data.remove(deleteData.get(i));
                        map.remove(deleteData.get(i).getUid());
                    }
                }
            }
        } else if (isDel) {
            deleteData.add(bean);
        } else {
            if (!isDel && deleteData.contains(bean)) {
                deleteData.remove(bean);
            }
        }
    }

    public YuesaoerBean getYuesaoer(int i) {
        if (i >= 0 && i < data.size())
            return data.get(i);
        else
            return null;
    }

    public void putYuesaoerInMap(YuesaoerBean bean) {
        map.put(bean.getUid(), bean);
    }

    public YuesaoerBean getYuesaoerById(long uid) {
        // Uids of zero or below are treated as absent and return null.
        if (uid <= 0)
            return null;
        else
            return map.get(uid);
    }

    public ArrayList<YuesaoerBean> getYuesaoerList() {
        // The live list is returned, so changes made by callers affect this holder.
        return data;
    }

    public void setIsHouxuan(boolean isHouxuan, int i) {
        if (i >= 0 && i < data.size()) {
            YuesaoerBean bean = data.get(i);
            bean.setIsHouxuan(isHouxuan);
            data.set(i, bean);
            map.put(bean.getUid(), bean);
        }
    }

    public int size() {
        return data.size();
    }

    public void clear() {
        data.clear();
        deleteData.clear();
        map.clear();
        data = null;
        deleteData = null;
        // Only the singleton reference is dropped; code still holding this instance sees null
        // lists and isClean set to true.
        instance = null;
        map = null;
        isClean = true;
    }
}

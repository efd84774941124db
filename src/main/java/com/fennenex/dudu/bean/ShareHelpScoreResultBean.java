/*
 * Wraps a map from string keys to ShareHelpScoreBean steps as one Serializable holder; the setter
 * stores the map it is given rather than a copy.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * result对象转map数据
 */
public class ShareHelpScoreResultBean implements Serializable {

    private Map<String, ShareHelpScoreBean> map;

    public Map<String, ShareHelpScoreBean> getMap() {
        return map;
    }

    public void setMap(Map<String, ShareHelpScoreBean> map) {
        this.map = map;
    }
}

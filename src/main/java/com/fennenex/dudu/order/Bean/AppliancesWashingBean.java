/*
 * Holds a count map and display text, which getDetailMap merges into a fresh HashMap without
 * changing countMap.
 */
package com.fennenex.dudu.order.Bean;

import java.util.HashMap;
import java.util.Map;

public class AppliancesWashingBean {

    private Map countMap;

    private String showDes;

    public Map getCountMap() {
        return countMap;
    }

    public void setCountMap(Map countMap) {
        this.countMap = countMap;
    }

    public String getShowDes() {
        return showDes;
    }

    public void setShowDes(String showDes) {
        this.showDes = showDes;
    }

    public Map getDetailMap() {
        Map result = new HashMap();
        if (countMap != null) {
            result.putAll(countMap);
        }
        // Put last, so it replaces any countMap entry named showDes.
        result.put("showDes", showDes);
        return result;
    }

}

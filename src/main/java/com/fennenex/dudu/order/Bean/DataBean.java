/*
 * Implements ToMapInterface with a toMap that always returns null; it has no fields.
 */
package com.fennenex.dudu.order.Bean;

import com.fennenex.dudu.order.modle.MyParamMap;
import com.fennenex.dudu.order.modle.ToMapInterface;

public class DataBean implements ToMapInterface<MyParamMap> {

    @Override
    public MyParamMap toMap() {
        return null;
    }
}

package com.fennenex.dudu.order.modle;

/**
 * 可操作数据
 */
public interface ComponentInterface<T> {

    /**
     * 获取数据
     *
     * @return
     */
    T getComponentData();

    /**
     * 设置数据
     *
     * @param orderData
     */
    void setComponentData(T orderData);
}

package com.fennenex.dudu.order.modle;

/**
 * A plain getter and setter pair for one data value of type T.
 */
public interface DataInterface<T> {

    /**
     * 获取数据
     * @return
     */
    T getData();

    /**
     * 设置数据
     * @param exDataBean
     */
    void setData(T exDataBean);

}

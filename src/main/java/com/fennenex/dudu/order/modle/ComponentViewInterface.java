/*
 * Extends the raw ComponentInterface with setters for a layout id and a raw
 * ComponentManagerInterface.
 */
package com.fennenex.dudu.order.modle;

public interface ComponentViewInterface<T> extends ComponentInterface{


    /**
     * 设置页面布局id
     * @param layout
     */
    void setComponentLayoutView(int layout);

    /**
     * 设置管理类
     * @param listManager
     */
    void setComponentManager(ComponentManagerInterface listManager);

}

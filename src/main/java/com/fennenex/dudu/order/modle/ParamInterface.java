/*
 * Declares one method, getParam, which returns a raw Map.
 */
package com.fennenex.dudu.order.modle;

import java.util.Map;

public interface ParamInterface {

    /**
     * 获取需要提交的格式数据
     *
     * @return
     */
    Map getParam();

}

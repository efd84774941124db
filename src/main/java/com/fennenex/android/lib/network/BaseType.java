package com.fennenex.android.lib.network;

/**
 * 解析结果的标记接口，Parser 解析出的对象都实现它
 */
public interface BaseType {

}

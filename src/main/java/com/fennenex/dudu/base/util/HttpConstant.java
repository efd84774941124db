/*
 * Holds the shared HTTP request timeout constant in seconds.
 */
package com.fennenex.dudu.base.util;

public class HttpConstant {

    public final static int TIMEOUT_IN_SECOND = 30;//http请求30秒超时

}

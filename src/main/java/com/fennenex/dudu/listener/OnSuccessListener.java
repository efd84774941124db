/*
 * Single-method callback that receives the CommonBean returned by a network request.
 */
package com.fennenex.dudu.listener;

import com.fennenex.dudu.bean.CommonBean;

public interface OnSuccessListener {
    /*** 请求返回码返回成功处理 */
    void onSuccess(CommonBean bean);
}

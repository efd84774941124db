/*
 * Holds the state that all logic classes share: appCode and context are static and set by
 * MCLogicManager.init, loginRequest is static and cleared on kick-out, and each instance looks up
 * the IMControlManager singleton.
 */
package com.ralsario.platform.msgchannel.view;

import android.content.Context;

import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.control.IMControlManager;

public class BaseLogic {
    protected static AppCodeEnum appCode;
    protected static UserLoginRequest loginRequest;
    protected static Context context;
    protected IMControlManager socketController = IMControlManager.getInstance();

    public static Context getContext() {
        return context;
    }

}

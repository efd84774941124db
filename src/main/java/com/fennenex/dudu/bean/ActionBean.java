package com.fennenex.dudu.bean;

import com.fennenex.android.lib.network.BaseType;

import java.io.Serializable;

/**
 * 活动功能
 * 
 */
public class ActionBean implements BaseType, Serializable {

}

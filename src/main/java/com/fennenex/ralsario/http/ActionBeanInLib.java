/*
 * Empty base type so response beans are both BaseType and Serializable.
 */
package com.fennenex.ralsario.http;

import com.fennenex.android.lib.network.BaseType;

import java.io.Serializable;

public class ActionBeanInLib implements BaseType, Serializable {

}

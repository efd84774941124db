/*
 * Generic contract whose toMap returns a value of Map subtype T.
 */
package com.fennenex.dudu.order.modle;

import java.util.Map;

public interface ToMapInterface<T extends Map> {


    T toMap();

}

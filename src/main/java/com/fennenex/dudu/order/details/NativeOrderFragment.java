/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.fennenex.dudu.order.details;

public class NativeOrderFragment {
}

/*
 * Empty class with no fields or methods.
 */
package com.fennenex.dudu.bean;

public class BaseBean {
}

/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.fennenex.dudu.manager;

public class NeverUsedClass {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.fennenex.dudu.manager;

public class PageJumpManager {
}

/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.fennenex.dudu.manager;

/**
 * 显示新版TAB
 */
public class ShowNewTabIconEvent {
    public ShowNewTabIconEvent() {
    }
}

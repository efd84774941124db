/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.fennenex.dudu.manager;

/**
 * 更新卡的状态
 */
public class UpdateCardStateEvent{
    public UpdateCardStateEvent(){
    }
}

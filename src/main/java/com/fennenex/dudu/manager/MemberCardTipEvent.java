/*
 * Declares an event class that carries no data, only its type.
 */
package com.fennenex.dudu.manager;

public class MemberCardTipEvent {

    public MemberCardTipEvent() {
    }
}

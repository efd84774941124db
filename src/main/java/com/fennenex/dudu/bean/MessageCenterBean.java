/*
 * Carries one message string through a plain getter and setter.
 */
package com.fennenex.dudu.bean;

public class MessageCenterBean {

    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

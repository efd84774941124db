/*
 * Event wrapper for one EMMessage, created empty and filled through setMessage; getMessage returns
 * null until then.
 */
package com.fennenex.dudu.manager;

import com.easemob.chat.EMMessage;

public class NewMessageBeanEvent {

	public NewMessageBeanEvent() {
	}
	
	private EMMessage message;

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}
	

}

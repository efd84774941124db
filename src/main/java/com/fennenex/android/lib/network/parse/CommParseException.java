/*
 * Signals response content that could not be parsed, so callers can handle it as a
 * CommHttpException.
 */
package com.fennenex.android.lib.network.parse;

import com.fennenex.android.lib.network.CommHttpException;

public class CommParseException extends CommHttpException {

	private static final long serialVersionUID = 1L;

	public CommParseException(String detailMessage) {
		super(detailMessage);
	}

}

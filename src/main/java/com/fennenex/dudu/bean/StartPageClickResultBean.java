package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * Result of api/guest/v34/startpage/counter. Only the response code is read.
 */
public class StartPageClickResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
}

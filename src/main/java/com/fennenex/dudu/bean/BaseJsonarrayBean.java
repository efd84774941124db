package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * Base of the beans that NetworkProxy fills with Gson from the whole response text instead of
 * from its "data" member (for responses whose payload is not a single "data" object).
 */
public class BaseJsonarrayBean implements Serializable {

	private static final long serialVersionUID = 1L;

}

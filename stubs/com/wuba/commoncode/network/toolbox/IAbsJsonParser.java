/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network.toolbox): turns the text of an
 * answer into the result a JsonRequest delivers.
 */
package com.wuba.commoncode.network.toolbox;

import org.json.JSONException;

public interface IAbsJsonParser<T> {
	T parse(String returnstr) throws JSONException;
}

/*
 * Wraps a nearby-search reply in a CommonBean that holds the raw text and a tokener over "data",
 * without checking "code". Empty input returns null.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.CommonBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 附近搜索
 */
public class NearbySearchParses extends AbstractParser<CommonBean>{

	@Override
	public CommonBean parse(String content) throws JSONException {
		
		CommonBean resultBean = null;
		try {
			if (!StringUtils.isEmpty(content)) {
				resultBean = new CommonBean();
				resultBean.setsHttpResult(content);
				JSONTokener jsonParser = new JSONTokener(content);
				JSONObject temp = (JSONObject) jsonParser.nextValue();
				// A missing "data" key throws and is ignored, so the bean comes back with only the
				// raw text set.
				JSONTokener mJTokener = new JSONTokener(temp.getString("data"));
				resultBean.setData(mJTokener);
			}
		} catch (Exception e) {
		}
		return resultBean;
	
	}
}

/*
 * Generic reply parser that wraps the raw text in a CommonBean and records "code" and "codeMsg".
 * Any non-empty "token" is stored on the shared UserUtils instance. The "data", "types" and
 * "statuslist" payloads are kept as unread JSONTokeners for callers to parse later. Empty input
 * returns null.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 公共Parses
 */
public class CommonParses extends AbstractParser<CommonBean>{

	@Override
	public CommonBean parse(String returnstr) throws JSONException {
		
		CommonBean resultBean = null;
		try {
			if (!StringUtils.isEmpty(returnstr)) {
                resultBean = new CommonBean();
                resultBean.setsHttpResult(returnstr);
                JSONTokener jsonParser = new JSONTokener(returnstr);
                JSONObject temp = (JSONObject) jsonParser.nextValue();
                // The token is saved before "code" is checked, so error replies that carry a token
                // also update the stored one.
                if(temp.has("token")&&!StringUtils.isEmptyNull(temp.getString("token"))){
                	UserUtils.getInstance().setToken(temp.getString("token"));
                }
				int code = temp.getInt("code");
				resultBean.setCode(code);
				if (code == 0) {
					// "data" is read only for code 0. Other codes leave it unset but still require
					// "codeMsg".
					JSONTokener temp_data= new JSONTokener(temp.getString("data"));
                    resultBean.setData(temp_data);
				}
				// getString throws if "codeMsg" is missing. The catch then returns a bean holding
				// the raw text, code and possibly data, but none of the fields read below.
				resultBean.setCodeMsg(temp.getString("codeMsg"));
				
				if (temp.has("types")) {
					JSONTokener temp_data = new JSONTokener(temp.getString("types"));
                    resultBean.setTypes(temp_data);
				}
				
				if (temp.has("random")) {
					resultBean.setRandom(temp.getString("random"));
				}
				if (temp.has("lastpage")){
					int lastpage = temp.getInt("lastpage");
                    resultBean.setLastPage(lastpage);
				}

                if (temp.has("statuslist")){
                    JSONTokener jsonTokener = new JSONTokener(temp.getString("statuslist"));
                    resultBean.setOrderStatus(jsonTokener);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultBean;
	}

}

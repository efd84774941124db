/*
 * Parses a response body into a CommonBeanInLib with its code and codeMsg, plus the data string on
 * success.
 */
package com.fennenex.ralsario.http;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.parse.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonParsesInLib extends AbstractParser<CommonBeanInLib> {
	@Override
	public CommonBeanInLib parse(String returnstr) throws JSONException {
		CommonBeanInLib resultBean = null;

		try {
			// An empty body yields null rather than an empty bean.
			if (!StringUtils.isEmpty(returnstr)) {
				resultBean = new CommonBeanInLib();
				resultBean.setsHttpResult(returnstr);
				JSONTokener jsonParser = new JSONTokener(returnstr);
				// 此时还未读取任何json文本，直接读取就是整个json文档
				// 通过json 进行解析
				JSONObject temp = (JSONObject) jsonParser.nextValue();
				int code = temp.getInt("code");
				resultBean.setCode(code);
				// Only code 0 wraps data in a tokener; any other code leaves data null.
				if (code == 0) {
					JSONTokener temp2 = new JSONTokener(temp.getString("data"));
					resultBean.setData(temp2);
				}
				resultBean.setCodeMsg(temp.getString("codeMsg"));
			}
		} catch (Exception e) {
			// A body that is not a JSON object, or lacks code, codeMsg or, for code 0, data,
			// discards the partial bean and returns null.
			resultBean = null;
		}
		return resultBean;
	}
}

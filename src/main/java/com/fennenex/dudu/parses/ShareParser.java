/*
 * Builds a ShareInfoBean from a share reply. It keeps the raw JSON and reads "data" as an object.
 * From that object it takes an optional id and login flag, then one optional block per share
 * target ("qq", "weixin", "friends", "weibo"), each copied into that target's fields. Empty input
 * returns null; a parse failure returns the bean as far as it was filled.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.ShareInfoBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareParser extends AbstractParser<ShareInfoBean> {

	@Override
	public ShareInfoBean parse(String returnstr) throws JSONException {
		ShareInfoBean mInfoBean =null;
		try {
			if (!StringUtils.isEmpty(returnstr)) {
				mInfoBean = new ShareInfoBean();
				mInfoBean.setJson(returnstr);
				JSONTokener jsonParser = new JSONTokener(returnstr);
				JSONObject temp = (JSONObject) jsonParser.nextValue();
		        // Reading "data" with getString and re-tokenizing works whether "data" is a nested
		        // object or a string that holds JSON text.
		        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
		        JSONObject tmpobj = (JSONObject) temp2.nextValue();
		      
		        if(tmpobj.has("58_activity_id")){
		        	mInfoBean.setShareuid(tmpobj.getString("58_activity_id"));
		        	
		        }
		        if(tmpobj.has("check_login")){
		        	mInfoBean.setMustlogin(tmpobj.getBoolean("check_login"));
		        }
		        // Inside a present block, all four keys are required. A missing one throws, and
		        // the returned bean lacks the later blocks and the finish flag.
		        if(tmpobj.has("qq")){
		        	JSONTokener QQdata = new JSONTokener(tmpobj.getString("qq"));
		            JSONObject QQobj = (JSONObject) QQdata.nextValue();
		            mInfoBean.setTitleqq(QQobj.getString("title"));
		            mInfoBean.setContentqq(QQobj.getString("desc"));
		            mInfoBean.setPicUrlqq(QQobj.getString("thumbnail"));
		            mInfoBean.setTargetUrlqq(QQobj.getString("url"));
		        }
		        if(tmpobj.has("weixin")){
		        	JSONTokener wxdata = new JSONTokener(tmpobj.getString("weixin"));
		            JSONObject wxobj = (JSONObject) wxdata.nextValue();
		            mInfoBean.setTitlewx(wxobj.getString("title"));
		            mInfoBean.setContentwx(wxobj.getString("desc"));		            
		            mInfoBean.setPicUrlwx(wxobj.getString("thumbnail"));
		            mInfoBean.setTargetUrlwx(wxobj.getString("url"));
		        }
		        if(tmpobj.has("friends")){
		        	JSONTokener wxfriendsdata = new JSONTokener(tmpobj.getString("friends"));
		            JSONObject wxfriendsobj = (JSONObject) wxfriendsdata.nextValue();
		            mInfoBean.setTitlewxfriends(wxfriendsobj.getString("title"));
		            mInfoBean.setContentwxfriends(wxfriendsobj.getString("desc"));
		            mInfoBean.setPicUrlwxfriends(wxfriendsobj.getString("thumbnail"));
		            mInfoBean.setTargetUrlwxfriends(wxfriendsobj.getString("url"));
		        }
		        // The weibo block has no title, and a fixed callback address is set only when this
		        // block exists.
		        if(tmpobj.has("weibo")){
		        	JSONTokener Weibodata = new JSONTokener(tmpobj.getString("weibo"));
		            JSONObject weiboObj = (JSONObject) Weibodata.nextValue();
		            mInfoBean.setContentsina(weiboObj.getString("desc"));
		            mInfoBean.setPicUrlsina(weiboObj.getString("thumbnail"));
		            mInfoBean.setTargetUrlsina(weiboObj.getString("url"));
		            mInfoBean.setCallback("http://share-callback.example/");
		        }			
		        // This line is reached only when every earlier step succeeded, so a true value
		        // marks a fully parsed reply.
		        mInfoBean.setIsFinishActivity(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfoBean;
	}

}

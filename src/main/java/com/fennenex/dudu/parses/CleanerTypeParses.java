/*
 * Turns a server reply into a list of cleaner-type beans. When "code" is 0, it reads the "data"
 * array and copies each element's text price, type name and numeric price into one bean.
 */
package com.fennenex.dudu.parses;

import com.fennenex.android.lib.network.parse.AbstractParser;
import com.fennenex.dudu.bean.CleanerTypeBean;
import com.fennenex.dudu.bean.CommonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CleanerTypeParses extends AbstractParser<CommonBean> {

    /**
     * Returns an empty list when "code" is not 0. Any exception ends parsing and returns the beans
     * added so far, so if the third element lacks "price", only the first two come back.
     */
    public static ArrayList<CleanerTypeBean> parserString(String result){
        ArrayList<CleanerTypeBean> cleanerTypes=new ArrayList<CleanerTypeBean>();
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject response = (JSONObject) jsonParser.nextValue();
            int code = response.getInt("code");
            if (code == 0) {
                JSONTokener temp = new JSONTokener(response.getString("data"));
                JSONArray array = (JSONArray) temp.nextValue();
                for (int i = 0; i < array.length(); i++) {
                    CleanerTypeBean cleanerTypeBean = new CleanerTypeBean();
                    JSONObject json = array.getJSONObject(i);
                    cleanerTypeBean.setPrice(json.getString("price"));
                    cleanerTypeBean.setWorkertypename(json.getString("workertypename"));
                    // Unlike the two getString calls, optDouble does not throw: a missing or
                    // non-numeric "doubleprice" gives NaN.
                    cleanerTypeBean.setDoubleprice(json.optDouble("doubleprice"));
                    cleanerTypes.add(cleanerTypeBean);
                }
            }
        } catch (Exception e) {
        }
        return cleanerTypes;
    }
		
}

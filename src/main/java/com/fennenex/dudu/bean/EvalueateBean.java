/*
 * Builds evaluation entries from JSON, each a description, an amount and an optional list of
 * shortcut strings. The array version calls the object version for each element and keeps each
 * non-null result; both catch JSONException and print it instead of throwing.
 */
package com.fennenex.dudu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvalueateBean  implements Serializable {
    private String desc;
    private int amount;
    private List<String> shortcuts;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<String> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<String> shortcuts) {
        this.shortcuts = shortcuts;
    }
    public static ArrayList<EvalueateBean> createByJson(JSONArray array) {
        ArrayList<EvalueateBean> beans = new ArrayList<EvalueateBean>();
        // A null or empty array gives a new empty list, never null.
        if (array == null || array.length() == 0) {
            return beans;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object; the loop then stops, and
                // the returned list holds only the entries read before it.
                JSONObject object = array.getJSONObject(i);
                EvalueateBean bean = createByJson(object);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }
    public static EvalueateBean createByJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        EvalueateBean bean = null;
        try {
            // The bean exists before any key is read, so a JSONException still returns it partly
            // filled: an object with desc but no amount gives that desc, amount 0 and null
            // shortcuts.
            bean = new EvalueateBean();
            bean.desc = jo.getString("desc");
            bean.amount = jo.getInt("amount");
            List<String> shortcutList = new ArrayList<String>();
            if (!jo.isNull("shortcuts")) {
                JSONArray shortcutsArray = jo.getJSONArray("shortcuts");
                for (int i = 0; i < shortcutsArray.length(); i++) {
                    shortcutList.add(shortcutsArray.getString(i));
                }
                // shortcuts is assigned only inside this branch, so a missing or JSON-null
                // shortcuts key leaves it null, not an empty list.
                bean.shortcuts = shortcutList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}

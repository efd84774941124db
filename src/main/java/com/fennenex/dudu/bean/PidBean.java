/*
 * Keeps one id per category type code (101, 102, 103, 105, 106) and looks up an id by code.
 * parseJson reads one JSON object carrying categorytype and id and stores the id in the slot for
 * that code, so filling several slots takes one call per object. getPidByType maps a code given as
 * text back to its stored id. getString serialises the whole instance with Gson.
 */
package com.fennenex.dudu.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class PidBean {

    /**
     * categorytype : 101
     */

    private String cleanPid;
    /**
     * categorytype : 102
     */

    private String beautyPid;
    /**
     * categorytype : 103
     */

    private String assistantPid;

    /**
     * categorytype : 105
     */
    private String jjyhPid;
    /**
     * categorytype : 106
     */
    private String jdqxPid;

    /**
     * Only the slot matching categorytype is written; the other slots keep earlier values, and a
     * later object with the same code overwrites the id. A missing categorytype or id, or a code
     * outside the five, leaves all slots unchanged, and exceptions are printed and swallowed.
     */
    public void parseJson(JSONObject jsonObject){
        try {
            if (jsonObject.getInt("categorytype")==101) {
                setCleanPid(jsonObject.getString("id"));
            }
            if (jsonObject.getInt("categorytype")==103) {
                setAssistantPid(jsonObject.getString("id"));
            }
            if (jsonObject.getInt("categorytype") == 102) {
                setBeautyPid(jsonObject.getString("id"));
            }
            if (jsonObject.getInt("categorytype") == 105) {
                setJjyhPid(jsonObject.getString("id"));
            }

            if (jsonObject.getInt("categorytype") == 106) {
                setJdqxPid(jsonObject.getString("id"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for a null or empty type and for a code outside the five, but null for a known
     * code whose slot was never filled; for example "102" gives beautyPid. A non-numeric type
     * makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public String getPidByType(String type){
        String pid ="";
        if (!TextUtils.isEmpty(type)){
            switch(Integer.parseInt(type)){
                case 101:
                    pid = getCleanPid();
                    break;
                case 102:
                    pid = getBeautyPid();
                    break;
                case 103:
                    pid = getAssistantPid();
                    break;
                case 105:
                    pid = getJjyhPid();
                    break;
                case 106:
                    pid = getJdqxPid();
                    break;
            }
        }
        return pid;
    }

    public String getCleanPid() {
        return cleanPid;
    }

    public void setCleanPid(String cleanPid) {
        this.cleanPid = cleanPid;
    }

    public String getBeautyPid() {
        return beautyPid;
    }

    public void setBeautyPid(String beautyPid) {
        this.beautyPid = beautyPid;
    }

    public String getAssistantPid() {
        return assistantPid;
    }

    public void setAssistantPid(String assistantPid) {
        this.assistantPid = assistantPid;
    }

    public String getJjyhPid() {
        return jjyhPid;
    }

    public void setJjyhPid(String jjyhPid) {
        this.jjyhPid = jjyhPid;
    }

    public String getJdqxPid() {
        return jdqxPid;
    }

    public void setJdqxPid(String jdqxPid) {
        this.jdqxPid = jdqxPid;
    }

    /**
     * Gson leaves out null fields by default, so unfilled slots do not appear in the JSON.
     */
    public String getString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}

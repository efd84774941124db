/*
 * Four log categories, each carrying a string value equal to its constant name.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

public enum LogType {
    ACTION("ACTION"), BUSINESS("BUSINESS"),DEBUG("DEBUG"), OTHER("OTHER");

    private String value;
    LogType(String v){
        this.value = v;
    }
    public String getValue(){
        return this.value;
    }
}

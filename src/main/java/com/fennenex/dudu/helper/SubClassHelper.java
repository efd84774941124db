/*
 * Lazily creates and returns one shared SubClassHelper, which has no other state or behaviour.
 */
package com.fennenex.dudu.helper;

public class SubClassHelper {
    public static SubClassHelper instance;

    public static SubClassHelper getInstance(){
        if (instance == null){
            instance = new SubClassHelper();
        }
        return instance;
    }


}

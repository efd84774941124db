/*
 * Loads one font from the app's assets and keeps the resulting Typeface for reuse. getTypeface
 * returns null until convert has run, and isConvertFinish reports whether it has.
 */
package com.fennenex.dudu.manager;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 处理字体样式
 */
public class TextCoverManager {

    /**
     * Holds the context from the first getInstance call, because later calls return the existing
     * instance and ignore their argument.
     */
    private Context context;
    private static TextCoverManager textCoverManager;

    private String mTTFPath = "font/HYQiH2312F45.ttf";
    private Typeface typeface;
    private boolean isConvertFinish = false;

    private TextCoverManager(Context context) {
        this.context = context;
    }

    public static TextCoverManager getInstance(Context context){
        if(textCoverManager == null){
            textCoverManager = new TextCoverManager(context);
        }
        return textCoverManager;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isConvertFinish() {
        return isConvertFinish;
    }

    public void setConvertFinish(boolean isConvertFinish) {
        this.isConvertFinish = isConvertFinish;
    }

    public void convert() {
        typeface = Typeface.createFromAsset(context.getAssets(), mTTFPath);
        // If createFromAsset throws, this line is skipped and the flag stays false.
        isConvertFinish = true;
    }

}

/*
 * Share content for one platform: a text and one media object, held in the inherited imageObject,
 * plus extraText and extraTitle. Media queries are forwarded to imageObject. When it is null, the
 * fallbacks differ from SimpleShareContent: toParamsMap gives an empty map, and getMediaType gives
 * TEXT when the text is not empty. Parceling writes the superclass fields first, then extraText
 * and extraTitle, and the Parcel constructor reads them back in that order. The subclasses here
 * mainly fix the target platform.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.text.TextUtils;

import com.umeng.socialize.bean.ShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台分享内容的基类
 */
public abstract class BaseShareContent extends SimpleShareContent {
    /**
     * Defaults to "" rather than null, so the getters return empty text for content that never set
     * them.
     */
    protected String extraText = "";
    protected String extraTitle = "";
    
    public BaseShareContent() {
    }
    
    /**
     * Any UMediaObject is accepted here. getImageObject then returns null when the object is not
     * an ImageMediaObject, while getMediaObject still returns it.
     */
    public BaseShareContent( UMediaObject object){
        super();
        setMediaObject(object);
    }
    
    public BaseShareContent( String text){
        super();
        setText(text);
    }

    /**
     * super reads the text and the media first; these two reads must follow in the same order that
     * writeToParcel writes them.
     */
    protected BaseShareContent(Parcel parcel) {
        super(parcel);
        if (parcel != null) {
            extraText = parcel.readString();
            extraTitle = parcel.readString();
        }
    }

    /**
     * 设置媒体对象
     * 
     * @param obj
     *            媒体对象
     * 
     */
    private void setMediaObject(UMediaObject obj) {
        this.imageObject = obj;
    }

    /**
     * 获取媒体对象
     * 
     * @return UMediaObject的实例对象
     */
    public final UMediaObject getMediaObject() {
        return imageObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields come first, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(extraText);
        dest.writeString(extraTitle);
    }


    @Override
    public final Map<String, Object> toParamsMap() {
        // Returns a new, empty HashMap instead of null when there is no media.
        return imageObject != null ? imageObject.toParamsMap() : new HashMap<String, Object>();
    }

    @Override
    public final void fetchMediaData(FetchMediaDataListener listener) {
        // Without media the listener is never called.
        if(imageObject != null) {
            imageObject.fetchMediaData(listener);
        }
    }

    @Override
    public final byte[] toByte() {
        return imageObject != null ? imageObject.toByte() : null;
    }

    @Override
    public final boolean isShareContent() {
        return true;
    }
    
    @Override
    public final MediaType getMediaType() {
        // For example, no media and text "hi" gives MediaType.TEXT, while no media and text "" or
        // null gives null.
        return imageObject != null ? imageObject.getMediaType() : 
            !TextUtils.isEmpty(text) ? MediaType.TEXT : null;
    }

    @Override
    public final boolean isUrlMedia() {
        return imageObject != null ? imageObject.isUrlMedia() : false;
    }

    @Override
    public final String toUrl() {
        // Returns "" rather than null when there is no media.
        return imageObject != null ? imageObject.toUrl() : "";
    }
    
    
    /**
     * 获得向好友推荐必传标题的文本内容
     * 
     * @return String的文本内容
     */
    public final String getExtraText() {
        return extraText;
    }

    /**
     * 设置向好友推荐必传标题的文本内容
     * 
     * @param text
     * 文本内容
     *            
     */
    public final void setExtraText(String text) {
        this.extraText = text;
    }

    /**
     * 获得分享内容的标题
     * 
     * @return String的标题
     */
    public final String getExtraTitle() {
        return extraTitle;
    }

    /**
     * 设置分享内容的标题
     * 
     * @param title
     * 分享内容的标题
     *            
     */
    public final void setExtraTitle(String title) {
        this.extraTitle = title;
    }
    
    /**
     * 设置当前平台特定的分享文字
     * @param text 分享文字
     */
    private void setPlatformText(String text){
        // Passes the text to the static ShareContent.setPlatformText, together with the platform
        // this subclass reports.
        ShareContent.setPlatformText(getTargetPlatform(), text);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Subclasses that override toString append their class name to this text.
        return "BaseShareContent [mShareContent=" + text + ", mShareMedia="
                + imageObject + "]";
    }
    
    
}

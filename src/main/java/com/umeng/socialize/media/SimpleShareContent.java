/*
 * Base share content holding a text and a single media object, imageObject, to which every media
 * query is forwarded. When imageObject is null, toParamsMap, toByte and getMediaType return null,
 * isUrlMedia returns false, toUrl returns "", and fetchMediaData does nothing. A parcel carries
 * the text followed by the nested media object, which readParcelable rebuilds through that
 * object's own creator. Subclasses must supply the target platform.
 */
package com.umeng.socialize.media;

import android.os.Parcel;

import com.umeng.socialize.bean.SocialPlatform;

import java.util.Map;

/**
 * 真正实现类， 包含单独的类内部参数方法对象
 * 目前每个实体类 文本内容比较特殊
 * 
 */
public abstract class SimpleShareContent implements UMediaObject{
    protected String text = "";
    protected UMediaObject imageObject = null;
    /**
     * Set during construction from the runtime class, so a SinaShareContent records its own class
     * name, not this one.
     */
    protected String className = getClass().getName() ;
    
    public SimpleShareContent() {
		super();
	}
    

    /**
     * A null parcel keeps the text as "" and leaves no media.
     */
    protected SimpleShareContent(Parcel parcel) {
        if (parcel != null) {
            text = parcel.readString();
            // UMediaObject's class loader is used to find the nested object's class; a null
            // written by writeToParcel comes back as null.
            imageObject =parcel.readParcelable(UMediaObject.class.getClassLoader());
        }
    }

    private SimpleShareContent(ImageMediaObject object) {
        imageObject = object;
    }
    
    
    private SimpleShareContent(String text ){
        this.text = text;
    }

    /**
     * 获取内容
     */
    public final String getText() {
        return text;
    }

    /**
     * 设置内容
     */
    public final void setText(String text) {
        this.text = text;
    }

    
    public final ImageMediaObject getImageObject() {
        // Returns null when the stored media is some other UMediaObject, for example one passed to
        // BaseShareContent's media constructor.
        return imageObject instanceof ImageMediaObject ? (ImageMediaObject) imageObject : null;
    }


    public final void setImageObject(ImageMediaObject object) {
        this.imageObject = object;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Flags 0 is used for the nested object, whatever flags are passed in.
        dest.writeParcelable(imageObject, 0);
    }


    @Override
    public Map<String, Object> toParamsMap() {
        // Returns null when there is no media; BaseShareContent overrides this to return an empty
        // map.
        return imageObject != null ? imageObject.toParamsMap() : null;
    }

    @Override
    public void fetchMediaData(FetchMediaDataListener listener) {
        if(imageObject != null){
            imageObject.fetchMediaData(listener);
        }
    }

    @Override
    public byte[] toByte() {
        return imageObject != null ? imageObject.toByte() : null;
    }

    @Override
    public MediaType getMediaType() {
        return this.imageObject != null ? imageObject.getMediaType() : null;
    }

    @Override
    public boolean isShareContent() {
        return true;
    }

    @Override
    public boolean isUrlMedia() {
        return imageObject != null ? imageObject.isUrlMedia() : false;
    }

    @Override
    public String toUrl() {
        return imageObject != null ? imageObject.toUrl() : "";
    }
    
    
    @Override
    public abstract SocialPlatform getTargetPlatform() ;

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }


    @Override
    public String toString() {
        return "SimplaShareContent [mShareContent=" + text
                + ", mShareImage=" + imageObject + "]";
    }

    
}

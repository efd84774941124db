/*
 * Base for media items, holding a media URL and QQ and Qzone title and thumbnail strings, with
 * Parcel support for those four strings. The Parcel constructor reads them in the order
 * writeToParcel writes them: mediaUrl, qzoneTitle, qzoneThumb, qqTitle. description, thumbPath and
 * sourceType are not written, so a parcel round trip resets them to their defaults. isUrlMedia and
 * toUrl both read mediaUrl, and getTargetPlatform is final and returns GENERIC.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocialPlatform;

/**
 * 媒体资源的通用父类，包括文字，图片，视频，音频及网页链接等资源
 */
public abstract class BaseMediaObject implements UMediaObject{

    /**
     * Starts empty, so isUrlMedia is false until a URL is given.
     */
    protected String mediaUrl = "";
    
    protected String qzoneTitle = "";
    protected String qzoneThumb = "";
    protected String qqTitle ="";
    protected String description ="";
    protected String thumbPath ="";
    protected int sourceType =0;

    /**
     * A null parcel leaves every field at its default. The read order must stay in step with
     * writeToParcel.
     */
    protected BaseMediaObject(Parcel in) {
        if (in != null) {
            mediaUrl = in.readString();
            qzoneTitle = in.readString();
            qzoneThumb = in.readString();
            qqTitle=in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl);
        dest.writeString(qzoneTitle);
        dest.writeString(qzoneThumb);
        dest.writeString(qqTitle);
    }

    /**
     * A null url is stored as given, and isUrlMedia then returns false.
     */
    public BaseMediaObject(String url) {
        this.mediaUrl = url;
    }

    public String getQzoneTitle() {
        return qzoneTitle;
    }

    public void setQzoneTitle(String title) {
        this.qzoneTitle = title;
    }

    public final String getQzoneThumb() {
        return qzoneThumb;
    }

    private void setQzoneThumb(String thumb) {
        this.qzoneThumb = thumb;
    }

    public void setQqTitle(String title) {
        this.qqTitle = title;
    }

    public final String getQqTitle() {
        return qqTitle;
    }
    
    @Override
    public final String toUrl(){
        return mediaUrl;
    }
    
    /**
     * After this call, toUrl returns null and isUrlMedia returns false.
     */
    public final void clearMediaUrl(){
        mediaUrl = null;
    }
    
    /**
     * 判断媒体资源Url是否已经赋值且不为Null
     * 
     * @return
     * <br/>true: 媒体资源已被赋值，且不为Null</br>
     * <br/>false: 媒体资源如果为Null或空字符串</br>
     */
    @Override
    public final boolean isUrlMedia(){
        // TextUtils.isEmpty treats null and "" alike, so both give false; "x" gives true.
        return !TextUtils.isEmpty(mediaUrl);
    }
    
    @Override
    public final SocialPlatform getTargetPlatform(){
        return SocialPlatform.GENERIC;
    }
    
    @Override
    public String toString() {
        // qqTitle is not included in this text.
        return "BaseMediaObject [media_url=" + mediaUrl
                + ", qzone_title=" + qzoneTitle + ", qzone_thumb=" + qzoneThumb
                + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

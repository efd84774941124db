/*
 * Share content aimed at Tencent Weibo. Everything except the platform, the toString suffix and
 * the CREATOR is inherited from BaseShareContent. From outside the package it is created with the
 * public no-argument constructor and then filled through setters, because the text and media
 * constructors are private.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SocialPlatform;

public final class TencentWbShareContent extends BaseShareContent {
    
    /**
     * 构造方法
     */
    public TencentWbShareContent() {
        super();
    }
    
    /**
     * Private, so text can only be set after construction, with setText.
     */
    private TencentWbShareContent(String text ){
        super(text);
    }
    
    /**
     * Also private; media is set afterwards with setImageObject.
     */
    private TencentWbShareContent(UMediaObject object){
        super(object);
    }
    
    /**
     * 构造方法
     * 
     * @param parcel 包含用于构建对象的数据
     */
    protected TencentWbShareContent(Parcel parcel) {
        // Package-visible for unparcelling; fields are read in BaseShareContent's write order.
        super(parcel);
    }
    
    public static final Parcelable.Creator<TencentWbShareContent> CREATOR 
        = new TencentWbShareContentCreator();
    
    /**
     * 实现Parcelable接口的writeToParcel方法
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * 获取当前对象的字符串描述
     * 
     * @return 字符串的描述信息
     */
    @Override
    public final String toString() {
        return super.toString() + "TencentWbShareContent";
    }

    /**
     * 获取平台类型
     * 
     * @see SocialPlatform
     */
    @Override
    public final SocialPlatform getTargetPlatform(){
        // Final, so every instance reports TENCENT.
        return SocialPlatform.TENCENT;
    }
    
}

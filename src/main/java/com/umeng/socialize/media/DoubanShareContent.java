/*
 * Share content aimed at Douban. Content handling, parceling and media delegation all come from
 * BaseShareContent; this class fixes the platform, adds a toString suffix and supplies the CREATOR
 * that rebuilds it from a Parcel.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SocialPlatform;

public final class DoubanShareContent extends BaseShareContent {

    /**
     * 构造方法
     */
    public DoubanShareContent() {
        super();
    }
    
    /**
     * Private, so text can only be set after construction, through setText.
     */
    private DoubanShareContent(String text ){
        super(text);
    }
    
    /**
     * Also private; media is instead set with setImageObject, which accepts only an
     * ImageMediaObject.
     */
    private DoubanShareContent(UMediaObject object){
        super(object);
    }
    
    /**
     * 构造方法
     * 
     * @param parcel 包含用于构建对象的数据
     */
    protected DoubanShareContent(Parcel parcel) {
        // Package-visible so the creator can rebuild an instance from a parcel, reading fields in
        // BaseShareContent's write order.
        super(parcel);
    }
    
    /**
     * Android looks up this static CREATOR field to unparcel the class.
     */
    public static final Parcelable.Creator<DoubanShareContent> CREATOR 
        = new DoubanShareContentCreator();

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    
    @Override
    public final String toString() {
        return super.toString() + "DoubanShareContent";
    }

    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final SocialPlatform getTargetPlatform(){
        // Final, so every instance reports DOUBAN.
        return SocialPlatform.DOUBAN;
    }
}

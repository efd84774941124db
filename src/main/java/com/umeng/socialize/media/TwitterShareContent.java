/*
 * Share content aimed at Twitter, with no public constructor. Its text and image constructors are
 * private, so outside this class it can be created only through the package-visible Parcel
 * constructor. It keeps BaseShareContent's writeToParcel and toString, so its text has no
 * class-name suffix.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SocialPlatform;

public final class TwitterShareContent extends BaseShareContent {
    
    private TwitterShareContent(String text ){
        super(text);
    }
    
    /**
     * Accepts only an ImageMediaObject, so getImageObject would return it rather than null.
     */
    private TwitterShareContent(ImageMediaObject object){
        super(object);
    }
    
    protected TwitterShareContent(Parcel parcel) {
        super(parcel);
    }
    
    public static final Parcelable.Creator<TwitterShareContent> CREATOR
        = new TwitterShareContentCreator();
    
    @Override
    public final SocialPlatform getTargetPlatform(){
        // Final, so every instance reports TWITTER.
        return SocialPlatform.TWITTER;
    }
}

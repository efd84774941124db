/*
 * Share content aimed at Google+, built on BaseShareContent but with no public constructor. Its
 * text and media constructors are private, so code outside this class can create an instance only
 * through the package-visible Parcel constructor.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SocialPlatform;

public final class GooglePlusShareContent extends BaseShareContent {
    
    private GooglePlusShareContent(String text ){
        super(text);
    }
    
    private GooglePlusShareContent(UMediaObject object){
        super(object);
    }
    
    /**
     * Reads all fields through BaseShareContent, in the order they were written.
     */
    protected GooglePlusShareContent(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android looks up this static field to unparcel the class.
     */
    public static final Parcelable.Creator<GooglePlusShareContent> CREATOR 
        = new GooglePlusShareContentCreator();
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public final String toString() {
        return  super.toString() + "GooglePlusShareContent";
    }

    
    @Override
    public final SocialPlatform getTargetPlatform(){
        // Final, so every instance reports GOOGLEPLUS.
        return SocialPlatform.GOOGLEPLUS;
    }
}

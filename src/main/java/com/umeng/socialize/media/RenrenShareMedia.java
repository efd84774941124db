/*
 * Share content aimed at Renren. It adds nothing to BaseShareContent beyond the platform, a
 * toString suffix and a CREATOR backed by RenrenShareMediaCreator. The only public constructor
 * takes no arguments, so text and media are set afterwards.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SocialPlatform;

public final class RenrenShareMedia extends BaseShareContent {
    
    public RenrenShareMedia (){
        super();
    }
    
    private RenrenShareMedia( String text ){
        super(text);
    }
    
    private RenrenShareMedia( UMediaObject object){
        super(object);
    }
    
    /**
     * Called by RenrenShareMediaCreator, which is in the same package.
     */
    protected RenrenShareMedia(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<RenrenShareMedia> CREATOR 
        = new RenrenShareMediaCreator();
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    
    @Override
    public final String toString() {
        return  super.toString() + "RenrenShareMedia";
    }


    @Override
    public final SocialPlatform getTargetPlatform(){
        // Final, so every instance reports RENREN.
        return SocialPlatform.RENREN;
    }
}

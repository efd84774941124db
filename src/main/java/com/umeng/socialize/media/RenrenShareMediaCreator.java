/*
 * Parcelable.Creator for RenrenShareMedia, installed as RenrenShareMedia.CREATOR.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

final class RenrenShareMediaCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel source) {
        return new RenrenShareMedia(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Creates a RenrenShareMedia array, so the result can be cast to that element type.
        return new RenrenShareMedia[size];
    }

    private static RenrenShareMedia fromParcel(Parcel source) {
        return new RenrenShareMedia(source);
    }

    private static RenrenShareMedia[] newTypedArray(int size) {
        return new RenrenShareMedia[size];
    }
}

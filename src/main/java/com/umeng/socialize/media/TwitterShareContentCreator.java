/*
 * Parcelable.Creator for TwitterShareContent, installed as TwitterShareContent.CREATOR.
 * createFromParcel calls the package-visible Parcel constructor, and newArray creates a typed
 * array of the requested size.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

final class TwitterShareContentCreator implements Parcelable.Creator{

    @Override
    public final Object createFromParcel(Parcel source) {
        return new TwitterShareContent(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Creates a TwitterShareContent array, so callers can cast the result to that element
        // type.
        return new TwitterShareContent[size];
    }

    private static TwitterShareContent fromParcel(Parcel source) {
        return new TwitterShareContent(source);
    }

    private static TwitterShareContent[] newTypedArray(int size) {
        return new TwitterShareContent[size];
    }
}

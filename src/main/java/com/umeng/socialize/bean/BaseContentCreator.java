/*
 * Rebuilds BaseContent objects from a Parcel and allocates typed BaseContent arrays, as Android's
 * Parcelable.Creator contract requires.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseContentCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new BaseContent(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a BaseContent[] so the array's runtime type matches the element type.
        return new BaseContent[size];
    }

    private static BaseContent fromParcel(Parcel source) {
        return new BaseContent(source);
    }

    private static BaseContent[] newArrayOf(int size) {
        return new BaseContent[size];
    }
}

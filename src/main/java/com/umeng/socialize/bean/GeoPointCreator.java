/*
 * Parcelable.Creator for GeoPoint, rebuilding instances through GeoPoint's package-private Parcel
 * constructor and allocating GeoPoint arrays.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GeoPointCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        // The (byte) 0 only picks the overload; GeoPoint ignores its value.
        return new GeoPoint(source, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new GeoPoint[size];
    }

    private static GeoPoint fromParcel(Parcel source) {
        return new GeoPoint(source, (byte) 0);
    }

    private static GeoPoint[] newArrayOf(int size) {
        return new GeoPoint[size];
    }
}

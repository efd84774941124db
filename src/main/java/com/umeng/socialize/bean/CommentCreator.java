/*
 * Parcelable.Creator for Comment, rebuilding instances through Comment's package-private Parcel
 * constructor and allocating Comment arrays.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        // The (byte) 0 only picks the overload; Comment ignores its value.
        return new Comment(source, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new Comment[size];
    }

    private static Comment fromParcel(Parcel source) {
        return new Comment(source, (byte) 0);
    }

    private static Comment[] newArrayOf(int size) {
        return new Comment[size];
    }
}

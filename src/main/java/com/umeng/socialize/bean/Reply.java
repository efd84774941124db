/*
 * A reply is BaseContent plus one content string, sent through a Parcel with the BaseContent
 * fields first and content last.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回复内容
 *
 */
public final class Reply extends BaseContent implements Parcelable {
    public String content;

    public Reply() {
    }

    /** 供 CREATOR 调用 */
    Reply(Parcel parcel, byte ignored) {
        this(parcel);
    }

    /**
     * Must read in the order writeToParcel writes: superclass fields, then content.
     */
    private Reply(Parcel parcel) {
        super(parcel);
        this.content = parcel.readString();
    }

    public static final Parcelable.Creator<Reply> CREATOR = new ReplyCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }
}

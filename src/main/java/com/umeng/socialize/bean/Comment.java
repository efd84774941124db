/*
 * Holds one reader comment on top of BaseContent's text and location, and moves it across a Parcel
 * or builds it from a JSON object. writeToParcel writes the BaseContent fields first, then the
 * comment fields in a fixed order that the Parcel constructor reads back the same way, with
 * CommentCreator as the entry point. The JSON path fills only the fields whose keys are present.
 */
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.net.protocol.UCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读者评论
 */
public final class Comment extends BaseContent implements Parcelable {
    public Gender gender;
    public long timestamp;
    public String uname;
    public String uid;
    public String userIcon;
    public String signature;

    public Comment() {
    }

    /** 供 CREATOR 调用 */
    Comment(Parcel parcel, byte ignored) {
        // The byte argument only selects this overload so CommentCreator can call it; its value is
        // not used.
        this(parcel);
    }

    /**
     * Reads must follow the order writeToParcel writes: BaseContent fields first, then userIcon,
     * uid, uname, signature, timestamp, gender.
     */
    private Comment(Parcel parcel) {
        super(parcel);
        userIcon = parcel.readString();
        uid = parcel.readString();
        uname = parcel.readString();
        signature = parcel.readString();
        timestamp = parcel.readLong();
        parcel.readString();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userIcon);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(signature);
        dest.writeLong(timestamp);
        // A null gender is written as an empty string, so the slot is always present and the
        // reader's string read stays aligned.
        dest.writeString(null == gender ? "" : gender.toString());
    }

    @Override
    public String toString() {
        return "UMComment [" + "mUserIcon=" + userIcon + ", mUid=" + uid + ", mUname="
                + uname + ", mSignature=" + signature + ", mDt=" + timestamp + ", mGender="
                + gender + ", mText=" + text + "]";
    }

    /**
     * Returns null for a null object; a JSONException stops filling at the failing key but still
     * returns the partly filled comment.
     */
    private static Comment fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        Comment comment = new Comment();
        try {
            if (jsonObject.has("uname")) {
                comment.uname = jsonObject.getString("uname");
            }

            if (jsonObject.has("ic")) {
                comment.userIcon = jsonObject.getString("ic");
            }

            if (jsonObject.has("uid")) {
                comment.uid = jsonObject.getString("uid");
            }

            if (jsonObject.has(UCode.TEXT)) {
                comment.text = jsonObject.getString(UCode.TEXT);
            }

            if (jsonObject.has("dt")) {
                comment.timestamp = jsonObject.getLong("dt");
            }

            if (jsonObject.has("gender")) {
                // Gender is read as an int, 0 if not numeric, and turned into a string, e.g. 1
                // becomes "1", before Gender.fromValue maps it.
                comment.gender = Gender.fromValue(""
                        + jsonObject.optInt("gender", 0));
            }

            if (jsonObject.has(UCode.GEOPOINT)) {
                comment.geoPoint = GeoPoint.parse(jsonObject.getString(UCode.GEOPOINT));
            }
        } catch (JSONException e) {
        }

        return comment;
    }

}

/*
 * Stores a latitude and longitude pair and converts it to and from a Parcel, a text form and an
 * Android Location. The Parcel order is latitude then longitude, while the text written by
 * toString and read by parse puts longitude first. Outside the package, instances come only from
 * parse, fromLocation or CREATOR.
 */
package com.umeng.socialize.bean;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理位置信息
 */
public class GeoPoint implements Parcelable {
    private double latitude, longitude;

    private GeoPoint(Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
    }

    /** 供 CREATOR 调用 */
    GeoPoint(Parcel source, byte ignored) {
        this(source);
    }

    private GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private double getLatitude() {
        return latitude;
    }

    private void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    private double getLongitude() {
        return longitude;
    }

    private void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "(" + longitude + "," + latitude + ")";
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new GeoPointCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static GeoPoint parse(String geo) {
        GeoPoint geoPoint = null;

        try {
            // Drops the first and last characters, then splits on commas; e.g. "(116.4,39.9)"
            // gives longitude 116.4 and latitude 39.9. A null or malformed string ends in the
            // catch and yields null.
            geo = geo.substring(1, geo.length() - 1);
            String parts[] = geo.split(",");
            geoPoint = new GeoPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
        } catch (Exception e) {
        }

        return geoPoint;
    }

    public static GeoPoint fromLocation(Location location) {
        try {
            // A coordinate of exactly 0.0 on either axis counts as no fix and returns null; a null
            // location also ends in null through the caught exception.
            if (location.getLatitude() != 0.0d && location.getLongitude() != 0.0d) {
                return new GeoPoint(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
        }

        return null;
    }
}

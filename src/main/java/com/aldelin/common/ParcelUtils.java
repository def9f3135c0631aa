/*
 * Writers and readers that must be called in matching order on both sides. The leading marker lets
 * a null value survive the trip.
 */
package com.aldelin.common;

import android.os.Parcel;

/**
 * Parcel读写, 可写null: 每个值前写一个int标记(1有值, 0为null).
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        // Any marker other than 1 gives null without reading a string.
        return in.readInt() == 1 ? in.readString() : null;
    }

    /**
     * null写入的值读为0.
     */
    public static int readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readInt() : 0;
    }
}

/*
 * Placeholder MessageContent that keeps no data: encode returns an empty byte array. Across a
 * Parcel it writes a single Integer 0, which the Parcel constructor reads and discards, so reader
 * and writer stay aligned on the same parcel position.
 */
package com.aldelin.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldelin.common.ParcelUtils;

/**
 * com.aldelin.imlib.model.UnknownMessage
 *
 */
public class UnknownMessage extends MessageContent {
    public static final Parcelable.Creator<UnknownMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public UnknownMessage createFromParcel(Parcel source) {
            return new UnknownMessage(source);
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };

    public UnknownMessage() {
    }

    /**
     * The given bytes are ignored, and the instance keeps nothing from them.
     */
    public UnknownMessage(byte[] data) {

    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, Integer.valueOf(0));
    }

    public UnknownMessage(Parcel source) {
        // The value is read only to advance past it, and it is not stored.
        ParcelUtils.readIntFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

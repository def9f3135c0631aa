/*
 * Parcelable pair of a user id and that user's call status. Both are written through ParcelUtils
 * so either may be null, and the status travels as its enum name. writeToParcel and the Parcel
 * constructor must keep the same field order, id first and then status.
 */
package com.aldelin.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldelin.common.ParcelUtils;

/**
 * 通话参与者及其状态.
 */
public class CallUserProfile implements Parcelable {
    private String userId;
    private RongCallCommon.CallStatus callStatus;

    public CallUserProfile(String userId, RongCallCommon.CallStatus callStatus) {
        this.userId = userId;
        this.callStatus = callStatus;
    }

    protected CallUserProfile(Parcel in) {
        userId = ParcelUtils.readFromParcel(in);
        String status = ParcelUtils.readFromParcel(in);
        // A null name gives a null status. A name that is no CallStatus constant makes valueOf
        // throw IllegalArgumentException.
        callStatus = status == null ? null : RongCallCommon.CallStatus.valueOf(status);
    }

    public String getUserId() {
        return userId;
    }

    public RongCallCommon.CallStatus getCallStatus() {
        return callStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, userId);
        // name() here pairs with valueOf in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, callStatus == null ? null : callStatus.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallUserProfile> CREATOR = new Creator<CallUserProfile>() {
        @Override
        public CallUserProfile createFromParcel(Parcel in) {
            return new CallUserProfile(in);
        }

        @Override
        public CallUserProfile[] newArray(int size) {
            return new CallUserProfile[size];
        }
    };
}

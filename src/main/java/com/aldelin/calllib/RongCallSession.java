/*
 * Parcelable description of a call: media type, inviter id, own id and a list of CallUserProfile.
 * The constructor copies the given list into its own ArrayList. getParticipantProfileList hands
 * out that internal list itself, so edits through it change the session. Writing and reading keep
 * one order: the media type by enum name, the two ids with ParcelUtils null markers, then the
 * typed list.
 */
package com.aldelin.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldelin.common.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次通话: 媒体类型、发起人、自己与参与者列表. 以"callSession"放入来电intent.
 */
public class RongCallSession implements Parcelable {
    private RongCallCommon.CallMediaType mediaType;
    private String inviterUserId;
    private String selfUserId;
    private List<CallUserProfile> participantProfileList = new ArrayList<CallUserProfile>();

    public RongCallSession(RongCallCommon.CallMediaType mediaType, String inviterUserId, String selfUserId,
                           List<CallUserProfile> participantProfileList) {
        this.mediaType = mediaType;
        this.inviterUserId = inviterUserId;
        this.selfUserId = selfUserId;
        // A null list leaves the session with an empty list. Later changes to the caller's list do
        // not reach it, though the profile objects are shared.
        if (participantProfileList != null) {
            this.participantProfileList.addAll(participantProfileList);
        }
    }

    protected RongCallSession(Parcel in) {
        String type = ParcelUtils.readFromParcel(in);
        mediaType = type == null ? null : RongCallCommon.CallMediaType.valueOf(type);
        inviterUserId = ParcelUtils.readFromParcel(in);
        selfUserId = ParcelUtils.readFromParcel(in);
        // Fills the already created empty list. It reads the count written by writeTypedList and
        // builds each entry with CallUserProfile.CREATOR.
        in.readTypedList(participantProfileList, CallUserProfile.CREATOR);
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public List<CallUserProfile> getParticipantProfileList() {
        return participantProfileList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null media type is written as the null marker and read back as null.
        ParcelUtils.writeToParcel(dest, mediaType == null ? null : mediaType.name());
        ParcelUtils.writeToParcel(dest, inviterUserId);
        ParcelUtils.writeToParcel(dest, selfUserId);
        dest.writeTypedList(participantProfileList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel in) {
            return new RongCallSession(in);
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };
}

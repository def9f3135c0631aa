/*
 * Holds the parameters of an audio or video call session and carries them across Android Parcel
 * boundaries. writeToParcel writes the seven fields through ParcelUtils in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Both methods
 * must therefore change together. The five strings use the ParcelUtils string read and write
 * calls, and the two flags use its int variants.
 */
package com.aldelin.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldelin.common.ParcelUtils;

/**
 * com.aldelin.imlib.model.CallDataParcelable
 *
 * 音视频会话参数
 *
 */
public class CallDataParcelable implements Parcelable {

    private String tokenServerURL;//发送会话请求的服务端地址

    private String sourceId;//发送请求后会话创建者的Id（当前登陆的用户）

    private String targetId;//被发起会话一方的Id

    private String convId;//会话Id

    private String appId;//应用id

    /**
     * 是否静音 , 0 or 1
     */
    private int videoMute = 0;

    /**
     * 是否为观察者 0 or 1
     */
    private int observer = 0;

    /**
     * Copies all seven values as given with no checks, so null strings and flag values other than
     * 0 or 1 are stored unchanged.
     */
    public CallDataParcelable(String tokenServerURL, String sourceId, String targetId, String convId,
                              String appId, int videoMute, int observer) {
        this.tokenServerURL = tokenServerURL;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.convId = convId;
        this.appId = appId;
        this.videoMute = videoMute;
        this.observer = observer;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then videoMute, then
     * observer. Swapping any two reads would put one field's value into another field.
     */
    public CallDataParcelable(Parcel source) {
        this.setTokenServerURL(ParcelUtils.readFromParcel(source));
        this.setSourceId(ParcelUtils.readFromParcel(source));
        this.setTargetId(ParcelUtils.readFromParcel(source));
        this.setConvId(ParcelUtils.readFromParcel(source));
        this.setAppId(ParcelUtils.readFromParcel(source));
        // The two flags are read with readIntFromParcel to match the int values written last in
        // writeToParcel.
        this.setVideoMute(ParcelUtils.readIntFromParcel(source));
        this.setObserver(ParcelUtils.readIntFromParcel(source));
    }

    public String getTokenServerURL() {
        return tokenServerURL;
    }

    public void setTokenServerURL(String tokenServerURL) {
        this.tokenServerURL = tokenServerURL;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getVideoMute() {
        return videoMute;
    }

    public void setVideoMute(int videoMute) {
        this.videoMute = videoMute;
    }

    public int getObserver() {
        return observer;
    }

    public void setObserver(int observer) {
        this.observer = observer;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor depends on; the flags argument is
        // not used.
        ParcelUtils.writeToParcel(dest, this.getTokenServerURL());
        ParcelUtils.writeToParcel(dest, this.getSourceId());
        ParcelUtils.writeToParcel(dest, this.getTargetId());
        ParcelUtils.writeToParcel(dest, this.getConvId());
        ParcelUtils.writeToParcel(dest, this.getAppId());
        ParcelUtils.writeToParcel(dest, this.getVideoMute());
        ParcelUtils.writeToParcel(dest, this.getObserver());
    }

    /**
     * The declared element type is CallDataParcelable, matching what the methods build.
     */
    public static final Creator<CallDataParcelable> CREATOR = new Creator<CallDataParcelable>() {

        @Override
        public CallDataParcelable createFromParcel(Parcel source) {
            // Android calls this to rebuild an instance from a Parcel, and it simply delegates to
            // the Parcel constructor.
            return new CallDataParcelable(source);
        }

        @Override
        public CallDataParcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new CallDataParcelable[size];
        }
    };
}

package com.aldelin.appcloud.voip.sdk.engine;

public abstract class VoipEngineEventHandler {

    /**
     * Triggers the callback after the local user joins the channel.
     *
     * @param error
     */
    public abstract void onJoinComplete(boolean error);


    /**
     * Triggered when remote user joins channel.
     *
     * @param userNum     User id of remote user who joined channel.
     */
    public abstract void onUserJoined(String userNum, VoipEngine.UserType userType, long mediaId);

    /**
     * Triggered when remote user left channel.
     *
     * @param userNum     User id of remote user who left channel.
     */
    public abstract void onUserLeft(String userNum);

    /**
     * Like every method here, abstract, so a subclass must implement all callbacks.
     */
    public abstract void updateUserTalkType(String userNum, long talkType);
    /**
     * The returned int is a texture id; the use the engine makes of it is not shown by this class.
     */
    public abstract int onTextureFrameCaptured(int width,int height, int oesTextureId);
    
    /**
     * The connection state of VOIP
     *
     * @param state
     */
    public abstract void onConnectionStateChanged(VoipEngine.ConnectionState state);
    
    /**
     * Network sent data lost rate
     *
     * @param sentLost
     */
    public abstract void onNetworkSentLost(int sentLost);

    /**
     * error reports whether leaving the channel failed, mirroring onJoinComplete.
     */
    public abstract void onLeaveComplete(boolean error);

    /**
     * Receive white board websocket connecting URL
     *
     * @param url
     */
    public abstract void onWhiteBoardURL(String url);

}

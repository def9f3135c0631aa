/*
 * Declares the call controls a client provides: speaker switching, hangup, camera switching, audio
 * and video muting, and lookup of a user's connection client, which returns null when the user is
 * not found.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

public interface AudioVideoClientOperator {
    /**
     * 切换扬声器的播放模式。
     */
    void switchSpeaker(boolean speakerEnabled);
    /**
     * 释放资源，为结束聊天操作。
     */
    void hangup();
    /**
     * 切换摄像头，执行切换前、后摄像。
     */
    void switchCamera();
    /**
     * 静音按钮操作。
     */
    void muteAudio(boolean isMuted);
    /**
     * 视频按钮操作，控制本地视频轨道的开关。
     */
    void muteVideo(boolean isMuted);

    /**
     * 返回当前用户的VoipConnectionClient
     * @param fingertipsId
     * @return 如果在会话中找到则返回，否则返回为null。
     */
    VoipConnectionClient getVoipConnection(String fingertipsId);
}

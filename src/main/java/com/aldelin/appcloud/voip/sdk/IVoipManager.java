/*
 * Declares the call SDK's operations: initialising with a context and a config, status queries,
 * joining and inviting to multi-party rooms, one-to-one audio or video invitations, two ways of
 * closing, and reading the user name.
 */
package com.aldelin.appcloud.voip.sdk;

import android.content.Context;

import java.util.List;

/**
 * The call SDK's entry points, implemented by VoipManager.
 */
public interface IVoipManager {

  void init(Context context, VoipConfig voipConfig) throws Exception;

  boolean isConnect();

  boolean isLogined();

  void connectManyPeopleRoom(String roomId, boolean hasCamera, boolean isObserver);

  /**
   * Overload of the previous method that also takes a list of users.
   */
  void connectManyPeopleRoom(String roomId, List<String> userList, boolean hasCamera, boolean isObserver);

  void inviteConnectRoom(String roomId, List<String> userIdList, boolean hasCamera, boolean isObserver);

  void inviteConnectAudio(String targetId, boolean isObserver);

  void inviteConnectVideo(String targetId, boolean isObserver);

  void close();

  void forceClose();

  String getUserName();
}

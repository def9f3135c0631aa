/*
 * Single entry point for starting and receiving voice/video calls. init stores the config, sets up
 * the engine and hardware codecs, and registers three push-message listeners. Outgoing calls and
 * room joins build an Intent for a waiting, call or web page, launch it, and send call data to the
 * peers through MessageUtil. Incoming call messages build the same kind of Intent and launch it,
 * going through BgStart when the app is in the background. Answer and invite deadlines run on a
 * main-looper Handler and end by posting a DeadlineEvent. Call and kick responses are passed on to
 * EventBus.
 */
package com.aldelin.appcloud.voip.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.listener.IMsgListener;
import com.aldelin.appcloud.voip.sdk.bgstart.api.PermissionListener;
import com.aldelin.appcloud.voip.sdk.bgstart.impl.BgStart;
import com.aldelin.appcloud.voip.sdk.codec.VideoDecoderProperty;
import com.aldelin.appcloud.voip.sdk.codec.VideoEncoderProperty;
import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.calllib.RongCallAction;
import com.aldelin.message.CallConstantExtend;
import com.aldelin.message.EventConstantExtend;
import com.aldelin.message.MessageUtil;
import com.aldelin.message.utils.DeadlineEvent;
import com.aldelin.message.utils.StringUtils;
import com.aldelin.messagecenter.api.EventConstant;
import com.aldelin.messagecenter.api.data.CallRespData;
import com.aldelin.messagecenter.api.data.CallVideoData;
import com.aldelin.voip.CallActivity;
import com.aldelin.voip.WaitingActivity;
import com.aldelin.voip.WebCallActivity;
import com.aldelin.voip.util.CodecUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance holds the config, context, handler and call-state flags, so all call paths
 * read and change the same room-creator and active-join state.
 */
public class VoipManager implements IVoipManager {

  private VoipConfig voipConfig;
  private MsgPushManager msgPushManager = MsgPushManager.getInstance();
  private Context context;
  private boolean isInited = false;
  private VoipManagerListener voipManagerListener;
  private boolean isRoomCreator = false;
  private Handler handler;
  /**
   * Decides which page getManyPeopleIntent picks: true leads to the conversation page, false to
   * the waiting page. It is set before each room intent is built.
   */
  private boolean isActiveJoinRoom = true;//主动加入房间
  /**
   * Replaced on every wakeUpAndUnlock call, so cancelWaitDeadLine can only re-enable the most
   * recently created lock.
   */
  private KeyguardManager.KeyguardLock keyguardLock;//来电时解除的屏锁，等待结束时恢复

  //等待超时后发送DeadlineEvent
  private Runnable closeWaitRunnable = new Runnable() {
    @Override
    public void run() {
      EventBus.getDefault().post(new DeadlineEvent());
    }
  };

  public Context getContext() {
    return context;
  }

  private VoipManager() {
  }

  /**
   * The holder class is initialised on the first call, which creates the instance lazily and
   * exactly once.
   */
  public static final VoipManager getInstance() {
    return VoipManagerHolder.INSTANCE;
  }

  private static class VoipManagerHolder {

    private static final VoipManager INSTANCE = new VoipManager();
  }

  /**
   * 请先调用这个方法，保证manager的全局变量被赋值
   *
   * @param context     应用上下文
   * @param voipConfig  对讲参数
   * @throws Exception 异常，初始化参数未配置
   */
  @Override
  public void init(Context context, VoipConfig voipConfig) throws Exception {
    // A second init is ignored, so the first context and config stay in use and the listeners are
    // not registered twice.
    if (isInited) {
      return;
    }

    // The throw comes before any field is set, so a caller can fix the config and call init again.
    if (!voipConfig.isReady()) {
      throw new Exception("初始化参数不全：必须设置appKey,cmpServer,snifferServer");
    }

    isInited = true;
    this.context = context;
    this.voipConfig = voipConfig;

    setDebug(voipConfig.isDebug());
    // The handler must exist before the listeners are registered, because the incoming-call
    // listener posts the deadline runnable on it.
    this.handler = new Handler(context.getMainLooper());

    VoipEngine.init(context, voipConfig.getProxyServer(), voipConfig.getProxyServer());
    initCodecHwProperties(this.voipConfig);
    onCallVideoListener();//监听音视频呼叫
    onCallResp();
    onKickResp();
  }

  public void requestStartPermission(Activity activity, PermissionListener permissionListener,
      String... permissions) {
    //请求后台弹出界面权限,请看BgStart库
    BgStart.getInstance().requestStartPermission(activity, permissionListener, permissions);
  }

  public boolean hasBgStartPermission(Context context) {
    return BgStart.getInstance().hasBgStartPermission(context);
  }

  /**
   * Reads the framework's internal activity records through reflection and returns the first one
   * whose paused flag is false. If several are unpaused, map order decides which one is returned.
   * It returns null if none is unpaused or any listed reflection step fails.
   */
  private static Activity getCurrentActivity() {
    Activity currentActivity = null;
    try {
      @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");
      Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
      Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
      activitiesField.setAccessible(true);
      Map activities = (Map) activitiesField.get(activityThread);
      for (Object activityRecord : activities.values()) {
        Class activityRecordClass = activityRecord.getClass();
        Field pausedField = activityRecordClass.getDeclaredField("paused");
        pausedField.setAccessible(true);
        if (!pausedField.getBoolean(activityRecord)) {
          Field activityField = activityRecordClass.getDeclaredField("activity");
          activityField.setAccessible(true);
          currentActivity = (Activity) activityField.get(activityRecord);
          break;
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return currentActivity;
  }

  /**
   * Gets the process Application by calling ActivityThread.currentApplication through reflection.
   * It returns null when a listed reflection exception occurs.
   */
  private Application getApplication() {
    Application application = null;
    try {
      Class atClass = Class.forName("android.app.ActivityThread");
      Method method = atClass.getMethod("currentApplication");
      application = (Application) method.invoke(null, (Object[]) null);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return application;
  }

  /**
   * A debug config sets FinLog to one level and a non-debug config sets it to another, so all
   * FinLog output in the SDK follows voipConfig.isDebug().
   */
  private void setDebug(boolean debug) {
    if (debug) {
      FinLog.setLevel(3);
    } else {
      FinLog.setLevel(8);
    }
  }

  public void setVoipManagerListener(VoipManagerListener voipManagerListener) {
    this.voipManagerListener = voipManagerListener;
  }

  /**
   * Adds each configured decoder and encoder prefix to CodecUtil's H.264 hardware lists. An empty
   * property list adds nothing.
   */
  private void initCodecHwProperties(VoipConfig voipConfig) {
    for (VideoDecoderProperty vdp : voipConfig.getDecoderProperties()) {
      CodecUtil.addH264HwDecoder(vdp.getCodecPrefix());
    }
    for (VideoEncoderProperty vep : voipConfig.getEncoderProperties()) {
      CodecUtil.addH264HwEncoder(vep.getCodecPrefix(), vep.getMinSDKVer(),
          vep.getBitrateAdjustmentType());
    }
  }

  @Override
  public boolean isConnect() {
    // False if the push manager is missing or reports no connection.
    return msgPushManager != null && msgPushManager.isConnect();
  }

  @Override
  public boolean isLogined() {
    // Being logged in is judged only by a non-empty user name on the push manager.
    return msgPushManager != null && !StringUtils.isEmpty(msgPushManager.getUserName());
  }

  /*************************************
   * 下列API已经废弃
   **************************/

  @Deprecated
  public void addVideoHwDecoder(VideoDecoderProperty vdp) {
    CodecUtil.addH264HwDecoder(vdp.getCodecPrefix());
  }

  @Deprecated
  public void removeVideoHwDecoder(VideoDecoderProperty vdp) {
    CodecUtil.removeH264HwDecoder(vdp.getCodecPrefix());
  }

  @Deprecated
  public void addVideoHwEncoder(VideoEncoderProperty vep) {
    CodecUtil.addH264HwEncoder(vep.getCodecPrefix(), vep.getMinSDKVer(), vep.getBitrateAdjustmentType());
  }

  @Deprecated
  public void removeVideoHwEncoder(VideoEncoderProperty vep) {
    CodecUtil.removeH264HwEncoder(vep.getCodecPrefix());
  }

  //监听音视频呼叫
  private void onCallVideoListener() {
    // Each EVENT_CALLVIDEO push message becomes a launched call page. Any exception inside is
    // caught and only logged, so one bad message does not stop later ones from being handled.
    msgPushManager.regListener(EventConstant.EVENT_CALLVIDEO, new IMsgListener() {
      @Override
      public void call(Object... args) {
        try {
          String json = MessageUtil.getMessage(args);
          CallVideoData callData = new Gson().fromJson(json, CallVideoData.class);
          FinLog.e("VoipManager",MessageUtil.getMessage(args));
          Intent intent;
          //多人会议房间呼叫
          if (callData.getStatus() == CallConstantExtend.STATUS_ROOM) {
            isActiveJoinRoom = false;//表明被动进入会议房间
            intent = getManyPeopleIntent();//进入房间
          } else {
            intent = getSinglePageIntent();
          }
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra(VoipConstant.EXTRA_ROOMID, callData.getConvId());
          intent.putExtra(VoipConstant.EXTRA_TARGETID, callData.getSourceId());
          intent.putExtra(VoipConstant.EXTRA_SERVER_URL, voipConfig.getTokenServerURL());
          intent.putExtra(VoipConstant.EXTRA_SEND_URL, voipConfig.getSendUrl());
          intent.putExtra(VoipConstant.EXTRA_AppKey, voipConfig.getAppKey());
          intent.putExtra(VoipConstant.EXTRA_ClientNamespace, voipConfig.getClientNameSpace());
          intent.putExtra(VoipConstant.EXTRA_OBSERVER, false);
          // The call status itself is passed as the conversation type, so the launched page can
          // tell audio, video and room calls apart.
          intent.putExtra(VoipConstant.EXTRA_conversationType, callData.getStatus());
          // EXTRA_CAMERA holds the inverse of "has camera", in the same way as
          // connectManyPeopleRoom's !hasCamera: video and room calls carry false, audio calls
          // carry true.
          if (callData.getStatus() == CallConstantExtend.STATUS_VIDEO) {
            intent.putExtra(VoipConstant.EXTRA_CAMERA, false);
          } else if (callData.getStatus() == CallConstantExtend.STATUS_AUDIO) {
            intent.putExtra(VoipConstant.EXTRA_CAMERA, true);
          } else if (callData.getStatus() == CallConstantExtend.STATUS_ROOM) {
            // The receiver of a room invite is never its creator. The flag is written before being
            // read into the extra.
            setRoomCreator(false);//视频会议被动接受人为非创建者
            isActiveJoinRoom = false;//表明被动进入会议房间
            intent.putExtra(VoipConstant.EXTRA_CAMERA, false);
            intent.putExtra(VoipConstant.EXTRA_ROOM_CREATOR, isRoomCreator());
          }

          // Stays false unless BgStart was used with a non-null current activity. In every other
          // case the page is started directly below.
          boolean bgStarted = false;
          if (isBackground()) {
            //回调给app，由其决定是否在状态栏显示通知
            FinLog.e("VoipManager","isBackground=" + isBackground());
            // The app is only told when it is in the background. It decides itself whether to show
            // a notification.
            if (voipManagerListener != null) {
              voipManagerListener.needShowNotification(callData);
            }
            //如果需要在后台弹出音视频呼叫页面，请使用BgStart库
            if (BgStart.getInstance().hasBgStartPermission(context)) {
              Activity current = getCurrentActivity();
              BgStart.getInstance().startActivity(current, intent, intent.getComponent().getClassName());
              bgStarted = current != null;
            } else {
              BgStart.getInstance().requestStartPermission(getCurrentActivity(), new PermissionListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }

                @Override
                public void cancel() {

                }
              });
            }
          }
          // Turns the screen on and disables the keyguard for every incoming call, whether the app
          // is in the foreground or not.
          wakeUpAndUnlock(context);//亮屏
          // These flags only affect the direct launch below. The BgStart path has already used the
          // intent with NEW_TASK alone.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

          if (!bgStarted) {
            context.startActivity(intent);
          }
          // Only single audio and video calls get an answer deadline. Room invites are not timed
          // here.
          if (callData.getStatus() == CallConstantExtend.STATUS_VIDEO || callData.getStatus() == CallConstantExtend.STATUS_AUDIO) {
            handler.postDelayed(closeWaitRunnable, voipConfig.getAnswerTimeout());
          }
        } catch (Exception e) {
          FinLog.e("VoipManager", "callvideo handle error: " + e);
        }
      }
    });
  }
   /**
    * Creates a new keyguard lock and disables it, then acquires and at once releases a wake lock
    * with ACQUIRE_CAUSES_WAKEUP. That only turns the screen on and does not keep it on. The
    * keyguard stays disabled until cancelWaitDeadLine re-enables it.
    */
   public void wakeUpAndUnlock(Context context) {
    //屏锁管理器
    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    keyguardLock = km.newKeyguardLock("unLock");
    //解锁
    keyguardLock.disableKeyguard();
    //获取电源管理器对象
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    //点亮屏幕
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.aldelin.appcloud.sdk.voip:bright");
    wl.acquire();
    wl.release();
  }

  //判断应用进程是否不在前台或可见状态
  private boolean isBackground() {
    ActivityManager activityManager = (ActivityManager)
        context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    boolean background = true;
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.processName.equals(context.getPackageName())) {
        FinLog.e("VoipManager", "isBackground=" + appProcess.importance);
        /*
        IMPORTANCE_FOREGROUND = 100;
        IMPORTANCE_VISIBLE = 200;
         */
        // 前台 或 可见 情况,不算后台
        background = !(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
      }
    }
    return background;
  }

  /**
   * Turns each EVENT_CALLRESP message into a CallRespData and posts it on EventBus. Parse errors
   * are swallowed, so a bad message posts nothing.
   */
  private void onCallResp() {
    msgPushManager.regListener(EventConstant.EVENT_CALLRESP, new IMsgListener() {
      @Override
      public void call(Object... args) {
        try {
          String json = MessageUtil.getMessage(args);
          CallRespData resp = new Gson().fromJson(json, CallRespData.class);
          EventBus.getDefault().post(resp);
        } catch (Exception e) {

        }
      }
    });
  }

  /**
   * Handles kick messages the same way as call responses, posting them as CallRespData.
   * Subscribers cannot tell the two apart by type alone.
   */
  private void onKickResp() {
    msgPushManager.regListener(EventConstantExtend.EVENT_KICKRESP, new IMsgListener() {
      @Override
      public void call(Object... args) {
        try {
          String json = MessageUtil.getMessage(args);
          CallRespData resp = new Gson().fromJson(json, CallRespData.class);
          EventBus.getDefault().post(resp);
        } catch (Exception e) {

        }
      }
    });
  }

  @Override
  public void connectManyPeopleRoom(String roomId, boolean hasCamera, boolean isObserver) {
    if (!isInited) {
      FinLog.e("VoipManager", "未初始化");
      return;
    }

    Intent intent = getManyPeopleIntent();
    intent.putExtra(VoipConstant.EXTRA_ROOMID, roomId);
    intent.putExtra(VoipConstant.EXTRA_SERVER_URL, voipConfig.getTokenServerURL());
    // Inverted like the incoming path: hasCamera=true puts false into EXTRA_CAMERA.
    intent.putExtra(VoipConstant.EXTRA_CAMERA, !hasCamera);
    intent.putExtra(VoipConstant.EXTRA_OBSERVER, isObserver);
    intent.putExtra(VoipConstant.EXTRA_ROOM_CREATOR, isRoomCreator());
    intent.putExtra(VoipConstant.EXTRA_SEND_URL, voipConfig.getSendUrl());
    intent.putExtra(VoipConstant.EXTRA_AppKey, voipConfig.getAppKey());
    intent.putExtra(VoipConstant.EXTRA_ClientNamespace, voipConfig.getClientNameSpace());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * 加入多人会议房间
   *
   * @param roomId        房间号
   * @param hasCamera     视频会议
   * @param isObserver    是否为观察者
   * @param activeConnect 是否主动加入房间
   */
  public void connectManyPeopleRoom(String roomId, boolean hasCamera, boolean isObserver,
      boolean activeConnect) {
    // Sets the flag before delegating, because getManyPeopleIntent reads it to choose between the
    // conversation page and the waiting page.
    isActiveJoinRoom = activeConnect;
    connectManyPeopleRoom(roomId, hasCamera, isObserver);
  }

  /**
   * 创建房间并邀请用户
   *
   * @param roomId    房间号
   * @param userList  被邀请用户的id
   * @param hasCamera 视频会议
   * @param isObserver 是否为观察者
   */
  @Override
  public void connectManyPeopleRoom(String roomId, List<String> userList, boolean hasCamera,
      boolean isObserver) {
    if (!isInited) {
      FinLog.e("VoipManager", "未初始化");
      return;
    }

    // The caller becomes the creator and joins actively, so the conversation page is chosen and
    // the page receives creator=true.
    setRoomCreator(true);//发送人为房间创建者
    isActiveJoinRoom = true;//表示主动进入视频会议房间

    Intent intent = getManyPeopleIntent();
    intent.putExtra(VoipConstant.EXTRA_ROOMID, roomId);
    intent.putExtra(VoipConstant.EXTRA_SERVER_URL, voipConfig.getTokenServerURL());
    intent.putExtra(VoipConstant.EXTRA_CAMERA, !hasCamera);
    intent.putExtra(VoipConstant.EXTRA_OBSERVER, isObserver);
    intent.putExtra(VoipConstant.EXTRA_ROOM_CREATOR, isRoomCreator());
    intent.putExtra(VoipConstant.EXTRA_SEND_URL, voipConfig.getSendUrl());
    intent.putExtra(VoipConstant.EXTRA_AppKey, voipConfig.getAppKey());
    intent.putExtra(VoipConstant.EXTRA_ClientNamespace, voipConfig.getClientNameSpace());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

    //向每个用户发送房间邀请
    for (String userId : userList) {
      MessageUtil.sendCallData(voipConfig.getClientNameSpace(), voipConfig.getAppKey(), roomId,
          userId, CallConstantExtend.STATUS_ROOM, voipConfig.getCallServerUrl());
    }
  }

  @Override
  public void inviteConnectRoom(String roomId, List<String> userIdList, boolean hasCamera, boolean isObserver) {
    for (String userId : userIdList) {
      MessageUtil.sendCallData(voipConfig.getClientNameSpace(), voipConfig.getAppKey(), roomId,
              userId, CallConstantExtend.STATUS_ROOM, voipConfig.getCallServerUrl());
    }
  }

  @Override
  public void inviteConnectAudio(String targetId, boolean isObserver) {
    inviteConnectAudio(targetId, isObserver, null);
  }

  /**
   * Needs init and a logged-in user, otherwise it logs and returns before anything is launched or
   * sent.
   */
  public void inviteConnectAudio(String targetId, boolean isObserver, String roomTitle) {
    if (!isInited) {
      FinLog.e("VoipManager", "未初始化");
      return;
    }

    if (!isLogined()) {
      FinLog.e("VoipManager", "未登录");
      return;
    }
    Intent intent = getSinglePageIntent();
    // A random UUID with its dashes removed becomes the room id. The 36-character UUID text turns
    // into 32 hex characters, shared by the local page and the callee.
    String roomId = UUID.randomUUID().toString().replaceAll("-", "");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(VoipConstant.EXTRA_ROOMID, roomId);
    intent.putExtra(VoipConstant.EXTRA_TARGETID, targetId);
    intent.putExtra(VoipConstant.EXTRA_SERVER_URL, voipConfig.getTokenServerURL());
    intent.putExtra(VoipConstant.EXTRA_SEND_URL, voipConfig.getSendUrl());
    intent.putExtra(VoipConstant.EXTRA_AppKey, voipConfig.getAppKey());
    intent.putExtra(VoipConstant.EXTRA_ClientNamespace, voipConfig.getClientNameSpace());
    intent.putExtra(VoipConstant.EXTRA_CAMERA, true);
    intent.putExtra(VoipConstant.EXTRA_OBSERVER, isObserver);

    intent.putExtra(VoipConstant.EXTRA_ROOM_TITLE, roomTitle);
    // Marks the page as an outgoing call. Incoming calls set no call action.
    intent.putExtra(VoipConstant.EXTRA_callAction, RongCallAction.ACTION_OUTGOING_CALL.getName());
    context.startActivity(intent);

    //向对方发送呼叫
    MessageUtil.sendCallData(voipConfig.getClientNameSpace(), voipConfig.getAppKey(), roomId,
        targetId, CallConstantExtend.STATUS_AUDIO, voipConfig.getCallServerUrl());
    // The invite deadline starts after the call data is sent. cancelWaitDeadLine must run once the
    // call is answered or ends, or DeadlineEvent will fire.
    handler.postDelayed(closeWaitRunnable, voipConfig.getInviteTimeout());
  }

  @Override
  public void inviteConnectVideo(String targetId, boolean isObserver) {
    inviteConnectVideo(targetId, isObserver, null);
  }

  /**
   * Same flow as inviteConnectAudio. The only differences are EXTRA_CAMERA=false and STATUS_VIDEO
   * in the call data.
   */
  public void inviteConnectVideo(String targetId, boolean isObserver, String roomTitle) {
    if (!isInited) {
      FinLog.e("VoipManager", "未初始化");
      return;
    }

    if (!isLogined()) {
      FinLog.e("VoipManager", "未登录");
      return;
    }
    Intent intent = getSinglePageIntent();
    String roomId = UUID.randomUUID().toString().replaceAll("-", "");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(VoipConstant.EXTRA_ROOMID, roomId);
    intent.putExtra(VoipConstant.EXTRA_TARGETID, targetId);
    intent.putExtra(VoipConstant.EXTRA_SERVER_URL, voipConfig.getTokenServerURL());
    intent.putExtra(VoipConstant.EXTRA_SEND_URL, voipConfig.getSendUrl());
    intent.putExtra(VoipConstant.EXTRA_AppKey, voipConfig.getAppKey());
    intent.putExtra(VoipConstant.EXTRA_ClientNamespace, voipConfig.getClientNameSpace());
    intent.putExtra(VoipConstant.EXTRA_CAMERA, false);
    intent.putExtra(VoipConstant.EXTRA_OBSERVER, isObserver);

    intent.putExtra(VoipConstant.EXTRA_ROOM_TITLE, roomTitle);

    intent.putExtra(VoipConstant.EXTRA_callAction, RongCallAction.ACTION_OUTGOING_CALL.getName());
    context.startActivity(intent);

    //向对方发送呼叫
    MessageUtil.sendCallData(voipConfig.getClientNameSpace(), voipConfig.getAppKey(), roomId,
        targetId, CallConstantExtend.STATUS_VIDEO, voipConfig.getCallServerUrl());
    handler.postDelayed(closeWaitRunnable, voipConfig.getInviteTimeout());
  }

  @Override
  public void close() {
    if (!isLogined()) {
      FinLog.e("VoipManager", "未登录");
      return;
    }
    isInited = false;
    msgPushManager.logout();
    msgPushManager.onDestroy();
  }

  @Override
  @Deprecated
  public void forceClose() {
    isInited = false;
    msgPushManager.logout();
    msgPushManager.onDestroy();
  }

  public boolean isInited() {
    return isInited;
  }

  @Override
  public String getUserName() {
    return msgPushManager.getUserName();
  }

  public VoipConfig getVoipConfig() {
    return voipConfig;
  }

  /**
   * Called only for incoming calls that arrive while the app is in the background.
   */
  public interface VoipManagerListener {

    void needShowNotification(CallVideoData data);
  }

  public boolean isRoomCreator() {
    return isRoomCreator;
  }

  public void setRoomCreator(boolean roomCreator) {
    isRoomCreator = roomCreator;
  }

  //同时支持自定义页面
  private Intent getSinglePageIntent() {
    Intent intent = new Intent();
    if (voipConfig.getCustomWaitingPage() == null) {
      intent.setClass(context, WaitingActivity.class);
    } else {
      intent.setClass(context, voipConfig.getCustomWaitingPage());
    }

    return intent;
  }

  /**
   * Active joins go to the conversation page and passive joins to the waiting page, with custom
   * pages taking priority. When H5 is enabled, WebCallActivity overrides every other choice.
   */
  private Intent getManyPeopleIntent() {
    Intent intent = new Intent();
    if (isActiveJoinRoom) { //主动拨打进入CallActivity-视频会议房间
      if (voipConfig.getCustomConversationPage() == null) {
        intent.setClass(context, CallActivity.class);
      } else {
        intent.setClass(context, voipConfig.getCustomConversationPage());
      }
    } else {
      if (voipConfig.getCustomWaitingPage() == null) {
        //被动接受进入Waiting-视频会议房间
        intent.setClass(context, WaitingActivity.class);
      } else {
        intent.setClass(context, voipConfig.getCustomWaitingPage());
      }
    }

    if (voipConfig.isUseH5()) {
      intent.setClass(context, WebCallActivity.class);
    }

    return intent;
  }

  /**
   * removeCallbacksAndMessages(null) clears every pending deadline, and any other message on this
   * handler. It then re-enables the keyguard that wakeUpAndUnlock disabled.
   */
  public void cancelWaitDeadLine() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (keyguardLock != null) {
      keyguardLock.reenableKeyguard();//恢复屏锁
    }
  }
}

/*
 * Helpers for process and service checks, and for reading the device id, which is the user name
 * held by VoipManager. isMainProcess is an instance method and caches its answer in _isMainProcess
 * on that instance. The other methods are static and keep no state.
 */
package com.aldelin.appcloud.voip.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.message.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VoipCheckUtil {
    /**
     * Null until a call finds the process list; after that it holds the cached answer.
     */
    private Boolean _isMainProcess;

    private static String getDeviceIdInCache() {
        return VoipManager.getInstance().getUserName();
    }

    public static String getDeviceId() {
        String deviceId = getDeviceIdInCache();
        // Names that StringUtils.isEmpty reports as empty come back as null, so callers need test
        // only for null.
        if (StringUtils.isEmpty(deviceId)) {
            return null;
        } else {
            return deviceId;
        }
    }

    /**
     * 全匹配服务类名，判断该服务是否正在运行。
     *
     * @param mContext  ApplicationContext
     * @param className ServiceName
     * @return boolean
     */
    public static boolean isServiceWorked(Context mContext, String className) {

        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the class name must match exactly,
        // including case.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMainProcess(Context context) {
        if (null != _isMainProcess) {
            return _isMainProcess;
        }

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            // Set true before scanning, so only a name with one of the three suffixes below caches
            // false.
            _isMainProcess = true;
            String mainProcessName = context.getPackageName();
            for (int i = 0; i < processInfos.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = processInfos.get(i);
                if (info.pid == myPid) {
                    String pkg = info.processName;
                    if (pkg != null && pkg.equalsIgnoreCase(mainProcessName)) {
                        _isMainProcess = true;
                        return true;
                    }
                    // Matching ignores case; for package "p", process "p:remote" returns false,
                    // while "p:push" or a pid not in the list falls through to true.
                    if (pkg != null && (pkg.equalsIgnoreCase(mainProcessName + ":remote")
                            || pkg.equalsIgnoreCase(mainProcessName + ":process1")
                            || pkg.equalsIgnoreCase(mainProcessName + ":process2"))) {
                        _isMainProcess = false;
                        return false;
                    }
                    return true;
                }
            }
            return true;
        } else {
            // With no process list, or no ActivityManager above, the answer is true and nothing is
            // cached, so the next call queries again.
            return true;
        }
    }
}

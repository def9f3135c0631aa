/*
 * Measures network byte counts from Android's TrafficStats and turns them into per-second speeds
 * for a caller's Handler. Byte totals come either for one app uid (received, sent, their sum) or
 * for the whole device. Each speed method keeps its own previous reading in a field and returns
 * the difference since its last call in KB, clamped and rounded. startCalculateNetSpeed resets
 * those baselines and starts a Timer that calls the three speed methods once a second and posts
 * the results to the Handler, until stopCalculateNetSpeed cancels it.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据流量监测用的工具类.
 */
@SuppressWarnings("ALL")
public class TrafficInfo {
    private static TrafficInfo instance;
    private static final String LOG_TAG = "test";
    /**
     * Returned in place of a byte count when TrafficStats cannot report one, so callers test
     * against this rather than the platform constant.
     */
    private static final int UNSUPPORTED = -1;
    private int uid;
    private Context mContext;
    private Handler mHandler;

    public TrafficInfo(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // Resolves the uid of the package that owns the given context; mContext must be assigned
        // first because getUid reads it.
        uid = getUid();
    }

    public TrafficInfo(Context context, Handler handler, int uid) {
        mContext = context;
        mHandler = handler;
        this.uid = uid;
    }

    /**
     * Only the first call's context and handler are used; later calls return that same object and
     * ignore their arguments.
     */
    public static TrafficInfo getInstant(Context context, Handler handler) {
        if (instance == null) {
            instance = new TrafficInfo(context, handler);
        }
        return instance;
    }

    public long getTrafficInfo() {
        long rcv = getRcvTraffic();
        long snd = getSndTraffic();
        // The sum is only given when both directions are reported; if either is unsupported the
        // whole result is -1.
        return (rcv != UNSUPPORTED && snd != UNSUPPORTED) ? rcv + snd : UNSUPPORTED;
    }

    public long getRcvTraffic() {
        long byteCount = TrafficStats.getUidRxBytes(uid);
        return byteCount == TrafficStats.UNSUPPORTED ? UNSUPPORTED : byteCount;

    }

    public long getSndTraffic() {
        long byteCount = TrafficStats.getUidTxBytes(uid);
        return byteCount == TrafficStats.UNSUPPORTED ? UNSUPPORTED : byteCount;
    }

    public static long getNetworkRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    public static long getNetworkTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * preRxBytes holds the device-wide sent total for getNetSendSpeed, preTxBytes the app's
     * received total for getNetRcvSpeed, and preRTxBytes the app's combined total for
     * getNetTotalSpeed; zero means no baseline yet, so a first call returns 0.
     */
    private long preRxBytes = 0;
    private long preTxBytes = 0;
    private long preRTxBytes = 0;

    public double getNetSendSpeed() {
        long curTxBytes = getNetworkTxBytes();
        if (0 == preRxBytes) {
            preRxBytes = curTxBytes;
        }
        // The delta since the previous call is in bytes; divided by 1024 it gives KB per interval,
        // which is KB/s when the timer calls it once a second.
        long diff = curTxBytes - preRxBytes;
        preRxBytes = curTxBytes;
        double endNum = diff / 1024.0;
        // Negative deltas and jumps above 10000 KB are reported as 0.
        if (endNum > 10000 || endNum < 0) {
            endNum = 0;
        }
        // Rounds half-up to one decimal: a 1638-byte delta gives 1.5996 KB, returned as 1.6.
        return BigDecimal.valueOf(endNum).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 下行网速
     */
    public double getNetRcvSpeed() {
        // Unlike getNetSendSpeed, this reads only this app's uid, not the device-wide counter.
        long curRcvBytes = getRcvTraffic();
        if (0 == preTxBytes) {
            preTxBytes = curRcvBytes;
        }
        long diff = curRcvBytes - preTxBytes;
        preTxBytes = curRcvBytes;
        double endNum = diff / 1024.0;
        if (endNum > 10000 || endNum < 0) {
            endNum = 0;
        }
        return BigDecimal.valueOf(endNum).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public double getNetTotalSpeed() {
        // If either direction is unsupported every reading is -1, so the delta and the speed are
        // 0.
        long total = getTrafficInfo();
        if (0 == preRTxBytes) {
            preRTxBytes = total;
        }
        long diffR = total - preRTxBytes;
        preRTxBytes = total;
        double endNum = diffR / 1024.0;
        if (endNum > 10000 || endNum < 0) {
            endNum = 0;
        }
        return BigDecimal.valueOf(endNum).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Filled by the timer task and sent as Message.obj; all values are KB per one-second tick.
     */
    public class NetSpeed {
        public double sendSpeed; //上行速度
        public double rcvSpeed; //下行速度
        public double totalSpeed; //总网速
    }

    private final int UPDATE_FREQUENCY = 1; //每秒更新一次
    /**
     * Starts equal to UPDATE_FREQUENCY and is set back to it after each post, so a message is
     * posted on every tick.
     */
    private int times = UPDATE_FREQUENCY;
    private Timer mTimer = null;

    public void startCalculateNetSpeed() {
        // Baselines are taken now so the first tick reports one second of traffic instead of 0 or
        // the total since boot.
        preRxBytes = getNetworkTxBytes();
        preTxBytes = getRcvTraffic();
        preRTxBytes = getTrafficInfo();
        // One NetSpeed is reused for every message, so a receiver sees its fields overwritten on
        // the next tick unless it copies them.
        final NetSpeed netSpeed = new NetSpeed();
        // Cancels any running timer so repeated starts never leave two tasks posting.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null == mTimer) {
            mTimer = new Timer();
            // Runs on the Timer's own thread after a 1000 ms delay and every 1000 ms after;
            // sendMessage hands the result to the handler's thread with what = 1.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (times == UPDATE_FREQUENCY) {
                        Message msg = new Message();
                        msg.what = 1;
                        netSpeed.sendSpeed = getNetSendSpeed();
                        netSpeed.rcvSpeed = getNetRcvSpeed();
                        netSpeed.totalSpeed = getNetTotalSpeed();
                        msg.obj = netSpeed;
                        mHandler.sendMessage(msg);
                        times = UPDATE_FREQUENCY;
                    } else {
                        times++;
                    }
                }
            }, 1000, 1000);
        }
    }

    public void stopCalculateNetSpeed() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 获得要监测的app的uid.
     */
    public int getUid() {
        // Stays -1 if the package manager does not know this package.
        int uid = -1;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

}

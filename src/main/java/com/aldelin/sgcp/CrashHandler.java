/*
 * Records uncaught exceptions to a log file and then ends the process. The singleton from
 * getInstance must receive init before any crash: init stores the Application, fixes the log file
 * name and registers the handler as the default for all threads. On a crash, uncaughtException
 * goes through handleException to saveCrashInfo2LocalFile. That method writes device details from
 * collectDeviceInfo once per file and the trace from crashInfo on every crash.
 */
package com.aldelin.sgcp;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import ch.boye.httpclientandroidlib.impl.cookie.DateUtils;

import com.aldelin.sgcp.util.CommonConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    private static CrashHandler mInstance;
    private Application mApplication;
    private String mLogFileName;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        // Lazily creates the single instance, taking the lock only while it is still null.
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null)
                    mInstance = new CrashHandler();
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
        String dateFormat = "yyyy-MM-dd-HH-mm-ss";
        String startTime = DateUtils.formatDate(new Date(), dateFormat);
        // The name is fixed once per init as crash plus a yyyy-MM-dd-HH-mm-ss timestamp plus .log,
        // so later crashes in this process append to the same file.
        mLogFileName = "crash" + startTime + ".log";
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false on every path, so the process is always killed, even after
        // the log was written.
        if (!handleException(thread, ex))
            Process.killProcess(Process.myPid());
    }

    private boolean handleException(Thread thread, Throwable ex) {
        if (ex == null)
            return false;
        ex.printStackTrace();
        //记录错误日志至本地文件
        saveCrashInfo2LocalFile(thread, ex);
        return false;
    }

    /**
     * 收集设备参数信息
     */
    private StringBuffer collectDeviceInfo() {
        Map<String, String> infos = new HashMap<>();
        PackageManager pm = mApplication.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mApplication.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // A missing versionName is stored as the text null; if the package lookup fails, the
            // three package entries are left out.
            String versionName = pi.versionName == null ? "null" : pi.versionName;
            String versionCode = pi.versionCode + "";
            infos.put("packageName", mApplication.getPackageName());
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);
        }
        // Each field declared on android.os.Build is read statically through get(null) and stored
        // under its name with its string value.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                infos.put(field.getName(), field.get(null).toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The map is a HashMap, so the key=value lines come out in no fixed order.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("\n");
        }
        return sb;
    }

    private StringBuffer crashInfo(Thread thread, Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        String dateFormat = "yyyy-MM-dd-HH-mm-ss";
        String currentTime = DateUtils.formatDate(new Date(), dateFormat);
        long threadId = thread.getId();
        long timeMillis = System.currentTimeMillis();
        // The header holds the formatted time, a colon and the epoch milliseconds, followed by a
        // line naming the thread and its id.
        sb.append(currentTime)
                .append(":")
                .append(timeMillis)
                .append("\n");
        sb.append("unCaughtException happened at thread:")
                .append(thread.getName())
                .append(", thread id :")
                .append(threadId)
                .append("\n");

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        return sb;
    }

    private String saveCrashInfo2LocalFile(Thread thread, Throwable throwable) {
        StringBuilder sb = null;
        // With external storage mounted, logs go to CommonConstant.LOGS_PATH; otherwise they go to
        // a logs folder inside the app's internal files directory.
        File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(CommonConstant.LOGS_PATH)
                : new File(mApplication.getFilesDir() + File.separator + "logs");
        OutputStream out = null;
        if (!path.exists() && !path.isDirectory())
            path.mkdirs();
        File logFile = new File(path, mLogFileName);
        // Existence is checked before the stream opens, because opening it creates the file; this
        // keeps device info to the first crash written to each file.
        boolean isNewLogFile = !logFile.exists();

        String deviceInfo = null;
        String crashInfo = null;
        try {
            // Append mode lets later crashes add to the file instead of overwriting it.
            out = new BufferedOutputStream(new FileOutputStream(logFile, true));
            StringBuffer buffer = collectDeviceInfo();
            deviceInfo = buffer.toString();
            if (isNewLogFile)
                out.write(deviceInfo.getBytes());
            buffer = crashInfo(thread, throwable);
            crashInfo = buffer.toString();
            Log.e(TAG, crashInfo);
            out.write(crashInfo.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The stream is closed even if a write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // If writing failed before either string was set, that part is appended as the text null;
        // handleException ignores this return value.
        sb = new StringBuilder();
        sb.append(deviceInfo)
                .append("\n")
                .append(crashInfo);
        return sb.toString();
    }

}

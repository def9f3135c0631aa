/*
 * Sends tagged messages to Android logcat at five levels and, when file saving is on, also appends
 * each one to a text file under SAVE_DIR. Each level method follows the same path: it checks
 * LOG_ON, puts COMMON_TAG in place of a null tag, calls the matching Log method, then passes the
 * message to writeLogWithTag. writeLogWithTag adds a time stamp and the tag, and writes the line
 * only when SAVE_LOG is set. All switches are static, so one call such as closeLog affects every
 * caller in the process.
 */
package com.aldelin.lib.util;

import android.util.Log;

import com.aldelin.lib.util.constant.BaseConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 *  描述：日志工具类，同时可根据开关打开或关闭日志输出到本地
 */
public class TQLog {
    private static final String COMMON_TAG = "TQ_COMMON_TAG";
    /**
     * When true, every level method logs under COMMON_TAG whatever tag it is given.
     */
    private static boolean USER_COMMON_TAG = false;

    public static final String SAVE_DIR = BaseConstant.SDCARD_PATH;
    /**
     * Off by default; while false, writeLogWithTag returns at once and messages reach logcat only.
     */
    private static boolean SAVE_LOG = false;
    /**
     * Gates both outputs: while false, a level method writes nothing to logcat and nothing to the
     * file.
     */
    private static boolean LOG_ON = true;

    public static void setLogOn(boolean logOn) {
        LOG_ON = logOn;
    }

    public static boolean isLogEnable() {
        return LOG_ON;
    }

    public static void openLog() {
        LOG_ON = true;
    }

    public static void saveLog(boolean save) {
        SAVE_LOG = save;
    }

    public static void closeLog() {
        LOG_ON = false;
    }

    /**
     * Same steps as the other four level methods: nothing happens while LOG_ON is false, a null
     * tag becomes COMMON_TAG, and the final tag is used for both logcat and the file line.
     */
    public static void v(String tag, String msg) {
        if (LOG_ON) {
            if (null == tag || USER_COMMON_TAG) {
                tag = COMMON_TAG;
            }

            Log.v(tag, msg);
            TQLog.writeLogWithTag(msg, tag);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ON) {
            if (null == tag || USER_COMMON_TAG) {
                tag = COMMON_TAG;
            }

            Log.e(tag, msg);
            TQLog.writeLogWithTag(msg, tag);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ON) {
            if (null == tag || USER_COMMON_TAG) {
                tag = COMMON_TAG;
            }

            Log.d(tag, msg);

            TQLog.writeLogWithTag(msg, tag);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ON) {
            if (null == tag || USER_COMMON_TAG) {
                tag = COMMON_TAG;
            }

            Log.i(tag, msg);
            TQLog.writeLogWithTag(msg, tag);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ON) {
            if (null == tag || USER_COMMON_TAG) {
                tag = COMMON_TAG;
            }

            Log.w(tag, msg);
            TQLog.writeLogWithTag(msg, tag);
        }
    }

    /**
     * Describe your exception when debugging
     *
     * @param tag The log tag
     * @param e   The exception to describe
     */
    public static void printExceptions(String tag, Exception e) {
        // A null exception is logged as an error line and not dereferenced.
        if (null == e) {
            e(tag, "Caught expection but is null");
            return;
        }

        StackTraceElement[] elements = e.getStackTrace();
        // Index 1 is the caller of the frame where the exception was thrown; its class, line and
        // method go into the message.
        StackTraceElement element = elements[1];
        e(
                tag, "Exception Found!: " +
                        element.getClassName() + " ---------->OnLine: " + element.getLineNumber() + " " + element.getMethodName() + ": "
                        + e.getLocalizedMessage());
    }

    /**
     * Write to sdcard with tag
     *
     * @param msg The log to write to file
     * @param tag The log tag
     */
    private static void writeLogWithTag(String msg, String tag) {
        if (SAVE_LOG) {
            // The file line has the form "<time> tag: <tag> ---> <msg>". Every level writes to the
            // same testlog.data file, in UTF-8, through writeLogZH.
            String logMsg = DateUtils.getFormatDateTime();
            logMsg += " tag: " + tag;
            logMsg += " ---> " + msg;
            writeLogZH(SAVE_DIR + "/" + "testlog" + ".data", logMsg);
        }
    }

    /**
     * Write to sdcard
     *
     * @param fullName The file full name
     * @param log      Log to write
     */
    public static void writeLog(String fullName, String log) {
        // A null file name or a null log is ignored without writing anything.
        if (null == log || null == fullName) {
            return;
        }

        String finalLog = log + "\n";
        try {
            File f = new File(fullName);
            if (!f.exists()) {
                // If the parent directory is missing, createNewFile throws IOException, which the
                // catch below prints.
                f.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(fullName, "rw");
            try {
                // Seeking to the current length turns the write into an append. writeBytes keeps
                // only the low eight bits of each char, so this path suits ASCII text; writeLogZH
                // writes UTF-8.
                raf.seek(raf.length());
                raf.writeBytes(finalLog);
            } finally {
                // In a finally block, so the file is closed even when seek or writeBytes throws.
                raf.close();
            }
        } catch (IOException e) {
            // I/O failures are only printed and never reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Write the any zh encode log to sd file
     *
     * @param fileName The file name to write
     * @param log      The log to write to file
     */
    public static void writeLogZH(String fileName, String log) {
        if (null == log || null == fileName) {
            return;
        }

        String finalLog = log + "\n";
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                f.createNewFile();
            }

            // The second FileOutputStream argument, true, opens the file in append mode. The UTF-8
            // encoder keeps Chinese text intact.
            OutputStreamWriter writer = new OutputStreamWriter(
                    new FileOutputStream(
                            f, true), "UTF-8");
            BufferedWriter out = new BufferedWriter(writer);
            try {
                out.write(finalLog);
            } finally {
                // Closing the BufferedWriter flushes it and closes the streams beneath it; without
                // this the line could stay in the buffer.
                out.close();
            }
        } catch (Exception e) {
            // Any exception, not just IOException, is printed and swallowed.
            e.printStackTrace();
        }
    }

}

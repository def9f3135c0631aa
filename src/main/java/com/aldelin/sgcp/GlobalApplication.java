/*
 * Application subclass that exposes itself through a static getter, runs start-up set-up of the
 * crash handler, the util library and the global constants, and caches the display density.
 * writeErrorLogs appends one timestamped line per call to a file for the current day, and
 * fomatCrashInfo turns a throwable into its printed stack trace.
 */
package com.aldelin.sgcp;

import android.app.Application;
import android.os.Environment;

import com.aldelin.appcloud.lib.common.config.GlobalConstant;
import com.aldelin.lib.util.UtilLibrary;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.CommonVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用入口: 持有全局实例, 初始化崩溃日志与工具库, 记录错误日志
 */
public class GlobalApplication extends Application {
	private static GlobalApplication instance;

	public GlobalApplication() {
		// Set in the constructor, so getInstance works as soon as the framework creates the
		// application, before onCreate.
		instance = this;
	}

	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		UtilLibrary.init(this, false);
		GlobalConstant.init(GlobalConstant.ROOT_PROJECT, true, GlobalConstant.MAXIMUM_BITMAP_SIZE);
		CommonVariable.DENSITY = getResources().getDisplayMetrics().density;
	}

	/**
	 * 错误日志追加到日志目录下当天的文件中, 与崩溃日志同一目录
	 */
	public void writeErrorLogs(String log) {
		// External storage is used only while it is mounted; otherwise the log goes under the
		// app's private files directory.
		File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(CommonConstant.LOGS_PATH)
				: new File(getFilesDir(), "logs");
		if (!path.exists())
			path.mkdirs();
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			// The second argument opens the file in append mode, so each call adds one "HH:mm:ss
			// message" line to that day's "error" + yyyy-MM-dd + ".log".
			writer = new FileWriter(new File(path, "error" + day + ".log"), true);
			writer.write(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()) + " " + log + "\n");
		} catch (IOException e) {
			// Write failures are printed and swallowed; the caller never sees them.
			e.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public String fomatCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}

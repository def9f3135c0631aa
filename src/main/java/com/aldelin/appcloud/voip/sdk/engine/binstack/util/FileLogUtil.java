/*
 * Appends timestamped entries to a per-day file, TqVoip/Log/yyyy-MM-dd.log, under external
 * storage. write does nothing until setEnableFileLog(true) is called. delete removes only today's
 * file.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogUtil {
	
	private static boolean EnableFileLog = false;
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory()
			.toString() + File.separator;
	private final static String DATEFORMAT = "yyyy-MM-dd";
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter for the file-name
	 * date.
	 */
	private static ThreadLocal<SimpleDateFormat> threaddate = new ThreadLocal<SimpleDateFormat>()
	{
		@Override
		protected synchronized SimpleDateFormat initialValue()
		{
			return new SimpleDateFormat(DATEFORMAT);
		}
	};

	public static void setEnableFileLog(boolean is)
	{
		EnableFileLog = is;
	}
	
	private static String getDateString()
	{
		return threaddate.get().format(new Date(System.currentTimeMillis()));
	}
	
	public static String data_Format(long datatime) {
		final String DateFormat = "yyyy-MM-dd HH:mm:ss";
		// A new formatter on each call keeps this method usable from any thread without a
		// ThreadLocal.
		SimpleDateFormat currentTimeFormat = new SimpleDateFormat(DateFormat);
		Date dstdata = new Date(datatime);
		return currentTimeFormat.format(dstdata);
	}
	
	public static void delete() {
		String locallogPath = PATH + "TqVoip" + File.separator + "Log"
				+ File.separator + getDateString() + ".log";
		File localLogFile = new File(locallogPath);
		// Creates the log directory even when it is only deleting a file.
		localLogFile.getParentFile().mkdirs();
		if (localLogFile.exists()) {
			localLogFile.delete();
		}
	}
	
	public static void write(String content)
	{
		if (!EnableFileLog)
		{
			return ;
		}

		FileWriter writer = null;
		try {

			// Each entry starts on a new line as [yyyy-MM-dd HH:mm:ss][content].
			StringBuffer writebuf = new StringBuffer();
			writebuf.append("\n");
			writebuf.append("[");
			writebuf.append(data_Format(System.currentTimeMillis()));
			writebuf.append("]");
			writebuf.append("[");
			writebuf.append(content);
			writebuf.append("]");
			String locallogPath = PATH + "TqVoip"
					+ File.separator + "Log"+File.separator + getDateString()+ ".log";
			
			File localLogFile = new File(locallogPath);
			localLogFile.getParentFile().mkdirs();
			
			if (!localLogFile.exists())
			{
				localLogFile.createNewFile();
			}
            // The true flag opens in append mode, so entries accumulate across calls on the same
            // day.
            writer = new FileWriter(localLogFile,true);
            writer.append(writebuf);
            writer.flush();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			if (writer != null)
			{
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	 
		
	}

}

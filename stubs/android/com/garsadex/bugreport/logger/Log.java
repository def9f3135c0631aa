/*
 * Stand-in for the Garsadex SSL-VPN SDK's logger com.garsadex.bugreport.logger.Log (SDK not served
 * by any registry). Writes to android.util.Log and keeps the last lines for packLogs. The SDK's
 * log upload goes to the SDK maker's server, which has no stand-in here.
 */
package com.garsadex.bugreport.logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Log {
  private static final int KEPT_LINES = 2000;
  private static final Deque<String> LINES = new ArrayDeque<>();

  public static void info(String tag, String msg, Object... args) {
    write(android.util.Log.INFO, tag, format(msg, args));
  }

  public static void info(String tag, String msg, Throwable t) {
    write(android.util.Log.INFO, tag, format(msg, t) + '\n' + getExceptionContent(t));
  }

  public static void warn(String tag, String msg, Object... args) {
    write(android.util.Log.WARN, tag, format(msg, args));
  }

  public static void warn(String tag, String msg, Throwable t) {
    write(android.util.Log.WARN, tag, format(msg, t) + '\n' + getExceptionContent(t));
  }

  public static void error(String tag, String msg, Object... args) {
    write(android.util.Log.ERROR, tag, format(msg, args));
  }

  public static void error(String tag, String msg, Throwable t) {
    write(android.util.Log.ERROR, tag, format(msg, t) + '\n' + getExceptionContent(t));
  }

  public static void debug(String tag, String msg, Object... args) {
    write(android.util.Log.DEBUG, tag, format(msg, args));
  }

  public static void debug(String tag, String msg, Throwable t) {
    write(android.util.Log.DEBUG, tag, format(msg, t) + '\n' + getExceptionContent(t));
  }

  public static String getExceptionContent(Throwable t) {
    if (t == null) {
      return "";
    }
    StringWriter out = new StringWriter();
    t.printStackTrace(new PrintWriter(out));
    return out.toString();
  }

  public static String getTimestamp() {
    return new SimpleDateFormat(" [yyyy-MM-dd HH:mm:ss.SSS]", Locale.US).format(new Date());
  }

  /** Writes the kept log lines as a zip file at path and returns path. */
  public static String packLogs(String path) throws Exception {
    StringBuilder text = new StringBuilder();
    synchronized (LINES) {
      for (String line : LINES) {
        text.append(line).append('\n');
      }
    }
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path));
    try {
      zip.putNextEntry(new ZipEntry("garsadex.log"));
      zip.write(text.toString().getBytes(Charset.forName("utf-8")));
      zip.closeEntry();
    } finally {
      zip.close();
    }
    return path;
  }

  /** The SDK maker's log server has no stand-in, so an upload always fails. */
  public static String uploadLogsToGarsadex(String password) throws Exception {
    throw new IOException("log upload server is not available");
  }

  private static String format(String msg, Object... args) {
    if (msg == null || args == null || args.length == 0) {
      return String.valueOf(msg);
    }
    return String.format(Locale.US, msg, args);
  }

  private static void write(int priority, String tag, String msg) {
    android.util.Log.println(priority, tag, msg);
    synchronized (LINES) {
      LINES.addLast(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
          + ' ' + tag + ": " + msg);
      if (LINES.size() > KEPT_LINES) {
        LINES.removeFirst();
      }
    }
  }
}

/*
 * Keeps the given context in a static field, which getContext returns and which stays null until
 * init runs, and passes that context on to three helpers.
 */
package com.aldelin.lib.util;

import android.content.Context;

public class UtilLibrary {

  private static Context mContext;

  public static void init(Context context, boolean flag) {
    mContext = context;
    //初始化后即成为utilLib中其他工具类的静态host
    TQPathUtils.init(context, flag);
    TQWindowsUtils.init(context);
    ActivityUtils.initHost(context);
  }

  public static Context getContext(){
    return mContext;
  }
}

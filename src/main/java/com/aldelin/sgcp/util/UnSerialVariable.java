package com.aldelin.sgcp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * 不能序列化的公共变量(不随CommonVariable保存到Bundle)
 */
public class UnSerialVariable {

	/**
	 * Handler of the main thread; worker threads post their results and tips through it.
	 */
	public static Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Breadcrumb of the org levels chosen in the left drawer; created by its first user.
	 */
	public static LinearLayout ORGLINEARLAYOUT;

	/**
	 * Breadcrumb of the org levels chosen in the linkage org dialog (SelectOrgDialog).
	 */
	public static LinearLayout LINKAGE_ORGLINEARLAYOUT;
}

/*
 * Converts dp to whole pixels by screen density, rounding half up: 3 dp at density 1.5 gives
 * (int)(4.5 + 0.5) = 5.
 */
package com.aldelin.sgcp.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}

/*
 * Holds connection settings resolved once, when the class is first initialised. Host and port come
 * from the LoginActivity shared preferences and fall back to string resources when unset; the
 * timeouts and page size come from string resources.
 */
package com.aldelin.sgcp.util.http;

import android.content.Context;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Utils;

public class HttpConfing {
    /**
     * An empty stored host counts as unset and selects R.string.host.
     */
    public static String HOST= ""
            .equals(GlobalApplication.getInstance().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("host", ""))?GlobalApplication.getInstance().getString(R.string.host):
            GlobalApplication.getInstance().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("host", "");

    /**
     * A stored port of 0 counts as unset; any other value is turned into its decimal text.
     */
    public static String PORT= (0==GlobalApplication.getInstance().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getInt("port", 0))?GlobalApplication.getInstance().getString(R.string.port):
            GlobalApplication.getInstance().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getInt("port", 0)+"";

    /**
     * Parsed with Integer.valueOf, so a non-numeric resource throws during class initialisation.
     */
    public final static int CONNECT_TIME_OUT = Integer
            .valueOf(Utils
                    .getString(com.aldelin.sgcp.R.string.conncetion_time_out));

    public final static int SO_TIME_OUT = Integer.valueOf(Utils
            .getString(com.aldelin.sgcp.R.string.so_time_out));

    public static String rowsInPage = Utils
            .getString(com.aldelin.sgcp.R.string.rows_in_page);
}

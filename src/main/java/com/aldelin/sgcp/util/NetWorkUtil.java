/*
 * Checks, without blocking the caller, whether the server set in string resources answers over
 * HTTP. checkVpn connects to that host and port through ThreadUtils.executeOnSub, then hands one
 * boolean to the listener through ThreadUtils.executeOnMain.
 */
package com.aldelin.sgcp.util;

import android.util.Log;

import com.aldelin.sgcp.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络检测工具
 * 
 * 
 */
public class NetWorkUtil {
	/**
	 * 异步检查VPN是否可用
	 * 
	 * @param checkVpnListener
	 */
	public static void checkVpn(final CheckVpnListener checkVpnListener) {
		ThreadUtils.executeOnSub(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					String host = Utils.getString(R.string.host);
					String port = Utils.getString(R.string.port);
					String checkUrl = String.format("http://%s:%s",host,port);
					Log.e("checkVpnNetWork", "checkUrl:" + checkUrl);
					URL url = new URL(checkUrl);
					con = (HttpURLConnection) url
							.openConnection();
					con.setUseCaches(false);
					con.setInstanceFollowRedirects(true);
					// Both timeouts are 1500 ms, so an unreachable or silent host fails quickly.
					con.setConnectTimeout(1500);
					con.setReadTimeout(1500);
					con.connect();
					final int responseCode = con.getResponseCode();
					Log.e("checkVpnNetWork", "check responseCode:" + responseCode);
					ThreadUtils.executeOnMain(new Runnable() {
						@Override
						public void run() {
							// Any status from 100 to 399 counts as reachable: 302 gives true,
							// while 404 or 500 gives false.
							checkVpnListener.onCheckResult(responseCode >=100&&responseCode<400);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// Timeouts and refused connections arrive here as IOException and report
					// false.
					ThreadUtils.executeOnMain(new Runnable() {

						@Override
						public void run() {
							checkVpnListener.onCheckResult(false);
						}
					});
					Log.e("checkVpnNetWork", "check produce Exception...");
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		});
	}

	public interface CheckVpnListener {
		public void onCheckResult(boolean isAvailbale);
	}

}

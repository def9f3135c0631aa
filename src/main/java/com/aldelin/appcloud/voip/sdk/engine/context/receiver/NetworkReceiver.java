/*
 * Debounces connectivity broadcasts into two delayed checks on one lazily created static Handler.
 * One check runs 1 second after the last broadcast and, once the first available-network result
 * has been skipped, has the signal manager rejoin the channel if a call is in progress. The other
 * runs 30 seconds after the last broadcast and asks the sniffer manager to reconnect its server.
 * The runnables and flag are static, so all receiver instances share the same pending checks and
 * state.
 */
package com.aldelin.appcloud.voip.sdk.engine.context.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalSnifferManager;

public class NetworkReceiver extends BroadcastReceiver {

	/**
	 * Process-wide flag, never set back to true, so only the very first available-network result
	 * seen by networkRunnable is skipped without a rejoin.
	 */
	private static boolean isFirst = true;
	private static Handler handler = null;

	@Override
	public void onReceive(Context context, Intent intent)
    {
		if(handler == null){
			handler= new Handler();
		}
		// Removing before posting collapses a burst of broadcasts into one run, timed from the
		// last broadcast.
		handler.removeCallbacks(networkRunnable);
	    handler.postDelayed(networkRunnable,1000);
	    
		handler.removeCallbacks(network2Runnable);
	    handler.postDelayed(network2Runnable,30000);
        
	}
	public static Runnable network2Runnable = new Runnable()
	{
		public void run()
		{
			try
			{
				ConnectivityManager connMgr = (ConnectivityManager) VoipContext.getInstance().appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo localNetworkInfo = connMgr.getActiveNetworkInfo();
				NetworkInfo networkInfo1 = connMgr.getNetworkInfo(1);
				NetworkInfo networkInfo0 = connMgr.getNetworkInfo(0);
				// False only when type 0 is connected, type 1 is not, and there is no available
				// active network; any other state tries the sniffer connection.
				if (((networkInfo1 != null) && (networkInfo1.getState() == NetworkInfo.State.CONNECTED))
						|| (networkInfo0 == null) || (networkInfo0.getState() != NetworkInfo.State.CONNECTED)
						|| ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())))
				{
					SignalSnifferManager mgr = VoipContext.getInstance().getSnifferManager();
					if(mgr != null){
						mgr.doConnectSnifferServer();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			

		}
	};
	

	public static Runnable networkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) VoipContext.getInstance().appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo localNetworkInfo = connMgr.getActiveNetworkInfo();
                NetworkInfo networkInfo1 = connMgr.getNetworkInfo(1);
                NetworkInfo networkInfo0 = connMgr.getNetworkInfo(0);
                // True when either type 1 or type 0 reports CONNECTED; this alone can trigger a
                // rejoin even if the client does not ask for a reconnect.
                boolean isNetWork = true;
                if ((networkInfo1 != null) && (networkInfo1.getState() == NetworkInfo.State.CONNECTED)){
                	isNetWork = true;
                }
                else if ((networkInfo0 != null) && (networkInfo0.getState() == NetworkInfo.State.CONNECTED)) {
                	isNetWork = true;
                }
                else {
                	isNetWork = false;
                }
                BinClient mBinClient = VoipContext.getInstance().getSignalManager().binClient;
                // With no available active network, nothing happens and isFirst is left unchanged.
                if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
                    //NetWork Available
                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                    	// The rejoin needs a bin client, a non-null signal manager and audio-video
                    	// client, and a call in progress; otherwise only the debug line below is
                    	// logged.
                    	if((mBinClient != null) && (mBinClient.needReconnect() || isNetWork)){
							FinLog.e("网络重新可用！！！！！");
							if(VoipContext.getInstance().getSignalManager() != null){
								if(VoipContext.getInstance().getAudioVideoClient() != null){
									if(VoipContext.getInstance().getAudioVideoClient().isInCall()){
										VoipContext.getInstance().getSignalManager().reJoinChannel();
									}
								}
							}
						}
                        FinLog.d("Net work Reveived......Available");
                    }
                   
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

/*
 * Wraps one LocalBroadcastManager so that SDK events travel as Intents inside the process.
 * sendBroadcast packs the result code, and a Bundle when one is given, into extras. getReceiver
 * unpacks the same extras for a DataBroadcasterListener, so both sides depend on the two private
 * key names.
 */
package com.aldelin.appcloud.voip.sdk.engine.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts of SDK events: an action (Broadcast.Event), a result code
 * (Broadcast.TYPE) and an optional Bundle. Sent from any thread, received on the main thread.
 */
public class DataBroadcast extends Broadcast {

    private static final String EXTRA_RESULT = "result";
    private static final String EXTRA_BUNDLE = "bundle";

    private final LocalBroadcastManager manager;

    public interface DataBroadcasterListener {
        void onReceive(String intentAction, int intentResult, Bundle bundleResult);
    }

    public DataBroadcast(Context context) {
        // Uses the application context when there is one, falling back to the given context only
        // when getApplicationContext returns null.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing result extra reads as TYPE.TYPE_OPERATION_DEFAULT. The bundle is null
                // when the sender passed none.
                listener.onReceive(intent.getAction(),
                        intent.getIntExtra(EXTRA_RESULT, TYPE.TYPE_OPERATION_DEFAULT),
                        intent.getBundleExtra(EXTRA_BUNDLE));
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void sendBroadcast(String action, int result) {
        sendBroadcast(action, result, null);
    }

    public void sendBroadcast(String action, int result, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_RESULT, result);
        // A null bundle is left out, which is why the receiving side can see null.
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        // Returns before any receiver has run.
        manager.sendBroadcast(intent);
    }
}

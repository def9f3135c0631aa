package com.aldelin.appcloud.voip.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Like android.os.AsyncTask, but usable from any thread: doInBackground runs on a new worker
 * thread and onPostExecute is then posted to the main thread with its result.
 */
public abstract class VoipAsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final VoipAsyncTask<Params, Progress, Result> execute(final Params... params) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, "VoipAsyncTask");
        worker.setDaemon(true);
        worker.start();
        return this;
    }
}

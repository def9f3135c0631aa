/*
 * Provides one shared HTTP client backed by a connection pool, and runs requests on reusable
 * worker threads, optionally behind a progress dialog. A request goes from execRequest or
 * execRequestShowProgress into mSenders and onto an idle CThreadPool thread. When it finishes, the
 * thread returns itself to the idle pool and, if that request owns the dialog, posts mRunnable to
 * close it. The dialog, its context and its owning request are static and shared by all callers,
 * so getDialogInstance must set the context before execRequestShowProgress, and only one dialog
 * shows at a time.
 */
package com.aldelin.sgcp.util.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.client.params.CookiePolicy;
import ch.boye.httpclientandroidlib.client.params.HttpClientParams;
import ch.boye.httpclientandroidlib.conn.routing.HttpRoute;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreConnectionPNames;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.Vector;

public class HttpFactory {

    public static final String SCHEME = "http";

    /**
     * Created eagerly at class load, which reads HttpConfing and so fixes the host and port the
     * first pool is configured with.
     */
    private static HttpFactory mHttpFactory = new HttpFactory();

    /**
     * Posted to the main handler after the request that owns the progress dialog finishes so the
     * dialog is closed on the UI thread.
     */
    private static Runnable mRunnable = new Runnable() {

        public void run() {
            dismissDialog();
        }
    };

    private DefaultHttpClient mClient = null;

    /**
     * Every submitted sender is kept until close() cancels and clears them.
     */
    private ArrayList<HttpSender> mSenders = new ArrayList<HttpSender>();

    /**
     * Static, so constructing a new instance or refreshing shuts down the pool the previous client
     * was built on.
     */
    private static PoolingClientConnectionManager mMutliConnManager;

    private HttpFactory() {
        initPoolManager();
        mClient = new DefaultHttpClient(mMutliConnManager, getHttpParams());
    }

    /**
     * getInstance
     * 
     * @return HttpFactory
     */
    public static HttpFactory getInstance() {
        return mHttpFactory;
    }

    public static final int INVALID_TAG = -100;

    private static Context mContext;

    private static Dialog mProgressDialog;

    /**
     * Request that owns the current dialog. It is written on the calling thread in buildDialog and
     * read by a worker thread when a request ends, hence volatile.
     */
    private static volatile Runnable mDialogRunner;

    /**
     * 在显示dialog时，使用此方法获取HttpFactory的实例
     * @param context
     * @return
     */
    public static HttpFactory getDialogInstance(Context context) {
        mContext = context;
        return mHttpFactory;
    }

    /**
     * Replaces the shared instance; its constructor shuts down the pool that earlier clients were
     * built on.
     */
    public static HttpFactory getNewInstance() {
        mHttpFactory = new HttpFactory();
        return mHttpFactory;
    }

    /**
     * getHttpClient
     * 
     * @return DefaultHttpClient
     */
    public DefaultHttpClient getHttpClient() {
        return mClient;
    }

    private void initPoolManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme(SCHEME, Integer.valueOf(HttpConfing.PORT), PlainSocketFactory
                .getSocketFactory()));
        if (mMutliConnManager != null) {
            mMutliConnManager.shutdown();
        }
        mMutliConnManager = new PoolingClientConnectionManager();
        // Allows up to 100 connections overall, 50 per route by default, and 20 for the configured
        // HOST:PORT route.
        mMutliConnManager.setMaxTotal(100);
        mMutliConnManager.setDefaultMaxPerRoute(50);
        HttpHost localhost = new HttpHost(HttpConfing.HOST, Integer.valueOf(HttpConfing.PORT));
        mMutliConnManager.setMaxPerRoute(new HttpRoute(localhost), 20);
    }

    /**
     * Rebuilds the pool and client from the current HttpConfing values, for example after the host
     * or port fields are reassigned.
     */
    public void refreshHttpClicent() {
        initPoolManager();
        mClient = new DefaultHttpClient(mMutliConnManager, getHttpParams());
    }

    public void execRequest(HttpSender sender) {
        mSenders.add(sender);
        CThreadPool.getThread().setRunner(sender);
    }

    /**
     * If buildDialog fails because no context was set or a dialog is already showing, no new
     * dialog is built, but the request still runs.
     */
    public void execRequestShowProgress(final HttpSender sender) {
        buildDialog(sender);
        showDialog();
        mSenders.add(sender);
        CThreadPool.getThread().setRunner(sender);
    }

    private boolean buildDialog(final HttpSender sender) {
        if (mContext == null) {
            Debug.Log("You must call getDialogInstance() before execRequestShowProgress()");
            return false;
        }
        // A showing dialog stays owned by its earlier request, which closes it when that request
        // ends.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Debug.Log("Progress is showing, operation cancel");
            return false;
        }
        mProgressDialog = Utils.showProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Any dismissal cancels the request, including the dismissal posted after the request
        // completes.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sender.cancel();
            }
        });
        // Recorded so that the worker running this sender knows to post the dismissal.
        mDialogRunner = sender;
        return true;
    }

    private void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            try {
                Debug.Log("Dialog Show");
                mProgressDialog.show();
            } catch (Exception e) {
                Debug.Log(e);
                mProgressDialog = null;
            }
        }
    }

    private static void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Debug.Log(e);
            }
            // Cleared even if dismiss() threw, so the next buildDialog is not blocked by a stale
            // reference.
            mProgressDialog = null;
        }
    }

    /**
     * close
     */
    public void close() {
        for (HttpSender sender : mSenders) {
            sender.cancel();
        }
        mSenders.clear();
    }

    private HttpParams getHttpParams() {
        HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HttpConfing.CONNECT_TIME_OUT);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, HttpConfing.SO_TIME_OUT);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
        return params;
    }

    /**
     * 连接线程
     */

    public static class CThreadPool extends Thread {

        /**
         * Idle worker threads, shared by all instances and guarded by getThread's class lock and
         * Vector's own locking.
         */
        private static Vector<CThreadPool> m_pThreadPool = new Vector<CThreadPool>();

        private Runnable m_pRunner = null;

        /**
         * CThreadPool
         */
        public CThreadPool() {
            // The thread starts itself, so run() may begin before or after setRunner is called.
            start();
        }

        /**
         * Takes the oldest idle thread, or creates and starts a new one when none is idle. The
         * number of threads therefore grows to the largest number of requests running at once.
         */
        public static synchronized CThreadPool getThread() {
            if (m_pThreadPool.size() == 0) {
                return new CThreadPool();
            } else {
                CThreadPool pThread = m_pThreadPool.elementAt(0);
                m_pThreadPool.removeElementAt(0);
                return pThread;
            }
        }

        @Override
        public synchronized void run() {
            while (true) {
                // Checking before waiting covers a runner set before this thread first reached the
                // loop. The second check skips a wakeup that found no runner.
                if (m_pRunner == null) {
                    try {
                        this.wait();
                    } catch (Exception exception) {
                    }
                }
                if (m_pRunner != null) {
                    try {
                        // The monitor stays held while the task runs, so setRunner on a busy
                        // thread would block until the task finishes.
                        m_pRunner.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ownership is read before the runner is cleared. The thread is then
                        // re-queued as idle and, if it ran the dialog's request, the dismissal is
                        // posted to HANDLER.
                        boolean ownsDialog = m_pRunner == mDialogRunner;
                        m_pRunner = null;
                        m_pThreadPool.addElement(this);
                        if (ownsDialog) {
                            UnSerialVariable.HANDLER.post(mRunnable);
                        }
                    }
                }
            }
        }

        /**
         * Sets the task and wakes the waiting loop; the lock is free only while run() is waiting.
         */
        public synchronized void setRunner(Runnable r) {
            m_pRunner = r;
            this.notify();
        }
    }
}

/*
 * Loads dispute trend statistics for the current organisation in the background, then shows them
 * in a fragment. onCreate reads the organisation id and starts a GetDataTask, which shows a
 * progress dialog and posts the request. The task parses the JSON reply into two parallel arrays,
 * trendMonth and trendNum, which are fields of the activity. When the task finishes, it dismisses
 * the dialog and, if the request and parse succeeded, sends a message to the handler, which builds
 * the fragment with those arrays as its arguments. Cancelling the task, including by dismissing
 * the dialog, or destroying the activity skips the fragment
 * entirely.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DisputeStaticFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DisputeStaticActivity extends GridActivity {
    private String currentOrgId;
    private GetDataTask mGetDataTask;
    private String[] pieName;
    private String[] pieData;
    private String[] trendMonth;
    private int[] trendNum;
    private DisputeStaticFragment mFragment;
    private boolean mDestroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before the task starts, because doInBackground reads it on the worker
        // thread.
        currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
        mGetDataTask = new GetDataTask(DisputeStaticActivity.this);
        mGetDataTask.execute((Void) null);
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs there and may touch fragments. It passes along the arrays filled by the background
     * parse, and does nothing once the activity is destroyed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1 && !mDestroyed) {
                mFragment = new DisputeStaticFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Bundle args = new Bundle();
                args.putSerializable("trendNum", trendNum);
                args.putSerializable("trendMonth", trendMonth);
                mFragment.setArguments(args);
                transaction.replace(R.id.content_frame, mFragment);
                transaction.commitAllowingStateLoss();

                getSupportActionBar().setHomeButtonEnabled(true);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask.mDialog.dismiss();
        }
        super.onDestroy();
    }


    public class GetDataTask extends AsyncTask<Void, Void, Boolean> {
        private String result;
        private Dialog mDialog;

        /**
         * The dialog is shown as soon as the task is built, before execute. Any dismissal cancels
         * the task. When onPostExecute dismisses the dialog, the cancel(true) call reaches a task
         * that has already finished and has no effect.
         */
        public GetDataTask(Context context) {
            mDialog = Utils.showProgressDialog(context);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetDataTask.this.cancel(true);
                }
            });
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            String orgId = currentOrgId;
            parameters.add(new BasicNameValuePair("orgId", orgId));
            parameters.add(new BasicNameValuePair("dateStr", ""));
            DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
            HttpSender sender = new HttpSender(DisputeStaticActivity.this, httpClient,
                    getString(R.string.action_get_dispute_static_trend), parameters, null, false, false, null,
                    new int[]{0});
            result = sender.access();
            List<DisputeStatistic> list = new ArrayList<DisputeStatistic>();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            try {
                list = gson.fromJson(result, new TypeToken<List<DisputeStatistic>>() {
                }.getType());
                // A null reply makes fromJson return null, so size() throws. The catch below then
                // leaves the arrays as they were.
                int listlengh = list.size();
                trendNum = new int[listlengh];
                trendMonth = new String[listlengh];
                for (int i = 0; i < listlengh; i++) {
                    DisputeStatistic disputeStatistic = list.get(i);
                    trendMonth[i] = list.get(i).getMonth();
                    // The value goes through a string before parseInt, so a num of 7 becomes "7"
                    // and then 7. A form such as "7.0" throws, and the entries after it stay 0 or
                    // null.
                    trendNum[i] = Integer.parseInt(disputeStatistic.getNum() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // This reports the HTTP error flag; a parse failure has already returned false above.
            // onPostExecute posts the message only when this is true.
            return !sender.isErrorCaught();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clearing the field drops the activity's reference to the finished task.
            mGetDataTask = null;
            mDialog.dismiss();
            // 创建线程
            if (result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }).start();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // On cancellation no message is sent, so the statistics fragment is never shown.
            mGetDataTask = null;
            mDialog.dismiss();
        }

    }

}

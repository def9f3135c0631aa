/*
 * Chooses between two screens from the intent extras and the user's role. One is an issue list
 * (IssueFragment); the other, for leaders, is a dispute-trend chart loaded from the server. The
 * chart path runs GetDataTask behind a progress dialog: in the background it posts the current org
 * id, parses the JSON into trendMonth and trendNum, and on success has a helper thread send
 * message 1 to the handler, which swaps in DisputeStaticFragment with those arrays. mDestroyed and
 * mGetDataTask tie teardown together: onDestroy cancels a running task, and the handler skips the
 * fragment once the activity is gone.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DisputeStaticFragment;
import com.aldelin.sgcp.android.fragment.IssueFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.util.ArrayList;
import java.util.List;

public class IssueActivity extends GridActivity {
    private DisputeStaticFragment mFragment;
    private IssueFragment mIssueFragment;
    private String[] pieName;
    private String[] pieData;
    private String[] trendMonth;
    private int[] trendNum;

    /**
     * Starts as "" so the equals calls below never run on null.
     */
    private String issueType = "";

    private String mDateStr = "";
    private String throughType = "";
    private String operateType = "";

    private String currentOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Date and throughType are read only when operateType is present, and they stay null
            // if their own extras are missing.
            if (intent.getStringExtra("operateType") != null) {
                operateType = intent.getStringExtra("operateType");
                mDateStr = intent.getStringExtra("choiceDate");
                throughType = intent.getStringExtra("throughType");
            }

            if (intent.getStringExtra("issueType") != null) {
                issueType = intent.getStringExtra("issueType");
            }
        }

        Bundle args = new Bundle();
        args.putString("issueType", issueType);

        // Any non-leader, any exam type, or any non-empty operateType gets the list; the final
        // flavour check is false in this build and changes nothing.
        if (!CommonVariable.currentUser.isLeader() || issueType.equals("exam") || (operateType != null && !operateType.equals(""))||BuildConfig.FLAVOR.equals("xingtai_mobile")) {
            // Only issue_through mode passes the date and throughType to the list. Any other
            // operateType passes just issueType and linkageType.
            if (!operateType.equals("") && operateType.equals("issue_through")) {
                args.putString("choiceDate", mDateStr);
                args.putString("throughType", throughType);
                args.putString("operateType", "issue_through");
            }
            // linkageType is null when the extra is absent, and the Bundle then holds null.
            args.putString("linkageType",getIntent().getStringExtra("linkageType"));
            mIssueFragment = new IssueFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, mIssueFragment);
            // Arguments are set before commit, so they are in place when the fragment attaches.
            mIssueFragment.setArguments(args);
            ft.commit();
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Requires a current org in CURRENTORGLIST; its id is the orgId parameter of the trend
            // request.
            currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
            mGetDataTask = new GetDataTask(IssueActivity.this);
            mGetDataTask.execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. The mDestroyed
     * check keeps a late message from starting a fragment transaction, and commitAllowingStateLoss
     * lets the commit go through after state has been saved.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1 && !mDestroyed) {
                mFragment = new DisputeStaticFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putSerializable("trendNum", trendNum);
                args.putSerializable("trendMonth", trendMonth);
                mFragment.setArguments(args);
                ft.replace(R.id.content_frame, mFragment);
                ft.commitAllowingStateLoss();
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Non-null only while a trend request is running; both completion paths reset it to null.
     */
    private GetDataTask mGetDataTask;
    private boolean mDestroyed;

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Only a running task is cancelled here. Dismissing its dialog also fires the dismiss
        // listener's cancel(true).
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask.mDialog.dismiss();
        }
        super.onDestroy();
    }

    public class GetDataTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog mDialog;
        private String result;

        /**
         * The progress dialog is shown as soon as the task is built, before execute. Any dismissal
         * of the dialog cancels the task.
         */
        public GetDataTask(Context context) {

            mDialog = Utils.showProgressDialog(context);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            paramList.add(new BasicNameValuePair("orgId", currentOrgId));
            // An empty dateStr asks for the trend without a date filter value.
            paramList.add(new BasicNameValuePair("dateStr", ""));

            DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
            HttpSender hs = new HttpSender(IssueActivity.this, httpClient,
                    getString(R.string.action_get_dispute_static_trend), paramList, null, false, false, null,
                    new int[] { 0 });
            result = hs.access();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            try {
                List<DisputeStatistic> TrendList = new ArrayList<DisputeStatistic>();
                // If parsing fails, the exception is printed and the task reports failure.
                TrendList = gson.fromJson(result, new TypeToken<List<DisputeStatistic>>() {
                }.getType());
                // Gson returns null for an empty or null response, so size() throws and the catch
                // returns false. trendNum and trendMonth are written here on the background thread
                // and read later on the main thread by the handler.
                int trendSize = TrendList.size();
                trendNum = new int[trendSize];
                trendMonth = new String[trendSize];
                for (int i = 0; i < trendSize; i++) {
                    trendMonth[i] = TrendList.get(i).getMonth();
                    // getNum() is turned into text and parsed, so 12 becomes "12" and then 12.
                    // Text such as "3.0" throws NumberFormatException and the task fails.
                    trendNum[i] = Integer.parseInt(TrendList.get(i).getNum() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // Once parsing has worked, success depends on whether HttpSender reported an error.
            return !hs.isErrorCaught();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared first so onDestroy will not try to cancel a finished task. The dismiss fires
            // cancel(true), which has no effect once the task has finished.
            mGetDataTask = null;
            mDialog.dismiss();
            // The chart is posted only when the request and parsing succeeded.
            if (result == null || !result) {
                return;
            }
            // The helper thread only sends message 1; the handler then builds the chart fragment
            // on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
            thread.start();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task also clears itself and closes the dialog, and no chart is shown.
            mGetDataTask = null;
            mDialog.dismiss();
        }
    }
}

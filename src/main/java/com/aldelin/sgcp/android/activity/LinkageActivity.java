/*
 * Shows either a dispute-trend chart fragment or a list fragment in content_frame, chosen from the
 * intent extras and the current user. For a leader, when issueType is not "exam" and no
 * operateType was passed, a GetDataTask posts the current org id to the trend endpoint in the
 * background and parses the JSON list into the parallel arrays trendMonth and trendNum. On success
 * it messages the handler, which installs DisputeStaticFragment with those arrays. Otherwise
 * LinkageFragment is added at once with issueType and linkageType, plus the date and through-type
 * when operateType is "issue_through". mDestroyed keeps a late message from touching fragments
 * after onDestroy.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DisputeStaticFragment;
import com.aldelin.sgcp.android.fragment.LinkageFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.util.ArrayList;
import java.util.List;

public class LinkageActivity extends GridActivity {
  private String[] pieName;
  private String issueType = "";
  private int[] trendNum;
  private String[] trendMonth;
  private GetDataTask mGetDataTask;
  private String currentOrgId;
  private String[] pieData;
  private String mDateStr = ""; // 搜索时间
  private String throughType = ""; // 进入告警指标的类型
  private String operateType = ""; // 进入告警指标的类型

  private DisputeStaticFragment mFragment;
  private LinkageFragment mLinkageFragment;
  private String mLinkageType;
  /**
   * Set in onDestroy and checked by the handler, so a message that arrives after destruction does
   * nothing.
   */
  private boolean mDestroyed;

  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // what == 1 is the only message acted on; it is sent from the thread that
      // GetDataTask.onPostExecute starts.
      if (msg.what == 1 && !mDestroyed) {
        mFragment = new DisputeStaticFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle data = new Bundle();
        // trendNum and trendMonth are filled by GetDataTask, which posts this message only after a
        // successful request and parse.
        data.putSerializable("trendNum", trendNum);
        data.putSerializable("trendMonth", trendMonth);
        mFragment.setArguments(data);
        // 使用当前Fragment的布局替代content_frame的控件
        fragmentTransaction.replace(R.id.content_frame, mFragment);
        // commitAllowingStateLoss does not throw if the message lands after the activity saved its
        // state, which plain commit would.
        fragmentTransaction.commitAllowingStateLoss();
        getSupportActionBar().setHomeButtonEnabled(true);
      }
      super.handleMessage(msg);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      // choiceDate and throughType are read only when operateType is present, and either may still
      // be null if its extra is missing.
      if (intent.getStringExtra("operateType") != null) {
        operateType = intent.getStringExtra("operateType");
        mDateStr = intent.getStringExtra("choiceDate");
        throughType = intent.getStringExtra("throughType");
      }
      if (intent.getStringExtra("issueType") != null) {
        issueType = intent.getStringExtra("issueType");
      }
      if (intent.getStringExtra("linkageType") != null) {
        mLinkageType = intent.getStringExtra("linkageType");
      }
    }
    // This bundle only reaches the LinkageFragment branch; the leader branch builds its own bundle
    // in the handler.
    Bundle data = new Bundle();
    data.putString("issueType", issueType);
    // 当前用户为组织负责人,则展现统计信息
    if (CommonVariable.currentUser.isLeader() && !issueType.equals("exam")
        && (operateType == null || operateType.equals(""))) {
      // Leader path: nothing is placed in content_frame until the task succeeds and the handler
      // runs.
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
      mGetDataTask = new GetDataTask(this);
      mGetDataTask.execute((Void) null);
    } else {
      // Example: operateType "issue_through" adds choiceDate, throughType and operateType to the
      // bundle; any other non-empty operateType adds only linkageType.
      if (!operateType.equals("") && operateType.equals("issue_through")) {
        // 表示执行按时间进入查询列表操作
        data.putString("choiceDate", mDateStr);
        data.putString("throughType", throughType);
        data.putString("operateType", "issue_through");
      }
      data.putString("linkageType", mLinkageType);
      mLinkageFragment = new LinkageFragment();
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // 使用当前Fragment的布局替代content_frame的控件
      fragmentTransaction.replace(R.id.content_frame, mLinkageFragment);
      // Arguments are set before commit runs the transaction, so they are in place before the
      // fragment is attached.
      mLinkageFragment.setArguments(data);
      fragmentTransaction.commit();
    }
  }

  /**
   * The progress dialog opens as soon as the task is built; dismissing it cancels the task, and
   * onPostExecute's own dismiss comes after completion, when cancel no longer has an effect.
   */
  public class GetDataTask extends AsyncTask<Void, Void, Boolean> {
    String result;
    Dialog mDialog;

    public GetDataTask(Context context) {
      this.mDialog = Utils.showProgressDialog(context);
      mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          cancel(true);
        }
      });
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
      String nodeId = currentOrgId;
      postData.add(new BasicNameValuePair("orgId", nodeId));
      // dateStr is always sent empty.
      postData.add(new BasicNameValuePair("dateStr", ""));
      HttpSender httpSender =
          new HttpSender(LinkageActivity.this, HttpFactory.getInstance().getHttpClient(),
              getString(R.string.action_get_dispute_static_trend), postData, null, false, false,
              null, 0);
      // access() runs the request synchronously on this background thread and returns the response
      // body.
      result = httpSender.access();
      Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
      List<DisputeStatistic> distributeMonth2Count = new ArrayList<DisputeStatistic>();
      try {
        // Any parse failure, including a null list from an empty response, lands in the catch and
        // reports failure.
        distributeMonth2Count =
            gson.fromJson(result, new TypeToken<List<DisputeStatistic>>() {}.getType());
        int countList = distributeMonth2Count.size();
        trendNum = new int[countList];
        trendMonth = new String[countList];
        for (int i = 0; i < countList; i++) {
          trendMonth[i] = distributeMonth2Count.get(i).getMonth();
          // Whatever getNum returns is turned into text and parsed, so text that is not an int
          // throws NumberFormatException and fails the whole task.
          trendNum[i] = Integer.parseInt(distributeMonth2Count.get(i).getNum() + "");
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      // Success reflects the HTTP layer once parsing has completed; a parse failure returns false.
      return !httpSender.isErrorCaught();
    }

    @Override
    protected void onPostExecute(final Boolean success) {
      super.onPostExecute(success);
      mGetDataTask = null;
      mDialog.dismiss();
      // The fragment is shown only when the request and parse succeeded.
      if (!success) {
        Utils.showTip("获取数据失败", false);
        return;
      }
      // The handler was created on the main thread, so the message from this worker thread is
      // handled there.
      new Thread(new Runnable() {

        @Override
        public void run() {
          @SuppressWarnings("deprecation")
          Message msg = new Message();
          msg.what = 1;
          handler.sendMessage(msg);

        }
      }).start();
    }

    @Override
    protected void onCancelled() {
      // Runs instead of onPostExecute after a cancel, so no fragment is shown and no tip appears.
      super.onCancelled();
      mGetDataTask = null;
      mDialog.dismiss();
    }

  }

  @Override
  protected void onDestroy() {
    mDestroyed = true;
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {// 返回键
    // The back key finishes this screen directly.
    finish();
  }

}

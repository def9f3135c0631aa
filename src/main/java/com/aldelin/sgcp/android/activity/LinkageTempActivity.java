/*
 * Dashboard for one linkage category, picked by the "linkageType" extra, showing pending,
 * processing and concluded counts in two rows. The contradiction row takes its counts from an
 * optional serializable "number" extra. The linkage row's counts come from the linkage-number
 * endpoint, queried with itdPinYin set to the category code and issueFlag "1", parsed into
 * LinkageNumber and drawn by setData. Tapping a contradiction row opens IssueActivity with
 * isLinkage set; tapping a linkage row opens LinkageActivity and passes the category on.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.BaseActivity;
import com.aldelin.sgcp.bean.LinkageNumber;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LinkageTempActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Extra key read in onCreate and passed on again in gotoLinkageActivity.
   */
  public static final String LINKAGETYPE = "linkageType";
  private String mLinkageType;

  /**
   * The four category codes; each also picks the screen title and is sent as itdPinYin in
   * getNumber.
   */
  public static final String ZZGZ = "zzgz";//综治工作
  public static final String ZHZF = "zhzf";//综合执法
  public static final String SCJG = "scjg";//市场监管
  public static final String BMFW = "bmfw";//便民服务


  TextView tv_todo_contradiction;
  TextView tv_done_contradiction;
  TextView tv_complete_contradiction;
  TextView tv_todo_linkage;
  TextView tv_done_linkage;
  TextView tv_complete_linkage;
  LinkageNumber issueNumber;
  LinkageNumber linkageNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_linkage_tmp);
    findViewById(R.id.layout_todo_contradiction).setOnClickListener(this);
    findViewById(R.id.layout_done_contradiction).setOnClickListener(this);
    findViewById(R.id.layout_complete_contradiction).setOnClickListener(this);

    findViewById(R.id.layout_todo_linkage).setOnClickListener(this);
    findViewById(R.id.layout_done_linkage).setOnClickListener(this);
    findViewById(R.id.layout_complete_linkage).setOnClickListener(this);

    tv_todo_contradiction = (TextView) findViewById(R.id.tv_todo_contradiction);
    tv_done_contradiction = (TextView) findViewById(R.id.tv_done_contradiction);
    tv_complete_contradiction = (TextView) findViewById(R.id.tv_complete_contradiction);
    tv_todo_linkage = (TextView) findViewById(R.id.tv_todo_linkage);
    tv_done_linkage = (TextView) findViewById(R.id.tv_done_linkage);
    tv_complete_linkage = (TextView) findViewById(R.id.tv_complete_linkage);

    // mLinkageType must be non-null: a switch on a null String throws NullPointerException, and
    // displayByAction calls equals on it.
    mLinkageType = getIntent().getStringExtra(LINKAGETYPE);

    // When "number" is absent, the contradiction texts keep their layout defaults.
    if (getIntent().hasExtra("number")) {
      issueNumber = (LinkageNumber) getIntent().getSerializableExtra("number");
      setIssuenumber();
    }

    // The request is asynchronous; the title and section visibility below are set without waiting
    // for it.
    getNumber();

    displayByAction();

    switch (mLinkageType) {
      case ZZGZ:
        setTitle("综治工作");
        break;
      case ZHZF:
        setTitle("综合执法");
        break;
      case SCJG:
        setTitle("市场监管");
        break;
      case BMFW:
        setTitle("便民服务");
        break;
      default:
        break;
    }
  }

  private void displayByAction() {
    if (mLinkageType.equals(ZZGZ)) {
      findViewById(R.id.layout_contradiction).setVisibility(View.GONE);
    } else {
      findViewById(R.id.layout_contradiction).setVisibility(View.GONE);
    }
  }

  private void getNumber() {
    Map<String, String> map = new HashMap<String, String>();
    // An unknown linkage type adds no itdPinYin, so the request carries only issueFlag.
    switch (mLinkageType) {
      case ZZGZ:
        map.put("itdPinYin", "zzgz");
        break;
      case ZHZF:
        map.put("itdPinYin", "zhzf");
        break;
      case SCJG:
        map.put("itdPinYin", "scjg");
        break;
      case BMFW:
        map.put("itdPinYin", "bmfw");
        break;
      default:
        break;
    }
    map.put("issueFlag", "1");
    HttpCallback callback = new HttpCallback() {

      @Override
      public void onReceive(String data, int... code) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        try {
          // A parse failure is only printed, and the linkage counts stay as they were.
          linkageNumber = gson.fromJson(data, LinkageNumber.class);
          setData();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFail(String cause, int... code) {
        // The failure cause is shown to the user as a tip.
        Utils.showTip(cause, false);
      }
    };
    HttpSender sender =
        new HttpSender(LinkageTempActivity.this, HttpFactory.getInstance().getHttpClient(),
            getString(R.string.action_get_linkage_number),
            HttpUtils.constructParameter(map), null, false, true, callback, 0);

    HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
  }

  /**
   * Each count is shown in red parentheses; for example, pending 3 displays "待办 (3)" with "(3)" in
   * red.
   */
  private void setIssuenumber() {
    tv_todo_contradiction.setText(Html.fromHtml("待办 <font color='red'>("
        + issueNumber.getPending() + ")</font>"));
    tv_done_contradiction.setText(Html.fromHtml("已办 <font color='red'>("
        + issueNumber.getProcessing() + ")</font>"));
    tv_complete_contradiction.setText(Html.fromHtml("已办结 <font color='red'>("
        + issueNumber.getConcluded() + ")</font>"));
  }

  /**
   * Called from onReceive after parsing and uses the same red-count format as setIssuenumber.
   */
  private void setData() {
    tv_todo_linkage.setText(Html
        .fromHtml("待办 <font color='red'>(" + linkageNumber.getPending() + ")</font>"));
    tv_done_linkage.setText(Html.fromHtml("已办 <font color='red'>("
        + linkageNumber.getProcessing() + ")</font>"));
    tv_complete_linkage.setText(Html.fromHtml("已办结 <font color='red'>("
        + linkageNumber.getConcluded() + ")</font>"));
  }

  private void gotoIssueActivity(String issueType) {
    Intent intent = new Intent();
    intent.setClass(this, IssueActivity.class);
    intent.putExtra("issueType", issueType);
    intent.putExtra("isLinkage", true);
    startActivity(intent);
  }

  /**
   * Because no operateType is passed and issueType is never "exam" here, a leader user gets the
   * trend chart in LinkageActivity rather than the list.
   */
  private void gotoLinkageActivity(String issueType) {
    Intent intent = new Intent();
    intent.setClass(this, LinkageActivity.class);
    intent.putExtra("issueType", issueType);
    intent.putExtra(LINKAGETYPE, mLinkageType);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    // Each row's layout id maps to one of the three issue types and one of the two target screens.
    switch (v.getId()) {
      case R.id.layout_todo_contradiction:
        gotoIssueActivity("todo");
        break;
      case R.id.layout_done_contradiction:
        gotoIssueActivity("done");
        break;
      case R.id.layout_complete_contradiction:
        gotoIssueActivity("finish");
        break;
      case R.id.layout_todo_linkage:
        gotoLinkageActivity("todo");
        break;
      case R.id.layout_done_linkage:
        gotoLinkageActivity("done");
        break;
      case R.id.layout_complete_linkage:
        gotoLinkageActivity("finish");
        break;
      default:
        break;
    }
  }
}

/*
 * Loads one fire-hazard check record and shows its basic details, hazard list, rectification
 * notice, re-check notice and process history, and offers buttons that move the record through its
 * workflow. onCreate reads the record id, source label and step id from the Intent, binds the
 * views, sets up three lists that do not scroll on their own, and then getDetailNetData sends two
 * requests at once: the detail response is parsed into mDetailBean and drawn by updateNetData, and
 * the history response is reversed into the progress list. goRequest posts an immediate or
 * deadline rectification and reloads the page when it succeeds. goHandle posts a redo, report or
 * completion, then sets REFRESH_RESULT_CODE and closes the page so the caller can reload. The
 * re-check button also reads mDetailBean, which holds data only after the detail response has
 * arrived and parsed.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.FireHandleProgressAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.fire.CheckRecordItemBean;
import com.aldelin.sgcp.bean.fire.FireHandleDetailBean;
import com.aldelin.sgcp.bean.fire.FireResultBean;
import com.aldelin.sgcp.bean.fire.FireSelectBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.ReplayDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ClassName:FireHandleDetailActivity
 * Description: 火灾隐患处理详情页面
 *
 */
@SuppressLint("NonConstantResourceId")
public class FireHandleDetailActivity extends GridActivity implements View.OnClickListener, TitleBar.OnBackCallable {

    /**
     * start() passes this request code to startActivityForResult. onActivityResult reloads the
     * page only when both this code and REFRESH_RESULT_CODE match.
     */
    public static final int REFRESH_REQUEST_CODE = 1112;
    /**
     * goHandle sets this result code after a successful redo, report or completion, just before
     * finish(), so the launching fragment knows it must reload.
     */
    public static final int REFRESH_RESULT_CODE = 1113;
    /**
     * The status value that marks success in a FireResultBean. Because equals is called on this
     * constant, any other status, including null, is treated as a failure.
     */
    private static final String REQUEST_SUCCESS = "y";
    /**
     * 隐患整改
     */
    private LinearLayout mLLReform;
    /**
     * 复查
     */
    private LinearLayout mLLReCheck;
    /**
     * 场所类型
     */
    private HashMap<String, String> mTypes = new HashMap<>(8);
    /**
     * 安全检查人员
     */
    private EditText mEtCheckPerson;
    /**
     * 被检查单位
     */
    private EditText mEtName;
    /**
     * 负责人
     */
    private EditText mEtCharger;
    /**
     * 地址
     */
    private EditText mEtAddress;
    /**
     * 检查日期
     */
    private TextView mTvDate;
    /**
     * 火灾隐患
     */
    private RecyclerView mRvDanger;
    /**
     * Plain hazard list. Each row shows only the display name, and the rows come from
     * mDetailBean.getTroubles() in updateNetData.
     */
    private BaseQuickAdapter<FireHandleDetailBean.TroublesBean, BaseViewHolder> mDangerAdapter;
    /**
     * 复查隐患
     */
    private RecyclerView mRvDangerAgain;
    /**
     * Gets the same trouble list as mDangerAdapter, but each row is numbered and coloured by its
     * rectification status.
     */
    private BaseQuickAdapter<FireHandleDetailBean.TroublesBean, BaseViewHolder> mDangerAgainAdapter;
    /**
     * 流程记录
     */
    private RecyclerView mRvProgress;
    /**
     * Filled from the history request after the list has been reversed.
     */
    private FireHandleProgressAdapter mRecordAdapter;
    /**
     * 整改标题
     */
    private TextView mTvReformTitle;
    /**
     * 整改内容
     */
    private TextView mTvReformContent;
    /**
     * 整改结尾
     */
    private TextView mTvReformContentEnd;
    /**
     * 复查标题
     */
    private TextView mTvAgainTitle;
    /**
     * 复查内容
     */
    private TextView mTvAgainContent;
    /**
     * 复查要求
     */
    private TextView mTvAgainContentRequire;
    /**
     * 复查人员
     */
    private TextView mTvAgainEnd;
    /**
     * 来源
     */
    private String mFrom;
    /**
     * 数据id
     */
    private String mId;
    /**
     * 流程id
     */
    private String mStepId;
    /**
     * Workflow buttons. setAllButtonGone and updateButtonUi change their visibility only when
     * mFrom is "待办". In any other case they keep the visibility set in the layout.
     */
    private TextView mBtnInstant;
    private TextView mBtnLimit;
    private TextView mBtnCheckAgain;
    private TextView mBtnReplay;
    private TextView mBtnReport;
    private TextView mBtnComplete;

    private List<FireSelectBean> mDangerDic;
    /**
     * History records parsed from the second response. They are reversed in place before they
     * reach the adapter.
     */
    private List<CheckRecordItemBean> mRecordListData;
    /**
     * Stays null until the detail response parses. updateNetData, its helpers and the re-check
     * click all read it.
     */
    private FireHandleDetailBean mDetailBean;
    /**
     * The date picked in the deadline picker, stored before the confirmation dialog opens.
     * goRequest(2) later sends it as checkRecord.deadLine.
     */
    private String mLimitDate;

    /**
     * Puts the three values under the extra keys "id", "from" and "stepId", which onCreate reads
     * back. The page is started from the fragment so that the fragment's own onActivityResult
     * receives REFRESH_RESULT_CODE.
     */
    public static void start(Fragment fragment, String mId, String mFrom, String mStepId) {

        Intent intent = new Intent(fragment.getContext(), FireHandleDetailActivity.class);
        intent.putExtra("id", mId);
        intent.putExtra("from", mFrom);
        intent.putExtra("stepId", mStepId);
        fragment.startActivityForResult(intent, REFRESH_REQUEST_CODE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the page into the content_frame container, which has to exist once
        // super.onCreate has returned. attachToRoot is false, so the view is added explicitly on
        // the next lines.
        FrameLayout layout = findViewById(R.id.content_frame);
        View childView = LayoutInflater.from(this).inflate(R.layout.activity_fire_handle_detail, layout, false);
        layout.addView(childView);

        // mFrom appears in the title and decides whether updateButtonUi runs. mStepId is sent only
        // by goHandle.
        mId = getIntent().getStringExtra("id");
        mFrom = getIntent().getStringExtra("from");
        mStepId = getIntent().getStringExtra("stepId");

        // Pressing the title bar's back control calls onBack, which closes the page without
        // setting a result.
        new TitleBar.Builder(this)
                .setTitle("火灾隐患处理" + "(" + mFrom + ")")
                .enableOnBack()
                .addOnBackCallable(this)
                .build();

        //点击事件
        childView.findViewById(R.id.tv_fire_handle_instant).setOnClickListener(this);
        childView.findViewById(R.id.tv_fire_handle_limit).setOnClickListener(this);
        childView.findViewById(R.id.tv_fire_handle_check_again).setOnClickListener(this);

        //初始化基本信息
        mTvDate = childView.findViewById(R.id.tv_fire_handle_date);
        mEtCheckPerson = childView.findViewById(R.id.edt_fire_handle_person);
        mEtName = childView.findViewById(R.id.edt_fire_handle_name);
        mEtCharger = childView.findViewById(R.id.edt_fire_handle_charge);
        mEtAddress = childView.findViewById(R.id.edt_fire_handle_address);

        //火灾隐患
        mRvDanger = childView.findViewById(R.id.rv_fire_handle_danger);
        mRvDangerAgain = childView.findViewById(R.id.rv_fire_handle_danger_again);
        mRvProgress = childView.findViewById(R.id.rv_fire_handle_progress);

        //隐患整改
        mTvReformTitle = childView.findViewById(R.id.tv_fire_handle_reform_title);
        mTvReformContent = childView.findViewById(R.id.tv_fire_handle_reform_content);
        mTvReformContentEnd = childView.findViewById(R.id.tv_fire_handle_reform_content_end);

        //复查
        mTvAgainTitle = childView.findViewById(R.id.tv_fire_handle_again_title);
        mTvAgainContent = childView.findViewById(R.id.tv_fire_handle_again_content);
        mTvAgainContentRequire = childView.findViewById(R.id.tv_fire_handle_again_content_require);
        mTvAgainEnd = childView.findViewById(R.id.tv_fire_handle_again_content_end);

        //按钮
        mBtnInstant = childView.findViewById(R.id.tv_fire_handle_instant);
        mBtnLimit = childView.findViewById(R.id.tv_fire_handle_limit);
        mBtnCheckAgain = childView.findViewById(R.id.tv_fire_handle_check_again);
        mBtnReplay = childView.findViewById(R.id.tv_fire_handle_check_replay);
        mBtnReport = childView.findViewById(R.id.tv_fire_handle_check_report);
        mBtnComplete = childView.findViewById(R.id.tv_fire_handle_check_complete);

        //整改
        mLLReform = childView.findViewById(R.id.ll_fire_handle_reform);
        //复查
        mLLReCheck = childView.findViewById(R.id.ll_fire_handle_reCheck);

        // All six buttons share onClick, which tells them apart by view id.
        mBtnInstant.setOnClickListener(this);
        mBtnLimit.setOnClickListener(this);
        mBtnCheckAgain.setOnClickListener(this);
        mBtnReplay.setOnClickListener(this);
        mBtnReport.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);

        // Maps a record type code to the place word used in the rectification notice. Looking up a
        // type that is not in the map returns null, and StringBuilder then appends the text
        // "null".
        mTypes.clear();
        mTypes.put("unit", "单位");
        mTypes.put("village", "村");
        mTypes.put("community", "社区");
        mTypes.put("building", "楼院");

        // The adapters have to exist before getDetailNetData runs, because its callbacks call
        // setNewData on them.
        initDangerListView();
        initDangerAgainListView();

        initProgressListView();
        //获取网络数据
        getDetailNetData();
    }

    /**
     * 初始化复查隐患列表
     */
    private void initDangerAgainListView() {

        // Turns off scrolling in both directions, so this list does not take scroll gestures
        // itself.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mDangerAgainAdapter = new BaseQuickAdapter<FireHandleDetailBean.TroublesBean, BaseViewHolder>(R.layout.item_danger_again) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FireHandleDetailBean.TroublesBean item) {

                TextView textView = helper.getView(R.id.tv_item_danger_again);
                // Status 0 is labelled not rectified and shown in red; every other value is
                // labelled rectified and shown in green. For example, a status-0 item in the third
                // row reads "3、name  (未整改)".
                if (item.getStatus() == 0) {
                    // The number shown is the holder's layout position in this adapter, plus one.
                    textView.setText(String.format(Locale.getDefault(), "%d、%s  (未整改)", helper.getLayoutPosition() + 1, item.getDisplayName()));
                    textView.setTextColor(Color.parseColor("#F45B5B"));
                } else {
                    textView.setText(String.format(Locale.getDefault(), "%d、%s  (已整改)", helper.getLayoutPosition() + 1, item.getDisplayName()));
                    textView.setTextColor(Color.parseColor("#38e796"));
                }

            }
        };
        // Same non-scrolling setup as the other two lists.
        mRvDangerAgain.setLayoutManager(linearLayoutManager1);
        mRvDangerAgain.setAdapter(mDangerAgainAdapter);

    }

    /**
     * 更新页面
     */
    private void updateNetData() {

        //基本信息
        mTvDate.setText(mDetailBean.getCheckDate());
        // All of this runs inside the detail callback's try block. An exception thrown anywhere in
        // updateNetData is caught there, and the page is left partly filled.
        mEtCheckPerson.setText(mDetailBean.getUser().getName());
        mEtName.setText(mDetailBean.getBaseInfo().getName());
        mEtCharger.setText(mDetailBean.getBaseInfo().getFireSafetyPerson());
        mEtAddress.setText(mDetailBean.getBaseInfo().getAddress());

        //火灾隐患
        mDangerAdapter.setNewData(mDetailBean.getTroubles());

        //整改告知书
        if (mDetailBean.getStatus() > 0) {
            // Any status above 0 shows the rectification notice, and any status above 2 also shows
            // the re-check notice. For example, status 2 shows only the notice, while status 3
            // shows both. Nothing here ever hides these sections again, so they stay visible after
            // a reload.
            mLLReform.setVisibility(View.VISIBLE);
            updateReformNoticeUi();
        }

        //复查
        if (mDetailBean.getStatus() > 2) {
            mLLReCheck.setVisibility(View.VISIBLE);
            updateAgainUi();
        }

        //待办状态下，按钮来控制流程
        if ("待办".equals(mFrom)) {
            // Button visibility is managed only for the to-do source; in every other case the
            // layout defaults apply.
            updateButtonUi();
        }
    }

    private void updateAgainUi() {

        // Called only when the status is above 2, after the hazard list has been filled.
        mTvAgainTitle.setText("复查通知书");
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        // The text is passed through Html.fromHtml, so "<br/>" becomes a line break after the unit
        // name.
        sb.append(mDetailBean.getBaseInfo().getName()).append(": <br/>");
        sb.append("经复查，你单位（场所）对责令改正通知书所列的防火安全违法行为：");
        mTvAgainContent.setText(Html.fromHtml(sb.toString()));
        //隐患列表
        mDangerAgainAdapter.setNewData(mDetailBean.getTroubles());

        // Starts as true and becomes false at the first hazard with status 0. An empty trouble
        // list therefore keeps it true and shows the all-rectified text.
        boolean fixAll = true;
        for (FireHandleDetailBean.TroublesBean troublesBean : mDetailBean.getTroubles()) {
            if (troublesBean.getStatus() == 0) {
                fixAll = false;
                break;
            }
        }
        if (fixAll) {
            mTvAgainContentRequire.setText("全部隐患已整改。");
        } else {
            // 未整改
            mTvAgainContentRequire.setText("对预期未改的火灾隐患将抄告有关职能部门依法查处" +
                    " 或强制联合执法，你单位（场所）应当继续整改并确" +
                    " 保消防安全，防止火灾发生");
        }

        // Writes the re-check user object to the log at error level; a null user is logged as the
        // text "null".
        Log.e("--->", String.valueOf(mDetailBean.getReCheckUser()));

        //最后内容
        String reCheckUserName = mDetailBean.getReCheckUser() != null && !TextUtils.isEmpty(mDetailBean.getReCheckUser().getName()) ? mDetailBean.getReCheckUser().getName() : "";
        // A null or empty re-check date or user name is shown as blank, so both labels always
        // appear.
        String reCheckDate = TextUtils.isEmpty(mDetailBean.getReCheckDate()) ? "" : mDetailBean.getReCheckDate();
        mTvAgainEnd.setText("复查人员：" + reCheckUserName + "\n" + "复查时间：" + reCheckDate);
    }

    /**
     * Called when the status is above 0. It fills the title, the HTML body and the footer.
     */
    private void updateReformNoticeUi() {

        //标题名字
        if (TextUtils.isEmpty(mDetailBean.getDeadLine())) {
            // A null or empty deadline means immediate rectification; any other value means
            // rectification by a deadline. The same check chooses the closing sentence below.
            mTvReformTitle.setText("火灾隐患立即整改告知书");
        } else {
            mTvReformTitle.setText("火灾隐患限时整改告知书");
        }
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(mDetailBean.getBaseInfo().getName());
        sb.append(": <br/>");
        // HTML collapses ordinary spaces, so non-breaking space entities are used to indent the
        // paragraph.
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;我社区（村）于");
        sb.append(mDetailBean.getCheckDate());
        sb.append("对你");
        // Uses mTypes to turn the record's type code into a place word.
        sb.append(mTypes.get(mDetailBean.getType()));
        sb.append("(地址：");
        sb.append(mDetailBean.getBaseInfo().getAddress());
        sb.append(")进行消防安全检查发现存在以下隐患:");
        sb.append("<br/>");
        // Numbers the hazards from 1. Two hazards named A and B become "1、A<br/>2、B<br/>".
        for (int i = 0; i < mDetailBean.getTroubles().size(); i++) {
            sb.append(i + 1);
            sb.append("、");
            sb.append(mDetailBean.getTroubles().get(i).getDisplayName());
            sb.append("<br/>");
        }

        if (TextUtils.isEmpty(mDetailBean.getDeadLine())) {
            sb.append("<br/>请立即改正。");
        } else {
            sb.append("<br/>请于");
            // The deadline string is inserted exactly as received, between "请于" and "前改正。".
            sb.append(mDetailBean.getDeadLine());
            sb.append("前改正。");
        }

        // From API level N onward, the two-argument fromHtml with legacy mode is used; older
        // versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvReformContent.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvReformContent.setText(Html.fromHtml(sb.toString()));
        }
        //末尾位置
        mTvReformContentEnd.setText(mDetailBean.getNoticeOrg() + "\n" + mDetailBean.getNoticeDate());
    }

    /**
     * 根据状态判断按钮的展示
     */
    private void updateButtonUi() {

        // Hides every button first, so each case below only has to list the buttons it shows.
        setAllButtonGone();

        // Status 0 shows immediate and deadline. Statuses 1 and 2 add re-check. Status 3 shows
        // every button except redo. Status 4 shows only redo. Status 5 shows re-check, report and
        // complete. Status 7 shows every button except redo and complete. Any other status, such
        // as 6, leaves every button hidden.
        switch (mDetailBean.getStatus()) {
            case 0: {
                mBtnInstant.setVisibility(View.VISIBLE);
                mBtnLimit.setVisibility(View.VISIBLE);
            }
            break;

            case 1:
            case 2: {
                mBtnInstant.setVisibility(View.VISIBLE);
                mBtnLimit.setVisibility(View.VISIBLE);
                mBtnCheckAgain.setVisibility(View.VISIBLE);
            }
            break;

            case 3: {
                mBtnInstant.setVisibility(View.VISIBLE);
                mBtnLimit.setVisibility(View.VISIBLE);
                mBtnCheckAgain.setVisibility(View.VISIBLE);
                mBtnReport.setVisibility(View.VISIBLE);
                mBtnComplete.setVisibility(View.VISIBLE);
            }
            break;

            case 4: {
                mBtnReplay.setVisibility(View.VISIBLE);
            }
            break;

            case 5: {
                mBtnCheckAgain.setVisibility(View.VISIBLE);
                mBtnReport.setVisibility(View.VISIBLE);
                mBtnComplete.setVisibility(View.VISIBLE);
            }
            break;

            case 7: {
                mBtnInstant.setVisibility(View.VISIBLE);
                mBtnLimit.setVisibility(View.VISIBLE);
                mBtnCheckAgain.setVisibility(View.VISIBLE);
                mBtnReport.setVisibility(View.VISIBLE);
            }
            break;
        }

    }

    /**
     * 重置按钮显示
     */
    private void setAllButtonGone() {

        // GONE rather than INVISIBLE, so hidden buttons take up no space in the row.
        mBtnInstant.setVisibility(View.GONE);
        mBtnLimit.setVisibility(View.GONE);
        mBtnCheckAgain.setVisibility(View.GONE);
        mBtnReport.setVisibility(View.GONE);
        mBtnReplay.setVisibility(View.GONE);
        mBtnComplete.setVisibility(View.GONE);
    }

    /**
     * 初始化火灾隐患列表
     */
    private void initDangerListView() {

        // Only the display name is bound. Numbering and status appear only in the re-check list
        // and the notice.
        mDangerAdapter = new BaseQuickAdapter<FireHandleDetailBean.TroublesBean, BaseViewHolder>(R.layout.item_fire_handle_danger) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FireHandleDetailBean.TroublesBean item) {
                helper.setText(R.id.tv_item_fire_handle_danger, item.getDisplayName());
            }
        };

        // Stops this list from scrolling on its own, as with the re-check list.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvDanger.setLayoutManager(linearLayoutManager1);
        mRvDanger.setAdapter(mDangerAdapter);

    }

    /**
     * 初始化火灾进度列表
     */
    private void initProgressListView() {

        // The row layout is passed to FireHandleProgressAdapter, which draws each history record.
        mRecordAdapter = new FireHandleProgressAdapter(R.layout.item_fire_handle_progress);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvProgress.setLayoutManager(linearLayoutManager2);
        mRvProgress.setAdapter(mRecordAdapter);

    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every branch except redo first asks for confirmation in a dialog, and only the positive
        // button sends a request.
        switch (v.getId()) {

            //立即整改
            case R.id.tv_fire_handle_instant: {
                new BaseDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定立即整改吗?")
                        .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view1) {
                                // Sends the immediate-rectification request; on success the page
                                // reloads and stays open.
                                goRequest(1);
                                return false;
                            }
                        })
                        .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view) {
                                return false;
                            }
                        })
                        .show();
            }
            break;

            //限期整改
            case R.id.tv_fire_handle_limit: {
                // onDatePicked gets the chosen day as a string, and cancelling does nothing.
                new DatePickerWidget(this) {
                    @Override
                    public void onDatePicked(String currentDate, View widget) {
                        //限期时间只能在当前日期之后
                        if (DateUtils.getFormatDate("yyyy-MM-dd", currentDate).getTime() < DateUtils.getFormatDate("yyyy-MM-dd", DateUtils.getYMDFormatDateTime(new Date())).getTime()) {
                            ToastUtils.showToast(FireHandleDetailActivity.this.getApplicationContext(), "只能选择当前及以后的日期");
                        } else {
                            // Reached only when the picked day is not earlier than today. Both
                            // sides are parsed with the same yyyy-MM-dd pattern, so time of day
                            // drops out and today itself passes the check.
                            mLimitDate = currentDate;
                            new BaseDialog.Builder(FireHandleDetailActivity.this)
                                    .setTitle("提示")
                                    .setMessage("确定在" + mLimitDate + "前，限时整改吗?")
                                    .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onDialogButtonClick(View view1) {
                                            // Sends the deadline request; mLimitDate was set just
                                            // before this dialog was opened.
                                            goRequest(2);
                                            return false;
                                        }
                                    })
                                    .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onDialogButtonClick(View view) {
                                            return false;
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onCanceled(View cancelWidget) {
                    }
                }.showDatePicker();
            }
            break;

            //下次复查
            case R.id.tv_fire_handle_check_again: {
                //页面跳转
                FireHandleAgainActivity.start(this, mDetailBean.getId(), mDetailBean.getTroubles(), mDetailBean.getBaseInfo().getName());
            }
            break;

            //重办
            case R.id.tv_fire_handle_check_replay: {
                // The listener is attached right after show(), and its confirm callback passes the
                // entered text to goHandle as the redo content.
                ReplayDialog replayDialog = new ReplayDialog();
                replayDialog.show(getSupportFragmentManager(), "");
                replayDialog.setOnReplayDialogClickListener(new ReplayDialog.OnReplayDialogClickListener() {
                    @Override
                    public void onConfirmClick(@NotNull String replayText) {
                        // Type 1 sends the text under "content" together with the step id.
                        goHandle(1, replayText);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
            break;

            //上报
            case R.id.tv_fire_handle_check_report: {
                new BaseDialog.Builder(FireHandleDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("确定要上报吗?")
                        .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view1) {
                                // The empty content is not used, because type 2 does not send a
                                // content parameter.
                                goHandle(2, "");
                                return false;
                            }
                        })
                        .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view) {
                                return false;
                            }
                        }).show();
            }
            break;

            //办结
            case R.id.tv_fire_handle_check_complete: {
                new BaseDialog.Builder(FireHandleDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("确定要办结吗?")
                        .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view1) {

                                // Type 3 completes the record. On success the page closes with
                                // REFRESH_RESULT_CODE.
                                goHandle(3, "");

                                return false;
                            }
                        })
                        .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                            @Override
                            public boolean onDialogButtonClick(View view) {
                                return false;
                            }
                        }).show();
            }
            break;
            // Clicks from any other view are ignored.
            default:
                break;

        }
    }

    /**
     * 获取详情网络数据
     */
    private void getDetailNetData() {

        // Both requests below share this map, which holds only the record id.
        Map<String, String> params = new HashMap<>(10);
        params.put("checkRecord.id", mId);

        //检查详情
        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_fire_check_detail), HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String response, int... flags) {

                // Date fields in the response are parsed with the yyyy-MM-dd pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

                try {
                    // Parsing and drawing share one try block. A bad body or an exception while
                    // drawing only prints a stack trace and leaves the current views unchanged.
                    mDetailBean = gson.fromJson(response, FireHandleDetailBean.class);
                    updateNetData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg, int... flags) {
                // A failed request is only logged; the user sees no message.
                Debug.Log(errMsg);
            }
        });
        // The history request is sent straight away without waiting for this one. The two
        // responses can arrive in either order, but each callback writes only its own field and
        // adapter.
        HttpFactory.getInstance().execRequest(sender);

        //进度记录
        HttpSender sender2 = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_fire_record_history), HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String response, int... flags) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                try {
                    // The TypeToken keeps the element type, so Gson builds a list of
                    // CheckRecordItemBean.
                    mRecordListData = gson.fromJson(response, new TypeToken<List<CheckRecordItemBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed parse or a null body leaves the field null or unchanged. An empty list
                // leaves whatever the progress adapter already held.
                if (mRecordListData != null && !mRecordListData.isEmpty()) {
                    //对数据进行翻转展示
                    Collections.reverse(mRecordListData);
                    mRecordAdapter.setNewData(mRecordListData);
                }
            }

            @Override
            public void onFail(String errMsg, int... flags) {
                // Only logged, as with the detail request.
                Debug.Log(errMsg);
            }
        });
        HttpFactory.getInstance().execRequest(sender2);
    }

    /**
     * 点击立即整改，限时整改
     * 1:立即整改 2：限期整改
     */
    private void goRequest(int type) {

        // Only types 1 and 2 set a method; onClick calls this method with nothing else.
        String method = "";
        Map<String, String> params = new HashMap<>(5);

        if (1 == type) {
            //立即整改
            params.put("checkRecord.id", mId);
            method = getString(R.string.action_fire_unHandle_instant);
        } else if (2 == type) {
            //限期整改
            params.put("checkRecord.id", mId);
            // The deadline comes from mLimitDate, set by the date picker.
            params.put("checkRecord.deadLine", mLimitDate);
            method = getString(R.string.action_fire_unHandle_delay);
        }

        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                method, HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String response, int... flags) {

                // A body that cannot be parsed yields null and is reported as a failure.
                FireResultBean fireResultBean = JsonUtils.jsonToObject(response, FireResultBean.class);
                // A null result, an unparseable body, is reported as a failure and stops here.
                if (fireResultBean == null) {
                    ToastUtils.showToast(getApplicationContext(), "提交失败");
                    return;
                }

                if (REQUEST_SUCCESS.equals(fireResultBean.getStatus())) {
                    ToastUtils.showToast(getApplicationContext(), "提交成功");
                    // On success the page stays open and reloads the detail and the history, so
                    // the new status shows up in the buttons and notices.
                    refreshNetData();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败==>" + fireResultBean.getInfo());
                }
            }

            @Override
            public void onFail(String errMsg, int... flags) {
                Debug.Log(errMsg);
                // A request that fails is shown to the user as a failure, unlike the detail load.
                ToastUtils.showToast(getApplicationContext(), "提交失败");
            }
        }, null);

        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * 重办、上报、办结
     */
    private void goHandle(int type, String content) {

        String method = "";

        Map<String, String> params = new HashMap<>(5);
        // Type 1 is redo, 2 is report and 3 is complete. Each one sends the record id and the step
        // id from the Intent.
        if (1 == type) {
            //重办
            params.put("step.checkRecord.id", mId);
            params.put("content", content);
            params.put("stepId", mStepId);
            method = getString(R.string.action_fire_unHandle_reply);
        } else if (2 == type) {
            //上报
            params.put("step.checkRecord.id", mId);
            // The report names the source organisation using the current organisation id from the
            // shared CommonVariable.CURRENTORGLIST.
            params.put("step.source.id", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
            params.put("stepId", mStepId);
            method = getString(R.string.action_fire_unHandle_submit);
        } else if (3 == type) {
            //办结
            params.put("step.checkRecord.id", mId);
            params.put("stepId", mStepId);
            method = getString(R.string.action_fire_unHandle_over);
        }

        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                method, HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String response, int... flags) {

                FireResultBean fireResultBean = JsonUtils.jsonToObject(response, FireResultBean.class);
                if (fireResultBean == null) {
                    ToastUtils.showToast(getApplicationContext(), "提交失败");
                    return;
                }

                if (REQUEST_SUCCESS.equals(fireResultBean.getStatus())) {
                    // All three types show the same success text.
                    ToastUtils.showToast(getApplicationContext(), "办结成功");
                    // The result has to be set before finish(), so the launching fragment receives
                    // REFRESH_RESULT_CODE and can reload its list.
                    setResult(REFRESH_RESULT_CODE);
                    finish();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败==>" + fireResultBean.getInfo());
                }
            }

            @Override
            public void onFail(String errMsg, int... flags) {
                Debug.Log(errMsg);
                // Failure leaves the page open, so the user can try again.
                ToastUtils.showToast(getApplicationContext(), "提交失败");
            }
        }, null);

        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * 刷新网络数据
     */
    private void refreshNetData() {
        //获取网络数据
        getDetailNetData();
    }

    /**
     * 加载更新页面的监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a page started with this request code returns REFRESH_RESULT_CODE; any
        // other result is ignored.
        if (requestCode == REFRESH_REQUEST_CODE && resultCode == REFRESH_RESULT_CODE) {
            refreshNetData();
        }
    }

}

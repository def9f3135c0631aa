/*
 * Shows a recheck screen for one inspection record: the caller passes the record id, its list of
 * troubles and a label, and each trouble is shown as a row marked rectified (green) or not
 * rectified (red). Tapping a row asks for confirmation and then flips its selected flag and
 * redraws that row in place. The recheck date starts as today and can be moved to today or later
 * through a date picker. Saving posts the record id, the date label's text and the ids of all
 * selected rows; on a success status the activity returns result code 1113 and closes.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.TitleBar;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireHandleAgainActivity extends GridActivity implements TitleBar.OnBackCallable {

    /**
     * Only shows the rows; it never scrolls by itself because its layout manager refuses vertical
     * scrolling.
     */
    private RecyclerView mRvCheck;
    /**
     * Comes from the "troublesList" extra and may be null if the caller did not put one, in which
     * case the list stays empty.
     */
    private List<FireHandleDetailBean.TroublesBean> mTroublesList;
    /**
     * Holds one FireSelectBean per trouble; a bean's selected flag is the rectified state that the
     * save request reads.
     */
    private BaseQuickAdapter<FireSelectBean, BaseViewHolder> mAdapter;

    /**
     * Sent unchanged as "checkRecord.id" when saving.
     */
    private String mId;
    /**
     * Its displayed text is the exact value sent as "checkRecord.recheckDate", so it must always
     * hold a yyyy-MM-dd style date.
     */
    private TextView tvDate;
    /**
     * Status value in the server's JSON reply that counts as a successful save.
     */
    private static final String REQUEST_SUCCESS = "y";


    /**
     * The list is cast to Serializable before being put in the intent, so the caller must pass a
     * serializable implementation such as ArrayList or the cast throws ClassCastException; request
     * code 1112 lets the caller recognise this screen's result.
     */
    public static void start(Activity activity, String id, List<FireHandleDetailBean.TroublesBean> troublesList, String name) {
        Intent starter = new Intent(activity, FireHandleAgainActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("troublesList", (Serializable) troublesList);
        starter.putExtra("name", name);
        activity.startActivityForResult(starter, FireHandleDetailActivity.REFRESH_REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated into the content_frame container that exists after
        // super.onCreate, rather than replacing the whole content view.
        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        View contentViews = LayoutInflater.from(this).inflate(R.layout.activity_fire_check_again, contentFrame, false);
        contentFrame.addView(contentViews);
        new TitleBar.Builder(this)
                .setTitle("复查")
                .enableOnBack()
                .addOnBackCallable(this)
                .build();

        mRvCheck = (RecyclerView) contentViews.findViewById(R.id.rv_check_again);
        mTroublesList = (List<FireHandleDetailBean.TroublesBean>) getIntent().getSerializableExtra("troublesList");
        mId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        // These views are looked up on the activity, which works because the inflated layout was
        // already added to content_frame.
        TextView tvPerson = (TextView) findViewById(R.id.tv_check_again_person);
        tvDate = (TextView) findViewById(R.id.tv_check_again_date);
        TextView tvDis = (TextView) findViewById(R.id.tv_check_again_dis);
        tvDis.setText(String.format("%s：", name));
        tvPerson.setText(String.format("复查人员：%s", CommonVariable.currentUser.getName()));
        // The default date is today, so saving without opening the picker still sends a valid
        // date.
        tvDate.setText(DateUtils.getYMDFormatDateTime(new Date()));

        initListView();
        tvDate.setOnClickListener(v -> {
            new DatePickerWidget(this) {

                // Both the picked date and today's date are turned into yyyy-MM-dd text and parsed
                // back, so the time of day drops out: picking today gives equal times and is
                // accepted, while picking yesterday is rejected with a toast and the label keeps
                // its previous value.
                @Override
                public void onDatePicked(String date, View view) {
                    // the recheck date may not lie before today
                    if (DateUtils.getFormatDate("yyyy-MM-dd", date).getTime()
                            < DateUtils.getFormatDate("yyyy-MM-dd", DateUtils.getYMDFormatDateTime(new Date())).
                            getTime()) {
                        ToastUtils.showToast(FireHandleAgainActivity.this.getApplicationContext(), "复查时间只能选择当天及以后的日期");
                        return;
                    }
                    tvDate.setText(date);
                }

                @Override
                public void onCanceled(View view) {

                }
            }.showDatePicker();
        });

        View tvChecked = findViewById(R.id.tv_check_again_save);
        tvChecked.setOnClickListener(v -> {
            goToNetSave();
        });

    }

    private void initListView() {
        // Overriding canScrollVertically to return false stops the RecyclerView from scrolling its
        // rows on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAdapter = new BaseQuickAdapter<FireSelectBean, BaseViewHolder>(R.layout.item_fire_handle_again) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, FireSelectBean item) {
                if (item.isSelected()) {
                    helper.setText(R.id.tv_item_fire_again, item.getName() + "（已整改）");
                    helper.setBackgroundRes(R.id.view_item_fire_again, R.drawable.shape_bg_green_half);
                } else {
                    helper.setText(R.id.tv_item_fire_again, item.getName() + "（未整改）");
                    helper.setBackgroundRes(R.id.view_item_fire_again, R.drawable.shape_bg_red_half);
                }
                // The confirm dialog flips the same bean the save step reads and updates this
                // holder's views directly, so no adapter notify call is needed for the change to
                // show.
                helper.getView(R.id.ll_item_fire_again).setOnClickListener(view -> {
                    if (item.isSelected()) {
                        new BaseDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定修改为未整改吗?")
                                .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onDialogButtonClick(View dialogView) {
                                        item.setSelected(false);
                                        helper.setText(R.id.tv_item_fire_again, item.getName() + "（未整改）");
                                        helper.setBackgroundRes(R.id.view_item_fire_again, R.drawable.shape_bg_red_half);
                                        return false;
                                    }
                                })
                                .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onDialogButtonClick(View dialogView) {
                                        return false;
                                    }
                                })
                                .show();
                    } else {
                        new BaseDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定修改为已整改吗?")
                                .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onDialogButtonClick(View dialogView) {
                                        item.setSelected(true);
                                        helper.setText(R.id.tv_item_fire_again, item.getName() + "（已整改）");
                                        helper.setBackgroundRes(R.id.view_item_fire_again, R.drawable.shape_bg_green_half);
                                        return false;
                                    }
                                })
                                .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onDialogButtonClick(View dialogView) {
                                        return false;
                                    }
                                })
                                .show();
                    }
                });
            }
        };
        mRvCheck.setLayoutManager(layoutManager);
        mRvCheck.setAdapter(mAdapter);
        // With no troubles passed in, the adapter keeps no data and a save sends an empty id list.
        if (mTroublesList != null) {
            List<FireSelectBean> list = new ArrayList<>();
            for (FireHandleDetailBean.TroublesBean bean : mTroublesList) {
                // A trouble with status 0 starts unselected (not rectified); any other status,
                // such as 1, starts selected (rectified).
                list.add(new FireSelectBean(bean.getDisplayName(), bean.getId(), !(bean.getStatus() == 0)));
            }
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void onBack() {
        // Closes without setting a result, so the caller does not get result code 1113 and does
        // not reload.
        this.finish();
    }

    /**
     * Sends only the ids of rows currently marked rectified: with rows A, B and C where A and C
     * are selected, troubleIds becomes the JSON array text ["A","C"].
     */
    private void goToNetSave() {

        ArrayList<String> troubleIdList = new ArrayList<>();
        List<FireSelectBean> beanList = mAdapter.getData();
        for (FireSelectBean bean : beanList) {
            if (bean.isSelected()) {
                troubleIdList.add(bean.getId());
            }
        }

        Map<String, String> paramsMap = new HashMap<>(5);
        paramsMap.put("checkRecord.id", mId);
        // Reads the label text rather than a stored Date, so whatever the picker last accepted is
        // what the server receives.
        paramsMap.put("checkRecord.recheckDate", tvDate.getText().toString());
        paramsMap.put("troubleIds", new Gson().toJson(troubleIdList));
        HttpSender httpSender = new HttpSender(
                FireHandleAgainActivity.this,
                HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_fire_unHandle_recheck),
                HttpUtils.constructParameter(paramsMap),
                false,
                null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String response, int... statusCode) {
                // The reply is parsed with a yyyy-MM-dd date format so that any date fields in
                // FireResultBean are read in that form.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                FireResultBean resultBean = null;
                try {
                    resultBean = gson.fromJson(response, FireResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultBean == null) {
                    ToastUtils.showToast(getApplicationContext(), "保存失败");
                    return;
                }
                // Only status "y" counts as success; result code 1113 tells the caller to reload.
                // Any other status keeps the screen open and shows the server's info text.
                if (REQUEST_SUCCESS.equals(resultBean.getStatus())) {
                    ToastUtils.showToast(getApplicationContext(), "保存成功");
                    FireHandleAgainActivity.this.setResult(FireHandleDetailActivity.REFRESH_RESULT_CODE);
                    FireHandleAgainActivity.this.finish();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "保存失败==>" + resultBean.getInfo());
                }
            }

            @Override
            public void onFail(String message, int... statusCode) {
                // A transport failure is logged and shown as a toast; the screen stays open so the
                // user can save again.
                Debug.Log(message);
                ToastUtils.showToast(getApplicationContext(), "保存失败");
            }
        }, null);
        HttpFactory.getInstance().execRequest(httpSender);
    }
}

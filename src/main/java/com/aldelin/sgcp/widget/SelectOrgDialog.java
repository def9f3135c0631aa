/*
 * Shows a left-anchored dialog for walking down an organization tree: a pull-to-refresh list of
 * the current organization's children, a letter bar that jumps to entries by initial, and a stack
 * of breadcrumb rows for going back up. The tree lives in the static
 * CommonVariable.LINKAGE_CURRENTORGLIST and the breadcrumb container in the static
 * UnSerialVariable.LINKAGE_ORGLINEARLAYOUT, so every instance shares both. onCreate binds the
 * views and loads the tree through getOrg, and initAdapter wires item taps and refreshes. Each tap
 * or breadcrumb click changes the current organization and starts a refresh, whose background
 * request ends by posting mRunnable to redraw on the handler's thread.
 */
package com.aldelin.sgcp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.left_view.IndexListAdapter;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectOrgDialog
 * @Description: 侧边选择组织机构的对话框
 */

public class SelectOrgDialog extends Dialog
        implements LetterBar.OnLetterTouchListener {

    /**
     * Header line that shows the current organization's name through the select_current_org format
     * string; initAdapter sets it, and mRunnable sets it again after each refresh.
     */
    private TextView mCurrentOrgView;
    /**
     * 侧边导航字母按钮
     */
    private LetterBar mLettersBar;

    // --------------------控制组织结构----------------------------------

    protected LinearLayout mLeftSelectedOrgView;

    protected static boolean mOnCreate = true;

    /**
     * 左侧导航布局
     */
    protected RelativeLayout mLeftViewLayout;
    /**
     * 下拉刷新
     */
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * 为true时刷新后不再添加当前组织机构view
     */
    protected static boolean mNoAddOrgView = false;
    /**
     * 模块位置
     */
    protected int mMoudleLocation;
    /**
     * 在主线程中显示刷新后的数据
     */
    protected Handler mHandler = new Handler();

    private List<Moudle> mMoudles = new ArrayList<Moudle>();
    /**
     * 显示在左侧的机构列表
     */
    public List<Organization> mOrganizations = new ArrayList<Organization>();

    // ------------------------------------------------------------------------------------

    // 左侧导航适配器
    private IndexListAdapter mIndexListAdapter;
    /**
     * Built in onCreate and posted to mHandler only after a refresh returns parseable data; it
     * redraws the header and list, may push a breadcrumb row, and ends the refresh state.
     */
    private Runnable mRunnable;
    public String mTitle;
    /**
     * Large overlay that shows the letter under the finger while the letter bar is touched.
     */
    private TextView mLetterView;

    /**
     * A separate object parsed from the first successful response; once it is set, getOrg restores
     * it into the shared tree instead of sending a request.
     */
    OrganizationList linkagOrgList;

    private final Context context;
    /**
     * Stays 0 with the one-argument constructor; any value other than 2 makes every organization
     * request carry issueFlag=1.
     */
    private int issueFlag;

    public SelectOrgDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SelectOrgDialog(@NonNull Context context, int issueFlag) {
        super(context);
        this.context = context;
        this.issueFlag = issueFlag;
    }

    /**
     * super.show() runs first so the window exists and the dialog is created, then the width is
     * set to 60% of the value at index 0 of Utils.getScreenInfo(); e.g. 1080 gives 1080*0.6+0.5 =
     * 648.5, and the cast truncates this to 648, so the +0.5 rounds to the nearest pixel.
     */
    @Override
    public void show() {
        super.show();
        //调整dialog的背景大小
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (Utils.getScreenInfo()[0] * 0.6 + 0.5);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the dialog to the start edge and makes the window background transparent, so the
        // layout's own background is what shows.
        getWindow().setGravity(Gravity.START);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 左侧导航加载的布局文件，包含 左侧上面的TextView和下面的ListView及中间的SideBar
        setContentView(R.layout.dialog_select_org);
        // 设置对话框布局
        setContentViewLayout();
        // Must come after setContentViewLayout, because initAdapter writes to mCurrentOrgView and
        // mPullToRefreshListView.
        getOrg();
        mRunnable =
                new Runnable() {
                    // Runs on mHandler's thread after a refresh has stored new data in
                    // LINKAGE_CURRENTORGLIST, and reads the current organization from that shared
                    // tree.
                    @Override
                    public void run() {
                        // 刷新界面，并更新CurrentOrgTextView
                        if (CommonVariable.currentUser
                                .getOrganization()
                                .getOrgName()
                                .equals(
                                        CommonVariable.LINKAGE_CURRENTORGLIST
                                                .getCurrentOrg()
                                                .getOrgName())) // 判断是否到了机构树的根节点
                            mCurrentOrgView.setText(
                                    Html.fromHtml(
                                            String.format(
                                                    context.getText(R.string.select_current_org)
                                                            .toString(),
                                                    CommonVariable.currentUser
                                                            .getOrganization()
                                                            .getOrgName())));
                        else {
                            mCurrentOrgView.setText(
                                    Html.fromHtml(
                                            String.format(
                                                    context.getText(R.string.select_current_org)
                                                            .toString(),
                                                    CommonVariable.LINKAGE_CURRENTORGLIST
                                                            .getCurrentOrg()
                                                            .getOrgName())));
                        }
                        // Hands the new child list to the existing adapter, then sets the adapter
                        // on the list again so the list rebinds to it.
                        mIndexListAdapter.prepareDate(
                                CommonVariable.LINKAGE_CURRENTORGLIST.getChildOrgList());
                        mPullToRefreshListView
                                .getRefreshableView()
                                .setAdapter(mIndexListAdapter); // 重新设置adapter
                        // A breadcrumb row is pushed only when the refresh came from onItemClick,
                        // which clears mNoAddOrgView; breadcrumb clicks and animated pulls set the
                        // flag, so going up or reloading adds no duplicate row.
                        if (!mNoAddOrgView)
                            addLeftSelectView(
                                    CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg());
                        // Ends the pull-to-refresh state and re-enables the list that onItemClick
                        // disabled; postRefreshFailed does the same on the failure path.
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView
                                .getRefreshableView()
                                .setEnabled(true); // 设置listView可点击
                    }
                };
    }

    /**
     * Fills the shared tree either from linkagOrgList or from a request sent without an orgId. On
     * success initAdapter builds the list; on failure only a tip is shown and no adapter is
     * created.
     */
    private void getOrg() {
        if (linkagOrgList != null) {
            CommonVariable.LINKAGE_CURRENTORGLIST = linkagOrgList;
            // 获取组织结构的信息
            initAdapter();
            return;
        }
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        // Example: an issueFlag of 0 or 1 sends issueFlag=1, while an issueFlag of 2 sends no
        // parameters at all.
        if (issueFlag != 2)
            nameValuePairs.add(new BasicNameValuePair("issueFlag", "1"));
        HttpSender sender =
                new HttpSender(
                        context,
                        HttpFactory.getInstance().getHttpClient(),
                        context.getString(R.string.action_org_info),
                        nameValuePairs,
                        null,
                        false,
                        true,
                        new HttpCallback() {

                            @Override
                            public void onReceive(String result, int... id) {
                                // Dates in the response are parsed as yyyy-MM-dd; the refresh path
                                // uses a plain Gson without this format.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

                                try {
                                    CommonVariable.LINKAGE_CURRENTORGLIST =
                                            gson.fromJson(
                                                    result,
                                                    new TypeToken<OrganizationList>() {
                                                    }.getType());
                                    // 获取组织结构的信息
                                    initAdapter();

                                    // Parsed a second time so that linkagOrgList is a distinct
                                    // object, and later setCurrentOrg calls on the shared tree do
                                    // not change this saved copy.
                                    linkagOrgList =
                                            gson.fromJson(
                                                    result,
                                                    new TypeToken<OrganizationList>() {
                                                    }.getType());
                                    // 返回上次机构层 保存当前的联动机构列表

                                } catch (Exception e) {
                                    // If the first fromJson throws, the shared tree is not
                                    // reassigned and initAdapter is skipped; if only the second
                                    // throws, the adapter is built but linkagOrgList stays null.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String msg, int... id) {
                                Utils.showTip(msg, false);
                            }
                        },
                        new int[] {0});

        HttpFactory.getDialogInstance(context).execRequestShowProgress(sender);
    }

    /**
     * Builds the list adapter from the current level's children and wires taps and
     * pull-to-refresh. With a null tree or a null child list no new adapter is made, so whatever
     * mIndexListAdapter held before, possibly null, stays.
     */
    private void initAdapter() {
        // 机构列表的list
        List<Organization> organizations = new ArrayList<Organization>();
        // 获取集合
        if (CommonVariable.LINKAGE_CURRENTORGLIST
                        == null // 如果机构树为空，或者机构树的子节点为空，就不创建适配器
                || CommonVariable.LINKAGE_CURRENTORGLIST.getChildOrgList() == null) {

        } else {
            organizations = CommonVariable.LINKAGE_CURRENTORGLIST.getChildOrgList();
            mIndexListAdapter = new IndexListAdapter(organizations, context);
        }
        // The header text is set only when LINKAGE_CURRENTORGLIST is not null.
        if (CommonVariable.LINKAGE_CURRENTORGLIST != null)
            mCurrentOrgView.setText(
                    Html.fromHtml(
                            String.format(
                                    context.getText(R.string.select_current_org).toString(),
                                    CommonVariable.LINKAGE_CURRENTORGLIST
                                            .getCurrentOrg()
                                            .getOrgName())));
        // Without an adapter, neither the item listener nor the refresh listener is installed.
        if (mIndexListAdapter != null) {
            mIndexListAdapter.setOnItemOrgClickListener(
                    new IndexListAdapter.onItemOrgClickListener() {
                        @Override
                        public void onItemOrgClick(int position) {
                            // 点击当前View进入下一级机构
                            onItemClick(position);
                        }
                    });
            mPullToRefreshListView.getRefreshableView().setAdapter(mIndexListAdapter);
            // Each refresh fetches the children of whichever organization is current at that
            // moment, so callers set the current organization before they trigger it.
            mPullToRefreshListView.setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener() {
                        @Override
                        public void onRefresh(boolean animation) {
                            // 只有使用动画 下拉刷新时才置true; 正常时置为false
                            if (animation) mNoAddOrgView = true;
                            // 刷新机构数据
                            new Thread(
                                            new Runnable() {
                                                // Runs off the main thread because sender.access()
                                                // blocks until the response arrives; views are
                                                // touched only later, through mHandler.
                                                @Override
                                                public void run() {

                                                    List<BasicNameValuePair> nameValuePairs =
                                                            new ArrayList<BasicNameValuePair>();
                                                    // The request is scoped to the id of the current
                                                    // organization.
                                                    nameValuePairs.add(
                                                            new BasicNameValuePair(
                                                                    "orgId",
                                                                    CommonVariable
                                                                            .LINKAGE_CURRENTORGLIST
                                                                            .getCurrentOrg()
                                                                            .getId()));
                                                    if (issueFlag != 2)
                                                        nameValuePairs.add(
                                                                new BasicNameValuePair(
                                                                        "issueFlag", "1"));
                                                    HttpSender sender =
                                                            new HttpSender(
                                                                    context,
                                                                    HttpFactory.getInstance()
                                                                            .getHttpClient(),
                                                                    context.getString(
                                                                            R.string
                                                                                    .action_org_info),
                                                                    nameValuePairs,
                                                                    null,
                                                                    false,
                                                                    false,
                                                                    null,
                                                                    new int[] {0});
                                                    String result = sender.access();
                                                    // On error the pull-to-refresh header is
                                                    // completed and the list enabled again.
                                                    if (sender.isErrorCaught()) {
                                                        postRefreshFailed();
                                                    } else {
                                                        Gson gson = new Gson();

                                                        try {
                                                            // The shared tree is replaced only on a successful
                                                            // parse; on failure the old tree stays and mRunnable
                                                            // is not posted.
                                                            CommonVariable.LINKAGE_CURRENTORGLIST =
                                                                    gson.fromJson(
                                                                            result,
                                                                            new TypeToken<
                                                                                    OrganizationList>() {
                                                                            }.getType());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            postRefreshFailed();
                                                            return;
                                                        }

                                                        // Posting here, rather than running mRunnable
                                                        // directly, keeps all view updates on the handler's
                                                        // thread.
                                                        mHandler.post(mRunnable);
                                                    }
                                                }
                                            })
                                    .start();
                        }
                    });
        }
    }

    /**
     * Failure path of a refresh. It ends the pull-to-refresh state and re-enables the list on the
     * handler's thread, without touching the data or the breadcrumbs.
     */
    private void postRefreshFailed() {
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.getRefreshableView().setEnabled(true);
                    }
                });
    }

    /**
     * 重新设置对话框的布局
     *
     */
    private void setContentViewLayout() {
        // 为了实现点击组织机构层级的时候跳到该层对应的组织机构列表, 添加了显示层级树图 动态的view
        mLeftSelectedOrgView = (LinearLayout) findViewById(R.id.left_left_selected_layout);
        // The breadcrumb container is static and is created only once, with the context of the
        // first dialog that reaches this point; later dialogs reuse the same container.
        if (UnSerialVariable.LINKAGE_ORGLINEARLAYOUT == null) {
            // 初始化左侧机构列表的线性容器
            UnSerialVariable.LINKAGE_ORGLINEARLAYOUT = new LinearLayout(context);
            UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.setOrientation(LinearLayout.VERTICAL);
            UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A view can have only one parent, so addView would throw if the container were still
        // attached elsewhere; onStop detaches it by clearing mLeftSelectedOrgView.
        mLeftSelectedOrgView.addView(UnSerialVariable.LINKAGE_ORGLINEARLAYOUT);

        // 控制左侧固定位置的布局
        mLeftViewLayout = (RelativeLayout) findViewById(R.id.left_org_layout);

        // 构建左侧导航机构列表的字母栏
        mLettersBar = (LetterBar) findViewById(R.id.left_letter_list);
        // The bar shows the strings of R.array.letters and reports touches to onLetterTouch and
        // onActionUp.
        mLettersBar.setShowString(context.getResources().getStringArray(R.array.letters));
        mLettersBar.setOnLetterTouchListener(this);
        // 构建左侧导航字母提示框
        mLetterView = (TextView) findViewById(R.id.left_letter_text);

        // 获取当前组织机构view
        mCurrentOrgView = (TextView) findViewById(R.id.left_select_current_org);

        // 获取PullToRefreshListView的查看引用
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.left_list);
    }

    /**
     * 将选择的机构显示在线性布局上
     *
     */
    private void addLeftSelectView(Organization organization) {
        // Appends one breadcrumb row for the given organization to the shared container. The row's
        // tag holds the organization and its TextView's tag holds the row, so the click handler
        // can get from the tapped text to the organization.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_base_left_org, null);
        // 别忘了为view设置下他所对应的Organization对象
        view.setTag(organization);
        // Rows accumulate in push order, so the newest level is last; removeViews relies on this
        // order.
        UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.addView(view);
        // 同时还要为这种view加上动画，如有改动可以在这改动
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_left));
        // 研究对layout的tag和child的tag
        TextView textView = (TextView) view.findViewById(R.id.select_current_org_line);
        textView.setTag(view);
        textView.setText(organization.getOrgName());
        textView.setOnClickListener(
                new View.OnClickListener() {

                    // A breadcrumb click moves up the tree. The current organization becomes the
                    // clicked one's parent, that row and every later row are removed, and the
                    // refresh that follows uses the new current organization without pushing a
                    // row, because mNoAddOrgView is set.
                    @Override
                    public void onClick(View v) {
                        // 给每个view设置一个监听事件，当点击时走该方法。
                        // 只要更新角标的显示，并刷新机构列表就行了
                        mNoAddOrgView = true;
                        View view = (View) v.getTag();
                        Organization organization = (Organization) view.getTag();
                        CommonVariable.LINKAGE_CURRENTORGLIST.setCurrentOrg(
                                organization.getParentOrg());
                        // 跟新角标的显示，把linearlayout移除到view曾经对应的位置上面，并清空其所有后续view
                        removeViews(view);
                        mPullToRefreshListView.scrollHeaderAndRefresh();
                    }

                    // Example: with rows [A, B, C, D], a click on B finds i = 1, then walks
                    // indexes 3, 2, 1 and removes each, leaving [A]. Walking backwards keeps the
                    // indexes still to visit valid. If the view is not found, i stays 0 and every
                    // row is removed.
                    private void removeViews(View view) {
                        // 找到该view所对应的角标
                        int i = 0;
                        for (int index = 0;
                                index
                                        < UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.getChildCount();
                                index++)
                            if (UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.getChildAt(index)
                                    == view) {
                                i = index;
                            }
                        // 反向遍历，从最后一个删除到要删除的角标时
                        for (int index = UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.getChildCount()
                                        - 1;
                                index > -1;
                                index--)
                            if (index >= i) UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.removeViewAt(index);
                    }
                });
    }

    // ---------------------------------左侧index栏---------------------------------------------

    /** 手指触摸字母栏的时候调用 */
    @Override
    public void onLetterTouch(String word, int position) {
        // The touched letter is shown on top of the list even when there is no adapter to scroll.
        mLetterView.setText(word);
        mLetterView.bringToFront();
        mLetterView.setVisibility(View.VISIBLE);
        // mIndexListAdapter is null when the tree had no children.
        if (mIndexListAdapter == null) {
            return;
        }
        // getPositionForInitial maps the letter to a list position; a hit scrolls the list there,
        // and a miss leaves it where it is.
        int pos = mIndexListAdapter.getPositionForInitial(word);
        if (pos > -1) // 没有以该字母开头的机构时为-1
            mPullToRefreshListView.getRefreshableView().setSelection(pos);
    }

    /** 手指抬起时调用 */
    @Override
    public void onActionUp() {
        // Hides the overlay once the finger leaves the letter bar.
        mLetterView.setVisibility(View.GONE);
    }

    // --------------------------------------------------------------------------------------

    // -------------------------------- 机构层左侧侧导航按钮部分 ---------------------------------------------

    /**
     * 左侧机构机构列表的layou的点击事件
     *
     */
    private synchronized void onItemClick(int position) {
        // 设置左侧list不可点击，PullToRefresh是线程比较耗能
        mNoAddOrgView = false;
        // Tapping a child goes one level down. Clearing mNoAddOrgView makes mRunnable push a
        // breadcrumb, and the list stays disabled until mRunnable or postRefreshFailed re-enables
        // it, which blocks a second tap in the meantime.
        mPullToRefreshListView.getRefreshableView().setEnabled(false);
        // 将点击的机构设为当前机构
        if (CommonVariable.LINKAGE_CURRENTORGLIST.getChildOrgList().size() > 0)
            CommonVariable.LINKAGE_CURRENTORGLIST.setCurrentOrg(
                    mIndexListAdapter.getItem(position));
        // With an empty child list the current organization is left as it is, so the refresh
        // reloads the same level.
        mPullToRefreshListView.scrollHeaderAndRefresh();
    }

    @Override
    protected void onStop() {
        // Clears both the dialog's holder and the shared container. Clearing the holder also
        // detaches the container, so the next dialog can add it again; the current organization in
        // the shared tree is not reset.
        super.onStop();
        // 当对话框变为不可见时，清除左侧访问路径的状态，保证第二次访问标记的层级和机构都正常
        mLeftSelectedOrgView.removeAllViews();
        UnSerialVariable.LINKAGE_ORGLINEARLAYOUT.removeAllViews();
    }
}

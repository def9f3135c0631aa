/*
 * Shows one of several server-side issue lists in a pull-to-refresh list and lets the user switch
 * lists, filter them by year or search fields, and open, edit or add an issue. Arguments read in
 * onAttach decide whether a fixed list is shown or a spinner in the custom action bar picks among
 * lists by position 0 to 4. The chosen request name lives in action and extra parameters in
 * mHashMap. onResume builds a fresh IssueAdapter from both, so the year picker reruns onResume to
 * reload. Row taps and edit callbacks fetch the issue detail over HTTP and push an
 * IssueEditFragment onto the back stack in place of the content frame. Toolbar flags are saved to
 * private preferences in onPause and read back when the options menu is built.
 */
package com.aldelin.sgcp.android.fragment;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.IssueAdapter;
import com.aldelin.sgcp.android.bottom.BottomItem;
import com.aldelin.sgcp.android.bottom.BottomSheetDialog;
import com.aldelin.sgcp.android.bottom.OnItemClickListener;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.issue.Issue;
import com.aldelin.sgcp.bean.issue.IssueCheck;
import com.aldelin.sgcp.bean.issue.IssueLogNew;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class IssueFragment extends BaseFragment
	implements ActionBar.OnNavigationListener, AdapterView.OnItemClickListener, IssueAdapter.OnIssueClickListener {

    /**
     * Values of the issueType argument that select a fixed list in onCreateView; any other
     * non-empty value falls through to the operateType check there.
     */
    private static final String ISSUE_TODO = "todo";
    private static final String ISSUE_DONE = "done";
    private static final String ISSUE_EXAM = "exam";
    private static final String ISSUE_FINISH = "finish";
    private View mContentView;
    private PullToRefreshListView mPullToRefreshListView;
    private IssueAdapter mIssueAdapter;
    private MyAdapter adapter;
    /**
     * Name of the server request the list loads, taken from string resources; empty until
     * onCreateView sets it, then read by onResume and the search dialog.
     */
    private String action = "";
    private ImageButton addImgBut, moreImgBut;
    /**
     * Toolbar state for the current list, kept in step by every list switch; both flags are saved
     * in onPause, and onCreateOptionsMenu reads back the add flag.
     */
    private boolean isHaveHomeButton = false;
    private boolean isHaveAddButton = true;
    private Menu mMenu;

    private SharedPreferences mSharedPreferences;
    private String issueType = "";
    private ListView listView;
    private TextView actionBarTitle;
    /**
     * Filled from the arguments only when operateType is issue_through; otherwise they stay empty
     * strings, while operateType itself may be null if the bundle lacks it.
     */
    private String choiceDate = "";
    private String throughType = "";
    private String operateType = "";
    /**
     * Org selection captured at attach time; onResume puts it back as the global selection if the
     * current org id changed while this screen was away.
     */
    private OrganizationList attachOrg;
    private ImageView issue_logImg;
    public String mLinkType;
    /**
     * Extra request parameters kept for the fragment's lifetime: the issue_through filters from
     * onCreateView, plus tableYear written on every onResume.
     */
    private HashMap<String, String> mHashMap;
    private DatePickerWidget mDatePickerWidget;
    private TextView year_pick;
    /**
     * Year sent as tableYear; starts at the current calendar year and is replaced from the year
     * picker, where the entry for earlier years maps to 2021.
     */
    private String newYear = "";

    /**
     * Reads the launch arguments once per attach. issueType and linkageType are read whenever a
     * bundle exists; with no bundle every string field keeps its initial value and mLinkType stays
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHashMap = new HashMap<String, String>();
        attachOrg = new OrganizationList();
        // Snapshot the current org and its child list so onResume can detect a change made by
        // another screen.
        attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST.getChildOrgList());
        attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
        // The cast throws ClassCastException unless the host is a GridActivity; later code relies
        // on its drawer and refresh methods.
        actionBarActivity = (GridActivity) context;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            operateType = bundle.getString("operateType");
            if (operateType != null && !"".equals(operateType)) {
                if ("issue_through".equals(operateType)) {
                    if (bundle.getString("choiceDate") != null) {
                        choiceDate = bundle.getString("choiceDate");
                    }

                    if (bundle.getString("throughType") != null) {
                        throughType = bundle.getString("throughType");
                    }
                }
            }

            if (bundle.getString("issueType") != null) {
                issueType = bundle.getString("issueType");
            }

            mLinkType = bundle.getString("linkageType");
        }
    }

    /**
     * True until a list other than to-do is chosen or an issue is opened. While true, spinner
     * position 0 does not reload, because onResume already loads the default list; the done,
     * finish, exam and through branches clear it up front.
     */
    private boolean isFirstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Private preferences hold the toolbar flags between onPause and the next
        // onCreateOptionsMenu; onDetach wipes them.
        mSharedPreferences =
            this.getActivity().getSharedPreferences("issue_fragment_state", Context.MODE_PRIVATE);
        // In 2024 this gives "2024", so the first load asks for that year unless the picker
        // changes it.
        newYear=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_issue, null);
        mPullToRefreshListView = (PullToRefreshListView)mContentView.findViewById(R.id.issue_list);
        listView = (ListView)mContentView.findViewById(R.id.listView);

        // A pull gesture resets the adapter's data and reloads, re-registers this fragment with
        // the adapter, and ends the refresh indicator straight away.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh(boolean isHeader) {
                mIssueAdapter.resetAdapterAndRefresh();
                mIssueAdapter.setOnfinish(IssueFragment.this);
                mPullToRefreshListView.onRefreshComplete();
            }
        });
        // Row taps go to onItemClick, where the position indexes the adapter's data directly.
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);

        // Organizations whose level internal id is 0 get the issue_type1 labels and all others get
        // issue_type; the position handling below is the same for both arrays.
        if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel().getInternalId() == 0) {
            adapter = new MyAdapter(getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1,
                getActivity().getResources().getStringArray(R.array.issue_type1));
        } else {
            adapter = new MyAdapter(
                getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                getActivity().getResources().getStringArray( R.array.issue_type));
        }

        // Replaces the action bar with a custom layout; its add button, search button and org icon
        // each get a ViewMenuClickListener, which dispatches by view id.
        View rootView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
        actionBarTitle = (TextView)rootView.findViewById(R.id.moodlog_title);
        actionBarTitle.setVisibility(View.VISIBLE);
        addImgBut = (ImageButton)rootView.findViewById(R.id.moodlog_addId);
        moreImgBut = (ImageButton)rootView.findViewById(R.id.moodlog_searchId);
        addImgBut.setVisibility(View.VISIBLE);
        issue_logImg = (ImageView)rootView.findViewById(R.id.moodlog_icon);
        issue_logImg.setImageResource(R.drawable.org_normal);
        issue_logImg.setOnClickListener(new ViewMenuClickListener());
        issue_logImg.setVisibility(View.VISIBLE);

        addImgBut.setOnClickListener(new ViewMenuClickListener());
        moreImgBut.setOnClickListener(new ViewMenuClickListener());

        Spinner spinner = (Spinner)rootView.findViewById(R.id.moodlog_spinner);
        //年份选择器
        year_pick= (TextView) rootView.findViewById(R.id.year_pick);
        // The year picker is only made visible in the hebei_mobile flavor, but its click handler
        // is installed in every flavor.
        if (BuildConfig.FLAVOR.equals("hebei_mobile")) {
            year_pick.setVisibility(View.VISIBLE);
        }
        year_pick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //选择器数据源
                List<BottomItem> dataList=new ArrayList<BottomItem>();
                // One entry per year from 2022 to the current year, then one entry for 2021 and
                // earlier. In 2024 packageYaer is 3, giving 2022, 2023, 2024 and -至2021; in 2021
                // the loop adds nothing and only the last entry remains.
                int  packageYaer=Calendar.getInstance().get(Calendar.YEAR)-2021;
                for ( int i = 0; i < packageYaer; i++) {
                    dataList.add(new BottomItem((2022+i)+""));
                }
                dataList.add(new BottomItem("-至2021"));
                // 选择器
                new BottomSheetDialog(getActivity()).setDataList(dataList)
                        .isShowCancel(true)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onClick(int position, BottomItem bean) {
                                // The label shows the picked text before the earlier-years entry
                                // is mapped to 2021; onResume later renders 2021 the same way.
                                newYear=bean.getContent();
                                year_pick.setText( newYear+" 年");
                                if(newYear.equals("-至2021")){
                                    newYear="2021";
                                }
                                // Calling onResume directly rebuilds the adapter with the new
                                // tableYear and reloads; it also reinstalls the drawer listener
                                // and repeats the org check.
                                onResume();
                            }
                        }).showDialog();
            }
        });
        // Serves the spinner callbacks until onResume swaps in a fresh adapter bound to the same
        // list view.
        mIssueAdapter = new IssueAdapter(mPullToRefreshListView.getRefreshableView());
        // A non-empty issueType fixes the list and never makes the spinner visible. Of these lists
        // only to-do keeps the add button and only exam keeps the org icon.
        if (issueType != null && !"".equals(issueType)) {
            if (issueType.equals(ISSUE_TODO)) {
                addImgBut.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_list);
                // With mLinkType equal to mdjf, the to-do, done and finish titles use the linkage
                // strings instead.
                actionBarTitle.setText(
                    getString("mdjf".equals(mLinkType) ? R.string.todo_linkage : R.string.todo_issue));
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = true;
            } else if (issueType.equals(ISSUE_DONE)) {
                addImgBut.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_donelist);
                actionBarTitle.setText(
                    getString("mdjf".equals(mLinkType) ? R.string.done_linkage : R.string.done_issue));
                isFirstTime = false;
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = false;
            } else if (issueType.equals(ISSUE_FINISH)) {
                addImgBut.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_Completedlist);
                actionBarTitle.setText(getString(
                    "mdjf".equals(mLinkType) ? R.string.finish_linkage : R.string.finish_issue));
                isFirstTime = false;
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = false;
            } else if (issueType.equals(ISSUE_EXAM)) {
                addImgBut.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_prang_exam_list);
                actionBarTitle.setText(getString(R.string.exam_issue));
                isFirstTime = false;
                issue_logImg.setVisibility(View.VISIBLE);
                isHaveHomeButton = false;
                isHaveAddButton = false;
            } else if (operateType != null && !"".equals(operateType)) {
                if ("issue_through".equals(operateType)) {
                    addImgBut.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    action = getString(R.string.action_issue_static_through_data);
                    // These keys stay in mHashMap, so every later onResume sends them together
                    // with tableYear.
                    mHashMap.put("dateForMobile", choiceDate);
                    mHashMap.put("issueType", issueType);
                    mHashMap.put("throughType", throughType);
                    actionBarTitle.setText(getString(R.string.static_through_issue));
                    isFirstTime = false;
                    issue_logImg.setVisibility(View.GONE);
                    isHaveHomeButton = false;
                    isHaveAddButton = false;
                }
            }

        } else {
            // With no issueType the spinner picks the list; each position sets its own action,
            // add-button and org-icon visibility, and toolbar flags.
            action = getString(R.string.action_issue_list);
            spinner.setVisibility(View.VISIBLE);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {

                        // Android reports the initial selection at position 0 when the spinner is
                        // laid out; isFirstTime skips that reload, since onResume already loads
                        // the to-do list.
                        case 0:
                            if (!isFirstTime) {
                                addImgBut.setVisibility(View.VISIBLE);
                                mPullToRefreshListView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                action = getString(R.string.action_issue_list);
                                // Passing mHashMap replaces any search filter for this request
                                // and keeps "tableYear".
                                mIssueAdapter.setAction(action, mHashMap);
                                // The list is scrolled to its header and refreshed under the newly
                                // set action; positions 1 to 4 repeat these steps.
                                mPullToRefreshListView.scrollHeaderAndRefresh();
                                mPullToRefreshListView.onRefreshComplete();
                            }
                            issue_logImg.setVisibility(View.GONE);
                            isHaveHomeButton = false;
                            isHaveAddButton = true;
                            break;
                        case 1:
                            addImgBut.setVisibility(View.GONE);
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            action = getString(R.string.action_issue_donelist);
                            mIssueAdapter.setAction(action, mHashMap);
                            mPullToRefreshListView.scrollHeaderAndRefresh();
                            mPullToRefreshListView.onRefreshComplete();
                            isFirstTime = false;
                            issue_logImg.setVisibility(View.GONE);
                            isHaveHomeButton = false;
                            isHaveAddButton = false;
                            break;
                        case 2:
                            addImgBut.setVisibility(View.GONE);
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            action = getString(R.string.action_issue_Completedlist);
                            mIssueAdapter.setAction(action, mHashMap);
                            mPullToRefreshListView.scrollHeaderAndRefresh();
                            mPullToRefreshListView.onRefreshComplete();
                            isFirstTime = false;
                            issue_logImg.setVisibility(View.GONE);
                            isHaveHomeButton = false;
                            isHaveAddButton = false;
                            break;
                        // Positions 3 and 4 are the jurisdiction lists; they show the org icon and
                        // set the home flag.
                        case 3:
                            addImgBut.setVisibility(View.GONE);
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            action = getString(R.string.action_issue_JurisdictionsNeedDolist);
                            mIssueAdapter.setAction(action, mHashMap);
                            mPullToRefreshListView.scrollHeaderAndRefresh();
                            mPullToRefreshListView.onRefreshComplete();
                            isFirstTime = false;
                            issue_logImg.setVisibility(View.VISIBLE);
                            isHaveHomeButton = true;
                            isHaveAddButton = false;
                            break;
                        case 4:
                            addImgBut.setVisibility(View.GONE);
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            action = getString(R.string.action_issue_JurisdictionsCompletedIssueslist);
                            mIssueAdapter.setAction(action, mHashMap);
                            mPullToRefreshListView.scrollHeaderAndRefresh();
                            mPullToRefreshListView.onRefreshComplete();
                            isFirstTime = false;
                            issue_logImg.setVisibility(View.VISIBLE);
                            isHaveHomeButton = true;
                            isHaveAddButton = false;
                            break;
                        default:
                            break;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        
        return mContentView;
    }

    /* 监听actionbar的menu项点击事件 */
    private class ViewMenuClickListener implements View.OnClickListener {
        /**
         * Add opens IssueEditFragment in Add mode on the back stack, search opens the search
         * dialog, and the org icon pops the back stack; other ids do nothing.
         */
        @Override
        public void onClick(View v) {
            actionBarActivity.getSupportFragmentManager().beginTransaction();
            switch (v.getId()) {
                case R.id.moodlog_addId:
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    IssueEditFragment addfragment = new IssueEditFragment();
                    Bundle addbundle = new Bundle();
                    // The new fragment receives Action.Add and the linkage type, and
                    // addToBackStack lets Back return to this list.
                    addbundle.putSerializable("action", Action.Add);
                    addbundle.putString("linkageType", mLinkType);
                    addfragment.setArguments(addbundle);
                    transaction.replace(R.id.content_frame, addfragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                case R.id.moodlog_searchId:
                    showSearchDialog();
                    break;

                case R.id.moodlog_icon:
                    // Pops the top back-stack entry, returning to the screen that opened this one
                    // if there is one.
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
            }
        }
    }

    /**
     * Reloads the list every time the fragment resumes; this is the single place where action and
     * mHashMap, with tableYear, reach a fresh adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from the pull-to-refresh list, with the plain listView hidden.
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // If the global current org id no longer matches the snapshot from onAttach, the snapshot
        // is restored and the activity refreshed. TextUtils.equals treats two null ids as equal.
        if (!TextUtils.equals(attachOrg.getCurrentOrg().getId(),
            CommonVariable.CURRENTORGLIST.getCurrentOrg().getId())) {
            CommonVariable.CURRENTORGLIST = attachOrg;
            ((GridActivity)getActivity()).refresh();
        }
        ((GridActivity) getActivity()).setDrawerListener(
            new ActionBarDrawerToggle(getActivity(), ((GridActivity) getActivity()).getContentLayout(),//DrawerLayout 对象
                R.drawable.login_logo,  //Drawerlayout的打开图标
                R.string.pass,                      //Drawer打开的描述
                R.string.cancel                     //Drawer关闭的描述
            ) {
                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    // Each time the drawer closes, the list is refreshed under the current action.
                    mPullToRefreshListView.scrollHeaderAndRefresh();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                }
            }
        );

        // A new adapter replaces the one from onCreateView or the previous resume. tableYear is
        // written before setAction so the load asks for the selected year.
        mIssueAdapter = new IssueAdapter(mPullToRefreshListView.getRefreshableView());
        mHashMap.put("tableYear", newYear);
        mIssueAdapter.setAction(action, mHashMap);
        mPullToRefreshListView.getRefreshableView().setAdapter(mIssueAdapter);
        // Registers this fragment with the new adapter, as the pull-to-refresh handler also does
        // after each reset.
        mIssueAdapter.setOnfinish(this);
        // 2021 stands for the earlier-years entry, so the label shows -至2021 instead of a single
        // year.
        if(newYear.equals("2021")){
            year_pick.setText( "-至2021 年");
        }else {
            year_pick.setText( newYear+" 年");
        }
    }

    /**
     * Saves the toolbar flags so a menu rebuilt later can restore add-item visibility; commit
     * writes synchronously.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isHaveAddButton", isHaveAddButton);
        editor.putBoolean("isHaveHomeButton", isHaveHomeButton);
        editor.commit();
    }

    /**
     * Clears every saved flag, so the next attach starts with the menu as inflated.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Navigation-list counterpart of the spinner callback, with the same positions and actions. It
     * also toggles the first menu item and the first item of the second item's submenu, and passes
     * null instead of mHashMap. It needs mMenu from onCreateOptionsMenu, and returning false
     * reports the event as not handled.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switch (itemPosition) {

            case 0:
                if (!isFirstTime) {
                    mMenu.getItem(0).setVisible(true);
                    mMenu.getItem(1).getSubMenu().getItem(0).setVisible(true);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    action = getString(R.string.action_issue_list);
                    mIssueAdapter.setAction(action, null);
                    mPullToRefreshListView.scrollHeaderAndRefresh();
                    mPullToRefreshListView.onRefreshComplete();
                }
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = true;
                break;
            case 1:
                mMenu.getItem(0).setVisible(false);
                mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_donelist);
                mIssueAdapter.setAction(action, null);
                mPullToRefreshListView.scrollHeaderAndRefresh();
                mPullToRefreshListView.onRefreshComplete();
                isFirstTime = false;
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = false;
                break;
            case 2:
                mMenu.getItem(0).setVisible(false);
                mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_Completedlist);
                mIssueAdapter.setAction(action, null);
                mPullToRefreshListView.scrollHeaderAndRefresh();
                mPullToRefreshListView.onRefreshComplete();
                isFirstTime = false;
                issue_logImg.setVisibility(View.GONE);
                isHaveHomeButton = false;
                isHaveAddButton = false;
                break;
            case 3:
                mMenu.getItem(0).setVisible(false);
                mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_JurisdictionsNeedDolist);
                mIssueAdapter.setAction(action, null);
                mPullToRefreshListView.scrollHeaderAndRefresh();
                mPullToRefreshListView.onRefreshComplete();
                isFirstTime = false;
                issue_logImg.setVisibility(View.VISIBLE);
                isHaveHomeButton = true;
                isHaveAddButton = false;
                break;
            case 4:
                mMenu.getItem(0).setVisible(false);
                mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                action = getString(R.string.action_issue_JurisdictionsCompletedIssueslist);
                mIssueAdapter.setAction(action, null);
                mPullToRefreshListView.scrollHeaderAndRefresh();
                mPullToRefreshListView.onRefreshComplete();
                isFirstTime = false;
                issue_logImg.setVisibility(View.VISIBLE);
                isHaveHomeButton = true;
                isHaveAddButton = false;
                break;
        }
        return false;
    }

    /**
     * Requests the detail of the tapped issue and opens it in IssueEditFragment in View mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        Issue issue = mIssueAdapter.getDatas().get(position);
        // String concatenation turns the id into text, whatever its type.
        hashMap.put("issueId", issue.getIssueId() + "");

        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
            new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_issue_info), HttpUtils.constructParameter(hashMap),
                null, false, true, new HttpCallback() {
                    @Override
                    public void onReceive(String result, int... requestType) {
                        FragmentTransaction transaction =
                            getActivity().getSupportFragmentManager().beginTransaction();
                        // Dates in the issue detail response are parsed as "yyyy-MM-dd". Values in
                        // any other format make fromJson throw, and the error is printed and shown
                        // as a tip, so nothing opens.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        List<IssueLogNew> logList = new ArrayList<IssueLogNew>();
                        try {
                            // Cleared before parsing so that, back on this list, spinner position
                            // 0 reloads.
                            isFirstTime = false;
                            IssueCheck issueCheck = gson.fromJson(result, IssueCheck.class);
                            logList = issueCheck.getIssueLogs();
                            IssueEditFragment fragment = new IssueEditFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("issueCheck", issueCheck);
                            bundle.putSerializable("action", Action.View);
                            // The cast succeeds only if getIssueLogs returns a Serializable list
                            // such as ArrayList; a null list passes through as null.
                            bundle.putSerializable("issueDealLogs", (Serializable)logList);
                            String mAction = mIssueAdapter.getAction();
                            // The handle button is hidden for the done, completed and
                            // jurisdiction-completed lists and shown for any other action, such as
                            // to-do, jurisdiction to-do, exam or through. The action is read from
                            // the adapter, not from the field.
                            if (getActivity().getString(R.string.action_issue_donelist).equals(mAction)
                                || getActivity().getString(R.string.action_issue_Completedlist)
                                .equals(mAction)
                                || getActivity()
                                .getString(R.string.action_issue_JurisdictionsCompletedIssueslist)
                                .equals(mAction)) {
                                bundle.putBoolean("isShowHandleBtn", false);
                            } else {
                                bundle.putBoolean("isShowHandleBtn", true);
                            }
                            bundle.putString("linkageType", mLinkType);
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showTip("数据解析失败", false);
                        }
                    }

                    @Override
                    public void onFail(String result, int... requestType) {
                        // Network or server failures show the received text as a tip and stay on
                        // the list.
                        Utils.showTip(result, false);
                    }
                }, 0)
        );
    }

    /**
     * Menu counterpart of the action bar buttons: add opens Add mode, search opens the dialog, and
     * draft opens MyIssueDraftFragment, each replacing the content frame on the back stack. The
     * superclass result is returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.issue_menu_add:
                FragmentTransaction transaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
                IssueEditFragment fragment = new IssueEditFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("action", Action.Add);
                bundle.putString("linkageType", mLinkType);
                fragment.setArguments(bundle);
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.issue_menu_search:
                showSearchDialog();
                break;
            case R.id.issue_menu_draft:
                FragmentTransaction draft =
                    getActivity().getSupportFragmentManager().beginTransaction();
                // The draft screen gets no arguments.
                draft.replace(R.id.content_frame, new MyIssueDraftFragment());
                draft.addToBackStack(null);
                draft.commit();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the menu for onNavigationItemSelected and, only when a saved flag exists, sets the
     * first item and the first submenu item of the second item from isHaveAddButton.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_issue_list_todo, menu);
        mMenu = menu;
        if (mSharedPreferences != null && mSharedPreferences.contains("isHaveAddButton")
            && mMenu != null) {
            mMenu.getItem(0).setVisible(mSharedPreferences.getBoolean("isHaveAddButton", true));
            mMenu.getItem(1)
                .getSubMenu()
                .getItem(0)
                .setVisible(mSharedPreferences.getBoolean("isHaveAddButton", true));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Spinner adapter over the label array passed in; its drop-down rows are the plain
     * ArrayAdapter ones.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        private List<String> mDatas = new ArrayList<String>();

        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
            mDatas.add("待办事件");
            mDatas.add("已办事件");
            mDatas.add("已办结事件");
            mDatas.add("待办事件");
            mDatas.add("已办结事件");
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return super.getDropDownView(position, convertView, parent);
        }
    }

    /**
     * Builds a search dialog whose OK button reloads the current list with the entered filters and
     * whose two date fields open a date picker. The dialog is shown before the date listeners are
     * attached.
     */
    @SuppressLint("InflateParams")
    public void showSearchDialog(){

        final BaseDialog.Builder dialog;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Writes the picked date into the view that opened the picker and clears it on cancel; the
        // cast requires that view to be an EditText.
        mDatePickerWidget = new DatePickerWidget(getActivity()) {
            @Override
            public void onDatePicked(String date, View view) {
                super.onDatePicked(date, view);
                EditText edittext = (EditText)view;
                edittext.setText(date);
            }

            public void onCanceled(View view) {
                super.onCanceled(view);
                EditText edittext = (EditText)view;
                edittext.setText("");
            }
        };

        View v = inflater.inflate(R.layout.dialog_layout_issuesearch, null);
        final InputView issueName = (InputView)v.findViewById(R.id.dialog_issuename);
        final InputView occurLocation = (InputView)v.findViewById(R.id.issue_position);
        final InputView occurDate = (InputView)v.findViewById(R.id.dialog_issuetime);
        final InputView serialNumber = (InputView)v.findViewById(R.id.issue_serialNumber);
        final InputView endTime = (InputView)v.findViewById(R.id.dialog_issue_endtime);
        Button okButton = (Button)v.findViewById(R.id.ok);
        Button cancelButton = (Button)v.findViewById(R.id.cancel);
        dialog = new BaseDialog.Builder(getActivity())
            .addCloseIcon()
            .setDialogContentView(v).setTitle("查询");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orgId is always sent. Each other field is added only if its trimmed text is
                // non-empty, yet the untrimmed text is stored, so "  fire " is sent with its
                // spaces.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
                if (!"".equals(issueName.getText().toString().trim())) {
                    hashMap.put("searchIssueVo.subject", issueName.getText().toString());
                }
                if (!"".equals(occurLocation.getText().toString().trim())) {
                    hashMap.put("searchIssueVo.occurLocation", occurLocation.getText().toString());
                }
                if (!"".equals(occurDate.getText().toString().trim())) {
                    hashMap.put("searchIssueVo.occurFrom", occurDate.getText().toString());
                }
                if (!"".equals(endTime.getText().toString().trim())) {
                    hashMap.put("searchIssueVo.occurEnd", endTime.getText().toString());
                }
                if (!"".equals(serialNumber.getText().toString().trim())) {
                    hashMap.put("searchIssueVo.serialNumber", serialNumber.getText().toString());
                }
                // This map carries only orgId and the filled search fields; entries of mHashMap,
                // such as tableYear or the through filters, are not in it.
                mIssueAdapter.setAction(action, hashMap);
                mPullToRefreshListView.scrollHeaderAndRefresh();
                mPullToRefreshListView.onRefreshComplete();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // Both date fields share one picker; setPickerCaller tells it which field to fill.
        occurDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatePickerWidget.setPickerCaller(v).showDatePicker();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDatePickerWidget.setPickerCaller(v).showDatePicker();
            }
        });
    }



    /**
     * Scrolls to the header and reloads the list under the current action.
     */
    @Override
    public void onRefresh() {
        mPullToRefreshListView.scrollHeaderAndRefresh();

    }

    /**
     * Fetches the same issue detail as onItemClick but opens IssueEditFragment in Edit mode,
     * without the log list or the handle-button flag. A parse failure shows the same tip and opens
     * nothing.
     */
    @Override
    public void onEditClickListener(final String issueId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("issueId", issueId + "");

        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
            new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_issue_info), HttpUtils.constructParameter(hashMap),
                null, false, true, new HttpCallback() {
                    @Override
                    public void onReceive(String result, int... requestType) {
                        FragmentTransaction transaction =
                            getActivity().getSupportFragmentManager().beginTransaction();
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        try {
                            isFirstTime = false;
                            IssueCheck issueCheck = gson.fromJson(result, IssueCheck.class);
                            IssueEditFragment fragment = new IssueEditFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("issueCheck", issueCheck);
                            bundle.putSerializable("action", Action.Edit);
                            bundle.putString("linkageType", mLinkType);
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showTip("数据解析失败", false);
                        }
                    }

                    @Override
                    public void onFail(String result, int... requestType) {
                        Utils.showTip(result, false);
                    }
                }, 0)
        );
    }

}

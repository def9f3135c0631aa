/*
 * Builds the home work-bench screen: a list of regions, each row holding a grid of module icons.
 * onCreate reads regions and modules from the raw XML resource R.raw.moudles_new into mRegions,
 * keeping only elements whose permission attribute is access, and onCreateView binds that list to
 * WorkBenchRegionAdapter. Each region row creates a fresh MoudlesAdapter for its grid, and the
 * first module in each grid can show a badge with the to-do count from CommonVariable.msgNum. A
 * receiver for the "com.getMsgNum" broadcast, registered in onAttach and unregistered in
 * onDestroy, redraws the list so the badge is read again. Tapping a module either opens a dialog
 * of its sub-modules or starts BasicDataMoudleStatisticsActivity with that module.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.WorkBenchRegion;
import com.aldelin.sgcp.util.Animation;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;
import com.aldelin.sgcp.widget.dialog.BasicDataDialog;
import com.aldelin.sgcp.widget.tab.WorkBenchMoudleGridView;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 首页，工作台
 */
public class WorkBenchFragment extends Fragment {

    private Context mContext;
    private ListView mWorkBenchRegionView;
    private WorkBenchRegionAdapter regionAdapter;
    /**
     * Filled once by prepareData in onCreate and handed to the adapter by reference; onCreate runs
     * before onCreateView, so the list is complete when the adapter is built.
     */
    private List<WorkBenchRegion> mRegions = new ArrayList<WorkBenchRegion>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        prepareData();
    }

    /**
     * 绑定时注册消息个数广播
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister call in onDestroy; both use the host activity, not the
        // application context.
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_work_bench, container, false);
        mWorkBenchRegionView = (ListView) mContentView.findViewById(R.id.work_bench_region);
        regionAdapter = new WorkBenchRegionAdapter(mContext, mRegions);
        mWorkBenchRegionView.setAdapter(regionAdapter);
        return mContentView;
    }

    /**
     * Walks every WorkBenchRegion element and, inside each, every Module element, turning allowed
     * ones into Moudle objects grouped under a WorkBenchRegion. A region is added only after all
     * its modules are read, so an exception, such as ClassNotFoundException from Class.forName,
     * drops the region being built and ends the whole parse, keeping only regions already added.
     */
    private void prepareData() {
        try {
            XmlParser xml = new XmlParser(getResources().openRawResource(R.raw.moudles_new));
            Element root = xml.getRootElement();
            // getElementsByTagName matches descendants at any depth, in document order, which is
            // the order the rows appear on screen.
            NodeList regions = root.getElementsByTagName("WorkBenchRegion");
            for (int i = 0; i < regions.getLength(); i++) {
                Node regionNode = regions.item(i);
                if (regionNode.getNodeType() == Element.ELEMENT_NODE) {
                    Element region = (Element) regionNode;
                    String permissionAttr = region.getAttribute("permission");
                    if (permissionAttr == null || "access".equals(permissionAttr)) {
                        WorkBenchRegion regionClass = new WorkBenchRegion();
                        String regionName = region.getAttribute("name");
                        String regionDrawableName = region.getAttribute("icon");
                        List<Moudle> lm = new ArrayList<Moudle>();
                        // Searches only within this region, so modules are grouped under the
                        // region element that contains them.
                        NodeList moudles = region.getElementsByTagName("Module");
                        for (int j = 0; j < moudles.getLength(); j++) {
                            Node moudleNode = moudles.item(j);
                            if (moudleNode.getNodeType() == Element.ELEMENT_NODE) {
                                Element moudle = (Element) moudleNode;
                                String mPermissionAttr = moudle.getAttribute("permission");
                                if (mPermissionAttr == null || "access".equals(mPermissionAttr)) {
                                    Moudle moudleClass = new Moudle();
                                    String name = moudle.getAttribute("name");
                                    String c = moudle.getAttribute("class");
                                    String iconDrawable = moudle.getAttribute("icon");
                                    String path = moudle.getAttribute("path");
                                    String requestmoudleName = moudle.getAttribute("request_moudlename");
                                    // Default to empty strings so the click handler can test for
                                    // "" when a module has no sub-modules.
                                    String subsetNum = "";
                                    String subsetName = "";
                                    if (moudle.hasAttribute("subsetnum")) {
                                        subsetNum = moudle.getAttribute("subsetnum");
                                    }
                                    if (moudle.hasAttribute("subsetname")) {
                                        subsetName = moudle.getAttribute("subsetname");
                                    }
                                    Class clazz = null;
                                    // A class attribute of the literal "null", or one failing
                                    // Utils.validateString, leaves clazz null so setClass is
                                    // skipped; any other value must name a loadable class or
                                    // parsing stops.
                                    if (!"null".equals(c) && Utils.validateString(c)) {
                                        clazz = Class.forName(c);
                                    }
                                    moudleClass.setIconRes(Utils.getDrawableId(iconDrawable));
                                    moudleClass.setName(name);
                                    moudleClass.setPath(path);
                                    moudleClass.setSubsetname(subsetName);
                                    moudleClass.setSubsetnum(subsetNum);
                                    moudleClass.setmRequestMoudleName(requestmoudleName);
                                    if (clazz != null) {
                                        moudleClass.setClass(clazz);
                                    }
                                    lm.add(moudleClass);
                                }
                            }
                        }
                        regionClass.setmIconRes(Utils.getDrawableId(regionDrawableName));
                        regionClass.setmName(regionName);
                        regionClass.setmMoudles(lm);
                        mRegions.add(regionClass);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only this action is received; its intents carry no data that the receiver reads.
        myIntentFilter.addAction("com.getMsgNum");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redrawing the rows makes each row build a new MoudlesAdapter, which reads
            // CommonVariable.msgNum again for the badge. This relies on onCreateView having
            // already set regionAdapter.
            regionAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while the fragment is still attached, so
        // getActivity() still returns the host here.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private class WorkBenchRegionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<WorkBenchRegion> mList;
        private Context mContext;

        public WorkBenchRegionAdapter(Context context, List<WorkBenchRegion> list) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder benchItem;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_work_bench_item, null);
                // Padding is a fraction of Utils.getScreenInfo() values, rounded by adding 0.5
                // before the int cast: with index 0 equal to 1080, the sides get 1080*0.05+0.5 =
                // 54.5, truncated to 54; the top uses 2% of index 1, and the bottom is 0.
                convertView.setPadding((int) ((float) Utils.getScreenInfo()[0] * 0.05f + 0.5f), (int) ((float) Utils.getScreenInfo()[1] * 0.02f + 0.5f), (int) ((float) Utils.getScreenInfo()[0] * 0.05f + 0.5f), 0);
                benchItem = new ViewHolder();
                benchItem.mBenchIcon = (ImageView) convertView.findViewById(R.id.work_bench_icon);
                benchItem.mBenchName = (TextView) convertView.findViewById(R.id.work_bench_name);
                benchItem.mBencehMoudles = (WorkBenchMoudleGridView) convertView.findViewById(R.id.work_bench_moudles);
                // Column width is 30% of index 0, so for 1080 it is 324.5, truncated to 324.
                benchItem.mBencehMoudles.setColumnWidth((int) ((float) Utils.getScreenInfo()[0] * 0.3f + 0.5f));
                convertView.setTag(benchItem);
            } else {
                benchItem = (ViewHolder) convertView.getTag();
            }
            benchItem.mBenchIcon.setImageResource(mList.get(position).getmIconRes());
            benchItem.mBenchName.setText(mList.get(position).getmName());
            // A new adapter is made on every bind, including reused rows, so the grid always
            // reflects the current module list and badge count.
            MoudlesAdapter mAdapter = new MoudlesAdapter(mContext, mList.get(position).getmMoudles());
            benchItem.mBencehMoudles.setAdapter(mAdapter);
            return convertView;
        }

        class ViewHolder {
            ImageView mBenchIcon;// 工作区图标
            TextView mBenchName;// 工作区名称
            WorkBenchMoudleGridView mBencehMoudles;// 工作区内支持的模块
        }
    }

    private class MoudlesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Moudle> mMoudleList;
        private Context mContext;

        public MoudlesAdapter(Context context, List<Moudle> list) {
            mInflater = LayoutInflater.from(context);
            mMoudleList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mMoudleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMoudleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItem appItem;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_work_bench_moudle_item, null);
                appItem = new AppItem();
                appItem.mAppIcon = (ImageView) convertView.findViewById(R.id.moudle_icon1);
                appItem.mAppIconPrompt = (TextView) convertView.findViewById(R.id.moudle_icon_prompt);
                appItem.mAppName = (TextView) convertView.findViewById(R.id.moudle_name);
                appItem.mAppIconBackGround = (RelativeLayout) convertView.findViewById(R.id.moudle_icon_background);
                // The icon background is a square at 27% of index 0 (1080 gives 292.1, truncated
                // to 292), the icon inside it is 23% (248), and the badge is 5% (54).
                appItem.mAppIconBackGround
                        .setLayoutParams(new RelativeLayout.LayoutParams((int) ((float) Utils.getScreenInfo()[0] * 0.27f + 0.5f), (int) ((float) Utils
                                .getScreenInfo()[0] * 0.27F + 0.5f)));
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) ((float) Utils.getScreenInfo()[0] * 0.23f + 0.5f), (int) ((float) Utils
                        .getScreenInfo()[0] * 0.23f + 0.5f));
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams((int) ((float) Utils.getScreenInfo()[0] * 0.05f + 0.5f), (int) ((float) Utils
                        .getScreenInfo()[0] * 0.05F + 0.5f));
                // Places the badge's right edge against the icon background's right edge, using
                // the background's id from the item layout.
                promptParams.addRule(RelativeLayout.ALIGN_RIGHT, appItem.mAppIconBackGround.getId());
                appItem.mAppIconPrompt.setLayoutParams(promptParams);
                appItem.mAppIcon.setLayoutParams(iconParams);
                convertView.setTag(appItem);
            } else {
                appItem = (AppItem) convertView.getTag();
            }
            appItem.mAppIcon.setImageResource(mMoudleList.get(position).getIconRes());
            appItem.mAppName.setText(mMoudleList.get(position).getName());
            // Only the first module of each grid can show a badge. It is shown only when msgNum is
            // set and its to-do count is above zero: a count of 3 shows "3", while 0 or a null
            // msgNum hides it.
            if (position == 0) {
                //我的待办中的提示消息个数
                appItem.mAppIconPrompt.setVisibility(View.VISIBLE);
                if (CommonVariable.msgNum != null && CommonVariable.msgNum.getMyNeedDoNum() > 0) {
                    appItem.mAppIconPrompt.setText(CommonVariable.msgNum.getMyNeedDoNum() + "");
                } else {
                    appItem.mAppIconPrompt.setVisibility(View.GONE);
                }
            } else {
                appItem.mAppIconPrompt.setVisibility(View.GONE);
            }
            Animation.addTouchLight(appItem.mAppIcon);
            // The listener is replaced on every bind, so a reused cell always acts on the module
            // at its current position.
            appItem.mAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A subsetnum of "" or "0" opens the module page directly; any other value,
                    // such as "3", opens the sub-module dialog built from subsetname and the
                    // module name.
                    if (!"".equals(mMoudleList.get(position).getSubsetnum()) && !"0".equals(mMoudleList.get(position).getSubsetnum())) {
                        // 如果子级个数不为0或为空,则展开一个折叠列表Diglog 直接展示到子级
                        initBasicdataDialog(mMoudleList.get(position).getSubsetname(), mMoudleList.get(position).getName());
                    } else {
                        // 直接打开子级菜单
                        openNewPage(mMoudleList.get(position));
                    }
                }
            });
            return convertView;
        }

        private void openNewPage(Moudle moudle) {
            Intent intent = new Intent(getActivity(), BasicDataMoudleStatisticsActivity.class);
            // Passing the Moudle as an extra compiles only because it is Serializable or
            // Parcelable; the activity reads it back under the key "moudle".
            intent.putExtra("moudle", moudle);
            startActivity(intent);
            // Must come right after startActivity for the slide-in and slide-out animations to
            // replace the default transition.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        class AppItem {
            RelativeLayout mAppIconBackGround;
            ImageView mAppIcon;
            TextView mAppIconPrompt;
            TextView mAppName;
        }
    }

    /**
     * 弹出子级模块列表对话框
     */
    private void initBasicdataDialog(String subsetname, String name) {
        BasicDataDialog myRepoterDialog = new BasicDataDialog(getActivity(), subsetname, name);
        myRepoterDialog.setWidth((int) (Utils.getScreenInfo()[0] * 0.99));
        myRepoterDialog.setHeight((int) (Utils.getScreenInfo()[0] * 0.99));
        myRepoterDialog.show();
    }
}

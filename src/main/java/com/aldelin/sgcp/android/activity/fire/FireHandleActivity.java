/*
 * Hosts the fire hazard handling screen, which pages through three tabs built from TAB_NAME. Each
 * tab is a FireHandleFragment created with its title and index. When the activity is created, it
 * also requests the hazard-type dictionary and appends each returned entry, unselected, to the
 * public mDangerDict. The list stays empty until that reply arrives.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.fire.FireSelectBean;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.util.ArrayList;
import java.util.List;

public class FireHandleActivity extends GridActivity implements TitleBar.OnBackCallable {

    public SlidingTabLayout mTabFireHandle;
    private ViewPager mVpFireHandle;

    /**
     * Filled asynchronously by requireDictList and read from outside the activity; while it is
     * empty, FireCheckDetailActivity.start refuses to open.
     */
    public final List<FireSelectBean> mDangerDict = new ArrayList<>();

    //隐患处理tab名称
    private static final String[] TAB_NAME = new String[]{"待办", "已办", "已办结"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mFlContent = (FrameLayout) findViewById(R.id.content_frame);
        View mContentView = LayoutInflater.from(this)
                .inflate(R.layout.activity_fire_handle, mFlContent, false);
        mFlContent.addView(mContentView);

        new TitleBar.Builder(this)
                .setTitle("火灾隐患处理")
                .enableOnBack()
                .addOnBackCallable(this)
                .build();

        mTabFireHandle = (SlidingTabLayout) findViewById(R.id.tab_fire_handle);
        mVpFireHandle = (ViewPager) findViewById(R.id.vp_fire_handle);

        initTab();
        requireDictList();
    }

    /**
     * 初始化 Tab 栏
     */
    private void initTab() {
        ArrayList<Fragment> mTabList = new ArrayList<>();
        // Fragment i receives TAB_NAME[i] and index i, so tab order and fragment index always
        // match.
        for (int i = 0; i < TAB_NAME.length; i++) {
            mTabList.add(FireHandleFragment.init(TAB_NAME[i], i));
        }
        mTabFireHandle.setViewPager(mVpFireHandle, TAB_NAME, this, mTabList);
        // A limit of length minus one (2 for three tabs) keeps every tab's fragment alive while
        // another tab is shown.
        mVpFireHandle.setOffscreenPageLimit(TAB_NAME.length - 1);
    }

    private void requireDictList() {
        List<BasicNameValuePair> params = new ArrayList<>();
        // Asks for one dictionary domain, the fire hazard type list.
        params.add(new BasicNameValuePair("domainNames", "消防网格化-火灾隐患类型"));

        HttpSender sender = new HttpSender(FireHandleActivity.this, HttpFactory
                .getInstance().getHttpClient(), getString(R.string.action_dicts), params, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String s, int... ints) {
                Gson gson = new Gson();
                try {
                    List<PropertyDict> propertyList = gson.fromJson(s, new TypeToken<List<PropertyDict>>() {
                    }.getType());
                    // A null parse result adds nothing; each returned entry becomes a
                    // FireSelectBean with its display name and id, and starts unselected.
                    if (propertyList != null) {
                        for (PropertyDict bean : propertyList) {
                            mDangerDict.add(new FireSelectBean(bean.getDisplayName(), bean.getId(), false));
                        }
                    }
                } catch (Exception e) {
                    // Only a failure to convert the reply shows a message here.
                    Toast.makeText(FireHandleActivity.this.getApplicationContext(), getString(R.string.dict_convert_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s, int... ints) {

            }
        }, new int[]{0});

        // Runs through the dialog instance so that progress is shown while the dictionary loads.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);

    }

    @Override
    public void onBack() {
        // Back simply closes the screen.
        finish();
    }
}

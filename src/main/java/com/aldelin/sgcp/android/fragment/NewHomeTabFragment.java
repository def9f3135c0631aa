/*
 * Builds a tabbed home screen from a ViewPager and a bottom row of TextView tabs. The pages are
 * fragments created by class name from a resource array. The tabs come from parallel text, icon,
 * selected-icon and title arrays. A tab click and a page swipe both end in textViewChange, which
 * restyles every tab and moves the pager, so tab index, child index, page index and array index
 * must all line up. Each created view obtains two TypedArrays that onDestroyView recycles. The
 * host activity must be a GuidanceByTabActivity because page changes call back into it.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.adapter.MainActivityPagerAdapter;
import com.aldelin.sgcp.android.service.LoadInitDataTask;

import java.util.ArrayList;
import java.util.List;

public class NewHomeTabFragment extends Fragment {
  private ViewPager mViewPager;
  private LinearLayout bottomHostLayout;
  private View mainView;
  private String[] navigationText = null;
  private String[] navigationClassStr = null;
  /**
   * Icons for unselected tabs; obtained in onCreateView and recycled in onDestroyView, so it is
   * only usable while the view exists.
   */
  private TypedArray navigationImg = null;
  private String[] navigationTitle = null;
  private TypedArray navigationImgSelected = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mainView = inflater.inflate(R.layout.activity_guidance_main_layout, container, false);
    navigationText = getResources().getStringArray(R.array.new_guidance_tab_txt_module);
    navigationClassStr = getResources().getStringArray(R.array.new_guidance_tab_class_module);
    navigationImg = getResources().obtainTypedArray(R.array.new_guidance_tab_img_module);
    navigationTitle = getResources().getStringArray(R.array.new_guidance_tab_title);
    navigationImgSelected = getResources().obtainTypedArray(R.array.new_guidance_tab_img_module_selected);
    initView();
    ViewGroup parent = (ViewGroup) mainView.getParent();
    if (parent != null) {
      parent.removeAllViewsInLayout();
    }
    return mainView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (navigationImg != null) {
      navigationImg.recycle();
      navigationImg = null;
    }
    if (navigationImgSelected != null) {
      navigationImgSelected.recycle();
      navigationImgSelected = null;
    }
  }

  private void initView() {
    mViewPager = (ViewPager) mainView.findViewById(R.id.viewPagerId);
    bottomHostLayout = (LinearLayout) mainView.findViewById(R.id.bottomHostLayoutId);

    for (int i = 0; i < navigationText.length; i++) {
      TextView textView = new TextView(getActivity());
      textView.setText(navigationText[i]);
      // The view id equals the tab index, which is also its child position in bottomHostLayout.
      textView.setId(i);
      textView.setTextColor(getResources().getColor(R.color.BGray_content));
      textView.setCompoundDrawablesWithIntrinsicBounds(null, navigationImg.getDrawable(i), null, null);
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
      // Zero width with weight 1 splits the row evenly; with four tabs, for example, each takes a
      // quarter of the width.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
      params.setMargins(0, 5, 0, 0);
      params.weight = 1.0f;
      // The first tab starts highlighted with red text and a fixed drawable, not the selected
      // colour and image array that textViewChange applies once a tab changes.
      if (i == 0) {
        textView.setTextColor(Color.RED);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tabbar_home_selected), null, null);
      }
      textView.setOnClickListener(new ViewOnClickListener());
      bottomHostLayout.addView(textView, params);
    }
    // The pager is set up only after all tabs exist, since page selection looks tabs up by child
    // index.
    initPager();
    new LoadInitDataTask(getActivity()).execute((Void) null);
  }

  /**
   * Restyles every tab against the given view. The matching tab gets the selected colour and the
   * selected icon at its own index, and the pager shows that page; all others get the plain colour
   * and icon. Each child is cast to TextView, so the row must hold only tabs.
   */
  private void textViewChange(View v) {
    for (int i = 0; i < bottomHostLayout.getChildCount(); i++) {
      TextView textView = (TextView) bottomHostLayout.getChildAt(i);
      if (v.equals(bottomHostLayout.getChildAt(i))) {
        textView.setTextColor(getResources().getColor(R.color.work_bench_tab_title_selected));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, navigationImgSelected.getDrawable(i), null, null);
        mViewPager.setCurrentItem(i);
      } else {
        textView.setTextColor(getResources().getColor(R.color.msg_detail_sender));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, navigationImg.getDrawable(i), null, null);
      }
    }
  }

  private class ViewOnClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      textViewChange(v);
    }
  }

  /**
   * Instantiates each page by reflection, so every class named in the array needs a public
   * no-argument constructor. A reflection failure is written to the error log and the pager is
   * left without an adapter, so no pages show.
   */
  private void initPager() {
    try {
      List<Fragment> fragmentList = new ArrayList<Fragment>();
      for (int i = 0; i < navigationClassStr.length; i++) {
        fragmentList.add((Fragment) Class.forName(navigationClassStr[i]).newInstance());
      }
      // Pages go through the child fragment manager, making them children of this fragment.
      mViewPager.setAdapter(new MainActivityPagerAdapter(getChildFragmentManager(), fragmentList));
      mViewPager.setOnPageChangeListener(new ViewPageChangeListener());
      mViewPager.setOffscreenPageLimit(0);
    } catch (Fragment.InstantiationException e) {
      GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
      e.printStackTrace();
    } catch (java.lang.InstantiationException e) {
      GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
      e.printStackTrace();
    }
  }

  private class ViewPageChangeListener implements OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Sets the activity title, syncs the tab row to the swiped page, then notifies the activity;
     * navigationTitle and the tab row need an entry for every page position.
     */
    @Override
    public void onPageSelected(int position) {
      ((GuidanceByTabActivity) getActivity()).setTitle(navigationTitle[position]);
      textViewChange(bottomHostLayout.getChildAt(position));
      ((GuidanceByTabActivity) getActivity()).onPageChanged(
        navigationTitle[position]);
    }
  }
}

/*
 * Builds a paged grid of modules for a dialog. prepareData reads a raw XML resource, walks every
 * element with the requested tag name down to its leaf elements, and turns each permitted leaf
 * into a Moudle. It then sets mPage from the list size. initView hands that list and page count to
 * a ViewPager whose pages are three-column grids, while a row of indicator dots tracks the
 * selected page. Tapping a grid cell maps it back to its module and starts the statistics activity
 * with that module as an extra.
 */
package com.aldelin.sgcp.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.adapter.BasicDialogMoudleGridAdapter;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 基础数据Dialog的封装
 * 
 */
public class BasicDataDialog extends BaseDialogWindow {
	private List<Moudle> mMoudles = new ArrayList<Moudle>();
	private Context context;
	private LinearLayout mNavigatorOrder;
	private int mPage;
	private ViewPager mMoudleViewPager;
	private String mainMoudleName = "";

	public BasicDataDialog(Context context, int theme, String moudle,
			String name) {
		super(context, theme);
		// Order matters in both constructors: context must be set before prepareData reads
		// resources through it, and mPage must be computed before initView, because the adapter's
		// getCount and setOrder read it.
		this.context = context;
		// The layout must be in place before initView, which finds the pager and the dot strip by
		// id.
		setContentView(R.layout.basicdata_dialog_layout);
		mMoudles = prepareData(R.raw.moudles_basic_data, moudle);
		this.mainMoudleName = name;

		initView();
	}

	public BasicDataDialog(Context context, String moudle, String name) {
		super(context);
		this.context = context;
		setContentView(R.layout.basicdata_dialog_layout);
		mMoudles = prepareData(R.raw.moudles_basic_data, moudle);
		this.mainMoudleName = name;
		initView();
	}

	private void initView() {
		mMoudleViewPager = (ViewPager) findViewById(R.id.basicdata_second_moudles);
		mNavigatorOrder = (LinearLayout) findViewById(R.id.basicdata_second_navigatororder);
		MoudlePagerAdapter moudleAdapter = new MoudlePagerAdapter();
		mMoudleViewPager.setAdapter(moudleAdapter);
		// setPadding takes raw pixels, not dp, so the 110 top gap looks different on screens of
		// different density.
		mMoudleViewPager.setPadding(5, 110, 5, 0);
		mMoudleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setOrder(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Selecting item 0 while it is already current does not report a page change, so the dots
		// for the first page are drawn directly with setOrder(0).
		mMoudleViewPager.setCurrentItem(0);
		setOrder(0);
	}

	/**
	 * Returns a fresh list and, as a side effect, sets mPage. Any exception from opening or
	 * parsing the resource is only printed, so the result may be empty or may hold the modules
	 * collected before the failure.
	 */
	public List<Moudle> prepareData(int forId, String moudle) {
		List<Moudle> moudles = new ArrayList<Moudle>();
		try {
			XmlParser xml = new XmlParser(context.getResources()
					.openRawResource(forId));
			analyeNodeList(xml.getRootElement()
					.getElementsByTagName(moudle), moudles);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page count is size / 12 rounded up, so 12 modules give 1 page, and 0 modules still give
		// 1 page.
		mPage = Math.max(1, (moudles.size() + 11) / 12);
		return moudles;
	}

	private void openNewPage(Moudle mou) {
		// 进入统计页面
		Intent i = new Intent(context, BasicDataMoudleStatisticsActivity.class);
		i.putExtra("moudle", mou);
		context.startActivity(i);
	}

	/**
	 * Recursive walk: a node that is an element with no child nodes at all, not even whitespace
	 * text, becomes a module, and any other node has its children scanned, so module elements may
	 * sit at any depth below a matching tag. A ClassNotFoundException ends only the scan of the
	 * current sibling list and keeps modules already added; outer levels of the recursion go on
	 * with their next siblings.
	 */
	private void analyeNodeList(NodeList childNodes, List<Moudle> moudles) {
		try {
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node node = childNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& node.hasChildNodes() != true) {
					Element ele = (Element) node;
					String permission = ele.getAttribute("permission");
					// Only elements whose permission value is exactly access are kept. Under
					// standard DOM an absent attribute reads as an empty string, so an element
					// without a permission attribute is skipped as well.
					if(permission!= null && !"access".equals(permission)){
						continue;
					}
					Moudle moudle = new Moudle();
					String moudleName = ele.getAttribute("name");
					String className = ele.getAttribute("class");
					String icon = ele.getAttribute("icon");
					String path = ele.getAttribute("path");
					String moudleRequestName = ele.getAttribute("request_moudlename");
					String subsetNum = "";
					String subsetName = "";
					// subsetnum and subsetname are optional and default to the empty string when
					// absent.
					if(ele.hasAttribute("subsetnum")){
						subsetNum = ele.getAttribute("subsetnum");
					}
					if(ele.hasAttribute("subsetname")){
						subsetName = ele.getAttribute("subsetname");
					}
					Class claz = null;
					// A class name written as the text null, or one rejected by
					// Utils.validateString, leaves the module without a target class.
					if (!"null".equals(className)
							&& Utils.validateString(className)) {
						claz = Class.forName(className);
					}
					moudle.setIconRes(Utils.getDrawableId(icon));
					moudle.setName(moudleName);
					moudle.setPath(path);
					moudle.setSubsetname(subsetName);
					moudle.setSubsetnum(subsetNum);
					moudle.setmRequestMoudleName(moudleRequestName);
					if (claz != null) {
						moudle.setClass(claz);
					}

					moudles.add(moudle);
				} else {
					analyeNodeList(node.getChildNodes(), moudles);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the dot strip from scratch on every call, with one ImageView per page. Only the dot
	 * at index current gets the pressed image, and an index outside 0..mPage-1 leaves every dot in
	 * the default state.
	 */
	public void setOrder(int current) {
		mNavigatorOrder.removeAllViews();
		int padding = 6;
		for (int i = 0; i < mPage; i++) {
			ImageView image = new ImageView(context);
			image.setPadding(padding, 0, padding, 0);
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setImageResource(R.drawable.navigator_default);
			if (i == current) {
				image.setImageResource(R.drawable.navigator_press);
			}
			mNavigatorOrder.addView(image);
		}
	}

	private class MoudlePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPage;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			GridView gridView = new GridView(context);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			BasicDialogMoudleGridAdapter adapter = new BasicDialogMoudleGridAdapter(
					context, mMoudles, position);
			gridView.setAdapter(adapter);
			// The column count is the integer square root of 12: 3.46 truncates to 3, so a full
			// page shows four rows of three.
			int itemsPerPage = 12;
			int columns = (int) Math.sqrt(itemsPerPage);
			gridView.setNumColumns(columns);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long arg3) {
					// Converts a cell on page position to its index in mMoudles, taking each page
					// to hold 12 consecutive modules; for example, cell 2 on page 1 gives 1*3*4+2
					// = 14.
					int index = position * 3 * 4 + postion;
					Moudle mou = mMoudles.get(index);
					openNewPage(mou);
				}
			});
			// The grid itself is returned as the page key, which is why isViewFromObject compares
			// by identity and destroyItem can cast the object back to a View.
			container.addView(gridView, 0);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

}

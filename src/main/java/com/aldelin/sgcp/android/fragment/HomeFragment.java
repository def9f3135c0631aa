/*
 * Shows the app's modules, read from an XML raw resource, as a swipeable grid of twelve per page,
 * with a row of dots marking the current page. onCreate parses the modules and sets mPage before
 * onCreateView builds the pager, and both the pager's page count and the dot row read mPage. A
 * tapped module either opens the statistics activity directly or, when it has a non-zero subset
 * count, opens a dialog listing its sub-modules. prepareData walks the XML recursively, keeping
 * leaf elements that pass the permission check.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.adapter.MoudleGridAdapter;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;
import com.aldelin.sgcp.widget.OpenFolder;
import com.aldelin.sgcp.widget.dialog.BasicDataDialog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeFragment extends Fragment {
	private Context mContext;
	private View mainView;
	private ViewPager mMoudleViewPager;
	private LinearLayout mNavigatorOrder;
	/**
	 * Page count; written only by prepareData and read by the pager's getCount and by setOrder.
	 */
	private int mPage;
	private List<Moudle> mMoudles = new ArrayList<Moudle>();
	private View folderview;
	private OpenFolder openFolder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Must run before onCreateView so mPage holds the page count when the adapter is first
		// asked for it.
		mMoudles = prepareData(R.raw.moudles, "Module");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_home, null);
		mMoudleViewPager = (ViewPager) mainView
				.findViewById(R.id.home_moudles);
		mMoudleViewPager.setAdapter(new MoudlePagerAdapter());
		mNavigatorOrder = ((LinearLayout) mainView
				.findViewById(R.id.navigatororder));
		mMoudleViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						setOrder(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});
		mMoudleViewPager.setCurrentItem(0);
		// Called directly so the dots show page 0 as current before any page change is reported.
		setOrder(0);
		return mainView;
	}

	private class MoudlePagerAdapter extends PagerAdapter {
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a new GridView; the grid adapter receives the page index along with the
			// full module list.
			GridView page = new GridView(mContext);
			page.setVerticalScrollBarEnabled(false);
			page.setSelector(new ColorDrawable(Color.TRANSPARENT));
			page.setAdapter(new MoudleGridAdapter(
					mContext, mMoudles, position));
			// (int) Math.sqrt(12) is 3 columns, so a full page of 12 modules fills 4 rows.
			page.setNumColumns((int) Math.sqrt(12));
			page.setPadding(40, 50, 40, 0);
			page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
				    int magin, long id) {
				  // Maps a cell to the full list: 12 modules per page, so page 1, cell 2 is index
				  // 14. An empty or "0" subset count opens the module at once; otherwise the
				  // dialog is built from its subset name and name.
				  int moudleIndex= 3 * 4 * position + magin;
					if ("".equals(mMoudles.get(moudleIndex).getSubsetnum())
							|| "0".equals(mMoudles.get(moudleIndex).getSubsetnum())) {
						openNewPage(mMoudles.get(moudleIndex));
					} else {
						initBasicdataDialog(mMoudles.get(moudleIndex)
								.getSubsetname(), mMoudles.get(moudleIndex)
								.getName());
					}

				}
			});
			// The page itself is returned as the key object, which is why isViewFromObject
			// compares by identity.
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mPage;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * Rebuilds the whole dot row on each call. Example: mPage 3 and pos 1 give default, pressed,
	 * default.
	 */
	public void setOrder(int pos) {
		mNavigatorOrder.removeAllViews();
		for (int i = 0; i < mPage; i++) {
			ImageView image = new ImageView(mContext);
			image.setPadding(6, 0, 6, 0);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.navigator_default);
			if (i == pos)
				image.setImageResource(R.drawable.navigator_press);
			mNavigatorOrder.addView(image);
		}
	}

	public List<Moudle> prepareData(int source, String childrenNode) {
		List<Moudle> moudles = new ArrayList<Moudle>();
		try {
			XmlParser xmlParser = new XmlParser(getResources().openRawResource(
					source));
			Element root = xmlParser.getRootElement();
			NodeList nodeList = root.getElementsByTagName(childrenNode);
			analyeNodeList(nodeList, moudles);
		} catch (Exception e) {
			// A parse failure is only printed, so the list may be empty or partial; the page count
			// below still comes out as at least 1.
			e.printStackTrace();
		}
		// Always at least one page. For example, 12 modules gives 1 page, 13 modules gives 2
		// pages. 11 modules gives 1 page.
		mPage = Math.max(1, (moudles.size() + 11) / 12);
		return moudles;
	}

	/**
	 * 递归解析数据
	 */
	private void analyeNodeList(NodeList nodeList, final List<Moudle> moudles) {
		// A childless element is taken as a module; any other node is recursed into. An element
		// holding text or whitespace children is therefore descended into rather than kept, and a
		// childless non-element node such as text recurses into an empty list and adds nothing.
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& !node.hasChildNodes()) {
					Element e = (Element) node;
					String permission = e.getAttribute("permission");
					// Only leaf elements whose permission value is null or "access" become
					// modules; others are skipped.
					if (permission == null
							|| "access".equals(permission)) {
						Moudle moduleDto = new Moudle();
						String menuName = e.getAttribute("name");
						String menuClassName = e.getAttribute("class");
						String menuIconName = e.getAttribute("icon");
						String menuPath = e.getAttribute("path");
						String initModulePrivilegeCode = e
								.getAttribute("request_moudlename");
						// Both subset attributes default to "" when absent, and an empty subset
						// count makes a tap open the module directly.
						String menuSubsetNum = "";
						String menuSubsetName = "";
						if (e.hasAttribute("subsetnum")) {
							menuSubsetNum = e.getAttribute("subsetnum");
						}
						if (e.hasAttribute("subsetname")) {
							menuSubsetName = e.getAttribute("subsetname");
						}
						Class clazz = null;
						// The class is loaded only when the attribute is present and not the
						// literal "null". A ClassNotFoundException is caught outside the loop, so
						// it ends the walk of this node list, keeping the modules added before it.
						if (!"null".equals(menuClassName)
								&& Utils.validateString(menuClassName)) {
							clazz = Class.forName(menuClassName);
						}
						moduleDto.setIconRes(Utils.getDrawableId(menuIconName));
						moduleDto.setName(menuName);
						moduleDto.setPath(menuPath);
						moduleDto.setSubsetname(menuSubsetName);
						moduleDto.setSubsetnum(menuSubsetNum);
						moduleDto.setmRequestMoudleName(initModulePrivilegeCode);
						if (clazz != null) {
							moduleDto.setClass(clazz);
						}
						moudles.add(moduleDto);
					}
				} else {
					analyeNodeList(node.getChildNodes(), moudles);
				}
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds a grid of the sub-modules under childrenNode from the basic-data XML, where each tap
	 * opens that module. It goes through prepareData, so mPage is rewritten as well.
	 */
	private void initBasicdataFolder(String childrenNode) {
		if (openFolder == null) {
			openFolder = OpenFolder.getInstance(getActivity());
		}
		folderview = LayoutInflater.from(mContext).inflate(
				R.layout.basic_data_second_gridview, null);
		GridView gridView = (GridView) folderview
				.findViewById(R.id.basicdata_second_gridView);
		final List<Moudle> moudleList = prepareData(R.raw.moudles_basic_data,
				childrenNode);
		gridView.setAdapter(new MoudleGridAdapter(mContext, moudleList, 0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int magin, long id) {
				openNewPage(moudleList.get(magin));
			}
		});
	}

	private void initBasicdataDialog(String childrenNode, String moudleName) {
		BasicDataDialog basicDataDialog = new BasicDataDialog(getActivity(),
				childrenNode, moudleName);
		// Width and height are both 99% of the first value from getScreenInfo; for example 1080
		// gives (int) 1069.2, which is 1069.
		basicDataDialog.setWidth((int) (Utils.getScreenInfo()[0] * 0.99));
		basicDataDialog.setHeight((int) (Utils.getScreenInfo()[0] * 0.99));
		basicDataDialog.show();
	}

	private void openNewPage(Moudle moudle) {
		Intent intent = new Intent(getActivity(),
		    BasicDataMoudleStatisticsActivity.class);
		// The chosen module is passed under "moudle", and the transition slides in from the right.
		intent.putExtra("moudle", moudle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
}

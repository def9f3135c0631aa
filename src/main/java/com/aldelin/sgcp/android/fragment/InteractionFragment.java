/*
 * Builds a list screen of modules read from a raw XML resource, where each row shows an icon and a
 * name, and the first row also shows a count badge. The badge count comes from
 * CommonVariable.msgNum. Tapping a row starts the activity class stored on that module and passes
 * its name. Once registerBoradcastReceiver has run, a "com.getMsgNum" broadcast redraws the rows
 * and asks Utils to request message info again, and onDestroy unregisters it through the stored
 * context. The adapter, the click listener and prepareData all share mMoudles, so prepareData must
 * fill it before rows are drawn.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InteractionFragment extends Fragment {
	private View mContentView;
	/**
	 * Row positions map one-to-one onto indexes of this list, which is why the click listener and
	 * the adapter both index it by position.
	 */
	private List<Moudle> mMoudles = new ArrayList<Moudle>();
	private ListView mInteractionList;
	private InteractionAdapater mInteractionAdapater;
	/**
	 * Remembers the activity the receiver was registered with, so onDestroy unregisters from that
	 * same context; null means it is not registered.
	 */
	private Context mReceiverContext;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Rebinding the rows makes getView read CommonVariable.msgNum again, so the badge on
			// row 0 picks up the new count.
			mInteractionAdapater.notifyDataSetChanged();
			// 获取消息数
			Utils.requestMsgInfo(getActivity());
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The module list is refilled before the adapter exists so the first getCount already sees
		// every entry; it is cleared first, so a second onCreateView does not add the modules again.
		mMoudles.clear();
		prepareData();
		mContentView = inflater.inflate(R.layout.fragment_interaction, null);
		mInteractionAdapater = new InteractionAdapater(getActivity());
		mInteractionList = (ListView) mContentView
				.findViewById(R.id.interaction_list);
		mInteractionList.setAdapter(mInteractionAdapater);
		mInteractionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The target is the Class that prepareData resolved from the module's class
				// attribute, and the name extra carries the module's display name.
				Intent intent = new Intent(getActivity(),
						mMoudles.get(position).getmClass());
				intent.putExtra("name", mMoudles.get(position).getName());
				startActivity(intent);
				// The slide animation is set right after startActivity so that it applies to this
				// transition.
				getActivity().overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				"平台消息");
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class InteractionAdapater extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public InteractionAdapater(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mMoudles.size();
		}

		@Override
		public Object getItem(int position) {
			return mMoudles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.fragment_interaction_item, null);
				// Horizontal padding is 5% of the first value from Utils.getScreenInfo(), rounded
				// by adding 0.5 before truncating; for example, 1080 gives (int)(54 + 0.5) = 54 px
				// on each side.
				convertView.setPadding((int) (0.05f
						* Utils.getScreenInfo()[0] + 0.5f), 0, (int) (0.05f
						* Utils.getScreenInfo()[0] + 0.5f), 0);
				holder = new ViewHolder();
				holder.mInteractionIcon = (ImageView) convertView
						.findViewById(R.id.interaction_item_picture);
				holder.mInteractionName = (TextView) convertView
						.findViewById(R.id.interaction_item_name);
				holder.mInteractionNews = (TextView) convertView
						.findViewById(R.id.interaction_item_news);
				// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mInteractionIcon.setImageResource(mMoudles.get(position)
					.getIconRes());
			holder.mInteractionName.setText(mMoudles.get(position).getName());
			// Only row 0 can show a badge, and only when msgNum is loaded and its personnel count
			// is above zero: 3 shows "3", while 0 or a null msgNum hides it. The else branch is
			// needed because a recycled view may still have the badge visible.
			if (position == 0 && CommonVariable.msgNum != null && CommonVariable.msgNum.getPersonnelMessageNum()>0) {
				holder.mInteractionNews.setVisibility(View.VISIBLE);
				holder.mInteractionNews.setText(CommonVariable.msgNum
						.getPersonnelMessageNum() + "");
			} else {
				holder.mInteractionNews.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView mInteractionIcon;
			TextView mInteractionName, mInteractionNews;
		}

		public void setNews(int position, String news) {
		}
	}

	/**
	 * Needs the fragment to be attached, because it uses getActivity(); that activity is kept so
	 * onDestroy can unregister from it.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.getMsgNum");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		mReceiverContext = getActivity();
		Log.v("demo", "send MsgNum");
	}

	private void prepareData() {
		try {
			// Any exception while parsing news_moudles ends the loop, keeping whatever modules
			// were already added.
			XmlParser loader = new XmlParser(getResources().openRawResource(
					R.raw.news_moudles));
			Element root = loader.getRootElement();
			NodeList moudles = root.getElementsByTagName("Module");
			for (int index = 0; index < moudles.getLength(); index++) {
				Node node = moudles.item(index);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element module = (Element) node;
					String shouldShow = module.getAttribute("permission");
					// Under DOM, getAttribute returns an empty string rather than null for a
					// missing attribute, so a Module with no permission attribute is skipped too;
					// only "access" keeps it.
					if (shouldShow != null && !"access".equals(shouldShow)) {
						continue;
					}
					Moudle mm = new Moudle();
					String name = module.getAttribute("name");
					String activityClass = module.getAttribute("class");
					String icon = module.getAttribute("icon");
					String iconPath = module.getAttribute("path");
					Class cls = null;
					// The class is looked up only for a value that passes Utils.validateString and
					// is not the literal "null". An unknown class name drops the whole module,
					// while a skipped lookup keeps the module without a target class.
					if (!"null".equals(activityClass)
							&& Utils.validateString(activityClass)) {
						try {
							cls = Class.forName(activityClass);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							continue;
						}
					}
					// The drawable id is resolved from the icon attribute through
					// Utils.getDrawableId.
					int id = Utils.getDrawableId(icon);
					mm.setIconRes(id);
					mm.setName(name);
					mm.setPath(iconPath);
					if (cls != null) {
						mm.setClass(cls);
					}
					mMoudles.add(mm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this runs only after registerBoradcastReceiver.
		if (mReceiverContext != null) {
			mReceiverContext.unregisterReceiver(mBroadcastReceiver);
			mReceiverContext = null;
		}
		super.onDestroy();
	}

}

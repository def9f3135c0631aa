/*
 * Lists the dispute statistics modules defined in a raw XML resource as rows with an icon and a
 * name. prepareData parses the XML into mMoudles each time the view is created, and the inner
 * adapter renders that list. Tapping a row starts the module's activity with the module name as an
 * extra, sliding in from the right. The options menu's return item finishes the host activity.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DisputeSelectShowFragment extends Fragment {

	private View mContentView;
	private List<Moudle> mMoudles = new ArrayList<Moudle>();
	private DisputeSelectShowAdapater mDisputeSelectShowAdapater;
	private ListView mListView;
	private Menu mMenu;
	private RelativeLayout rl_contacts;
	private RelativeLayout rl_disputelist;
	private RelativeLayout rl_disputestatic;
	private RelativeLayout rl_record;
	private RelativeLayout rl_setting;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// onCreateView runs again whenever the view is recreated on the same instance, so the list
		// is cleared first to avoid duplicate rows.
		mMoudles.clear();
		prepareData();
		mContentView = inflater
				.inflate(R.layout.fragment_dispute, null);

		mListView = (ListView) mContentView
				.findViewById(R.id.dispute_selected_list);

		// 设置适配器
		mDisputeSelectShowAdapater = new DisputeSelectShowAdapater(getActivity());
		mListView.setAdapter(mDisputeSelectShowAdapater);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Starts the activity class resolved for this row in prepareData and passes the
				// row's display name as the "name" extra.
				Intent intent = new Intent(getActivity(), mMoudles.get(position)
						.getmClass());
				intent.putExtra("name", mMoudles.get(position).getName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("矛盾纠纷统计");
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class DisputeSelectShowAdapater extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public DisputeSelectShowAdapater(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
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
			View view = convertView;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.fragment_interaction_item,
						null);

				// Pads each side by 5% of the first value from Utils.getScreenInfo, rounded: a
				// value of 1080 gives 0.5 + 54 = 54.5, which becomes 54.
				view.setPadding((int) (0.5f + 0.05f * Utils.getScreenInfo()[0]), 0,
						(int) (0.5f + 0.05f * Utils.getScreenInfo()[0]), 0);

				holder = new ViewHolder();
				holder.mInteractionIcon = (ImageView) view
						.findViewById(R.id.interaction_item_picture);
				holder.mInteractionName = (TextView) view
						.findViewById(R.id.interaction_item_name);
				holder.mInteractionNews = (TextView) view
						.findViewById(R.id.interaction_item_news);
				// Rows here show only an icon and a name, so the news line is hidden once when the
				// view is created.
				holder.mInteractionNews.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.mInteractionIcon.setImageResource(mMoudles.get(position)
					.getIconRes());
			holder.mInteractionName.setText(mMoudles.get(position).getName());
			return view;
		}

		class ViewHolder {
			ImageView mInteractionIcon;
			TextView mInteractionName;
			TextView mInteractionNews;
		}

		public void setNews(int position, String news) {
		}
	}

	private void prepareData() {
		try {
			XmlParser parser = new XmlParser(getResources().openRawResource(
					R.raw.dispute_select_moudles));
			Element rootElement = parser.getRootElement();
			// Only modules whose permission attribute equals "access" are kept; DOM getAttribute
			// returns an empty string when the attribute is absent, so such a module is skipped.
			NodeList moudles = rootElement.getElementsByTagName("Module");
			for (int i = 0; i < moudles.getLength(); i++) {
				Node moudle = moudles.item(i);
				if (moudle.getNodeType() == Node.ELEMENT_NODE) {
					Element moudleElement = (Element) moudle;
					String permission = moudleElement.getAttribute("permission");
					if (permission == null || permission.equals("access")) {
						Moudle moudleStruct = new Moudle();
						String name = moudleElement.getAttribute("name");
						String className = moudleElement.getAttribute("class");
						String icon = moudleElement.getAttribute("icon");
						String path = moudleElement.getAttribute("path");

						Class<?> clazz = null;
						// A class is looked up only when the attribute is not the literal "null"
						// and passes validateString; an unknown name throws and jumps to the
						// catch, ending the parse.
						if (!className.equals("null") && Utils.validateString(className)) {
							clazz = Class.forName(className);
						}
						// Utils maps the icon attribute's name to a drawable resource id.
						moudleStruct.setIconRes(Utils.getDrawableId(icon));
						moudleStruct.setName(name);
						moudleStruct.setPath(path);
						if (clazz != null) {
							moudleStruct.setClass(clazz);
						}
						mMoudles.add(moudleStruct);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dispute_static, menu);
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Return closes the whole host activity rather than just this fragment.
		case R.id.dispute_menu_return:
			getActivity().finish();
			break;

		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}

}

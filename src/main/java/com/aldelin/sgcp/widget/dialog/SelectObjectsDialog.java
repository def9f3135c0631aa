/*
 * Drives a search-and-pick dialog for service objects. The constructor inflates a form with
 * jurisdiction, object type and sub-type pickers plus a result list, and wires a
 * ViewBehavioralController that supplies picker options. Choosing an object type resets the
 * sub-type, refills its options from BaseInfoTables, and switches the list labels and mDisplayType
 * between person, house and place columns. doSearch checks the form and posts the collected
 * parameters, and the JSON reply replaces the list. Taps toggle rows in mSelectedDate, which is
 * handed to the SelectPersonsListener when the dialog is dismissed.
 */
package com.aldelin.sgcp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.BaseInfoTables;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.ServiceObjectPopulationVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.http.NameValuePair;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorOptional;
import com.aldelin.sgcp.widget.InputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectObjectsDialog {
	/**
	 * Receives the selected rows keyed by row position as a decimal string; it is the same map
	 * instance the dialog keeps updating.
	 */
	public interface SelectPersonsListener {
		void selectCompletely(Map<String, Object> selectedDate);
	}

	public enum SelectType {
		select_object, select_person, select_tenement, select_personInCharges;
	}

	private byte mDisplayType = 0; // 列表展示方式 0为人员,1为房屋,2为场所

	private List<Object> mObjects;
	private AdapterView.OnItemClickListener mOnItemClick;
	private Context mContext;
	private ServiceObjectmAdapter mServiceObjectAdapter;
	private View actionLayout;
	private InputView subType;
	private InputView org;
	private InputView objType;
	private View.OnClickListener onClick;
	/**
	 * Parameters for the next request; cleared at the start of each doSearch and refilled from the
	 * controller, so values never carry over between searches.
	 */
	private HashMap<String, String> mSearchParams = new HashMap<String, String>();
	private SelectType mSelectType = SelectType.select_object;
	private ViewBehavioralController mFactory;
	private String mAction = "";
	SelectPersonsListener mSelectPersonsListener;
	/**
	 * Selected rows keyed by position string: filled from the constructor's list, toggled by taps,
	 * and emptied whenever a search reply is parsed.
	 */
	private Map<String, Object> mSelectedDate;
	private TextView tv1, tv2;
	private BehaviorOptional.OnOptionClickListener mOnOptionClick;

	/**
	 * Each initial object is pre-selected under key 0, 1, ... and shown as a row, so every element
	 * must be a ServiceObjectPopulationVo for getView's cast to succeed; a null list becomes an
	 * empty one. The listeners created first only fire after the lookups below have filled
	 * subType, tv1, tv2 and the adapter.
	 */
	public SelectObjectsDialog(Context context, List<Object> dates) {
		this.mFactory = new ViewBehavioralController() {

			@Override
			public HashMap<String, Object> getDataSource() {
				HashMap<String, Object> dataSource = new HashMap<String, Object>();
				if (mSelectType == SelectType.select_object) {
					List<NameValuePair> listTypes = new ArrayList<NameValuePair>();
					listTypes.add(new NameValuePair(
							"IMPORTANTPERSONNEL",
							BaseInfoTables
									.getTypeDisplayNames("IMPORTANTPERSONNEL")));
					listTypes.add(new NameValuePair(
							"CIVIL",
							BaseInfoTables
									.getTypeDisplayNames("CIVIL")));
					listTypes
							.add(new NameValuePair(
									"BIRTH",
									BaseInfoTables
											.getTypeDisplayNames("BIRTH")));
					listTypes
							.add(new NameValuePair(
									"UNEMPLOY",
									BaseInfoTables
											.getTypeDisplayNames("UNEMPLOY")));
					listTypes.add(new NameValuePair(
							"idleYouth",
							BaseInfoTables
									.getTypeDisplayNames("idleYouth")));
					listTypes.add(new NameValuePair(
							"actualCompany",
							BaseInfoTables
									.getTypeDisplayNames("actualCompany")));
					listTypes.add(new NameValuePair(
							"doubleNew",
							BaseInfoTables
									.getTypeDisplayNames("doubleNew")));
					listTypes.add(new NameValuePair(
							"IMPORTANTPLACE",
							BaseInfoTables
									.getTypeDisplayNames("IMPORTANTPLACE")));
					listTypes.add(new NameValuePair(
							"ACTUALHOUSE",
							BaseInfoTables
									.getTypeDisplayNames("ACTUALHOUSE")));
					dataSource.put(
							"service_record_object_search_type",
							listTypes);
					List<NameValuePair> orgLists = new ArrayList<NameValuePair>();
					orgLists.add(new NameValuePair(String
							.valueOf(CommonVariable.CURRENTORGLIST
									.getCurrentOrg().getId()),
							CommonVariable.CURRENTORGLIST.getCurrentOrg()
									.getOrgName()));
					dataSource.put(
							"service_record_object_search_org",
							orgLists);
				}
				return dataSource;
			}
		};
		mOnOptionClick = new BehaviorOptional.OnOptionClickListener() {

			@Override
			public void onOptionClick(String key, int optionNumber, String id,
					String value) {
				// Only a change of object type is handled; other option keys are ignored. The
				// sub-type is reset and its parameter removed before new options are set, so a
				// sub-type from the previous type cannot reach the next search.
				if ("service_record_object_search_type"
						.equalsIgnoreCase(key)) {
					subType.setEnabled(true);
					subType.setText(mContext
							.getString(R.string.please_selecter));
					mSearchParams.remove("subType");
					mFactory.removeData(
							"service_record_object_search_secong_type", null);
					// The type id picks the column labels and mDisplayType: ACTUALHOUSE shows
					// houses; doubleNew, IMPORTANTPLACE and actualCompany show places; every other
					// id shows people.
					if ("ACTUALHOUSE".equals(id)) {
						// 显示文字
						tv1.setText("房屋地址");
						tv2.setText("详细类型");
						mDisplayType = 1;
					} else if ("doubleNew".equals(id)
							|| "IMPORTANTPLACE".equals(id)
							|| "actualCompany".equals(id)) {
						tv1.setText("场所名称");
						tv2.setText("类型");
						mDisplayType = 2;
					} else {
						tv1.setText("姓名");
						tv2.setText("身份证号");
						mDisplayType = 0;
					}
					// Old results are cleared when the sub-type field is blank or shows the
					// placeholder, so rows of one type are not shown under the labels of another.
					if ("".equals(subType.getEditText().getText().toString()
							.trim())
							|| "请选择"
									.equals(subType.getEditText().getText()
											.toString().trim())) {
						mServiceObjectAdapter.getData().clear();
						mServiceObjectAdapter.notifyDataSetChanged();
					}
					// Sub-type options are the keys of the map registered for this type id, in
					// that map's iteration order, each labelled with its display name.
					Map<String, String> maps = BaseInfoTables.keyTablesMaps
							.get(id);
					List<String> keys = new ArrayList<String>(maps.keySet());
					List<NameValuePair> listPaierTypes = new ArrayList<NameValuePair>();
					for (int i = 0; i < keys.size(); i++) {
						String namevalueKey = keys.get(i);
						NameValuePair pair = new NameValuePair(namevalueKey,
								BaseInfoTables
										.getTypeDisplayNames(namevalueKey));
						listPaierTypes.add(pair);
					}
					mFactory.setData(
							"service_record_object_search_secong_type",
							listPaierTypes);
				}
			}
		};
		onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.search) {
					doSearch();
				}
			}

		};
		mOnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap toggles the row in or out of the selection and leaves the dialog open.
				mServiceObjectAdapter.setSelectedData(position);

			}
		};
		this.mContext = context;
		this.mObjects = dates;
		this.mSelectedDate = new HashMap<String, Object>();
		if (mObjects != null)
			for (int i = 0; i < mObjects.size(); i++) {
				mSelectedDate.put(String.valueOf(i), mObjects.get(i));
			}
		if (mObjects == null) {
			mObjects = new ArrayList<Object>();
		}
		actionLayout = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout_search_object, null);
		Button search = (Button) actionLayout.findViewById(R.id.search);
		search.setOnClickListener(onClick);
		subType = (InputView) actionLayout
				.findViewById(R.id.service_record_object_search_secong_type);
		org = (InputView) actionLayout
				.findViewById(R.id.service_record_object_search_org);
		objType = (InputView) actionLayout
				.findViewById(R.id.service_record_object_search_type);
		tv1 = (TextView) actionLayout.findViewById(R.id.tv1);
		tv2 = (TextView) actionLayout.findViewById(R.id.tv2);
		ListView objects = (ListView) actionLayout
				.findViewById(R.id.service_objects);
		mServiceObjectAdapter = new ServiceObjectmAdapter(mObjects);
		objects.setAdapter(mServiceObjectAdapter);
		objects.setOnItemClickListener(mOnItemClick);
	}

	public void setSelectPersonsListener(
			SelectPersonsListener mSelectPersonsListener) {
		this.mSelectPersonsListener = mSelectPersonsListener;
	}

	/**
	 * The behaviour config is applied to the same inflated layout on each call, and a new dialog
	 * window wraps it; for select_tenement the window is widened to the full display width. Any
	 * dismissal reports the current selection, so setSelectPersonsListener must have been called
	 * before the dialog closes.
	 */
	public void showDialog() {
		mFactory.applyConfig(actionLayout, "ServiceRecordSelectObject");
		mFactory.setOnOptionClickListener(mOnOptionClick);
		BaseDialogWindow dialog = new BaseDialog.Builder(mContext)
				.setTitle(R.string.service_object).addCloseIcon()
				.setDialogContentView(actionLayout).create();
		if (mSelectType == SelectType.select_tenement)
			dialog.setWidth(dialog.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth());

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mSelectPersonsListener.selectCompletely(mSelectedDate);
			}
		});
		dialog.show();
	}

	/**
	 * The checks run in order jurisdiction, object type, sub-type, and each stops the search with
	 * a tip when its field is blank or still shows the placeholder. The old list is cleared only
	 * after all three pass and the controller accepts the parameters, so a rejected search keeps
	 * the previous results on screen.
	 */
	private void doSearch() {
		mSearchParams.clear();
		if (mSelectType == SelectType.select_object) {
			// 判断所属辖区是否为空
			if ("".equals(org.getEditText().getText().toString().trim())
					|| "请选择".equals(
							org.getEditText().getText().toString().trim())) {
				Utils.showTip("请选择所属辖区!", false);
				return;
			}
			// 判断是否选择对象类型
			if ("".equals(objType.getEditText().getText().toString().trim())
					|| "请选择".equals(
							objType.getEditText().getText().toString().trim())) {
				Utils.showTip("请选择对象类型!", false);
				return;
			}

			if ("".equals(subType.getEditText().getText().toString().trim())
					|| "请选择".equals(
							subType.getEditText().getText().toString().trim())) {
				Utils.showTip("请选择对象子类型!", false);
				return;
			}
			mAction = URLManager
					.getAction(R.string.action_service_search_object);
			mSearchParams.putAll(mFactory.getRequestParams());
			if (!mFactory.validateRequestParams(mSearchParams)) {
				Utils.showTip(R.string.service_record_no_require_param, false);
				return;
			}
			mServiceObjectAdapter.getData().clear();
			mServiceObjectAdapter.notifyDataSetChanged();

			// One reply carries up to 1000 rows, and the list offers no further paging.
			mSearchParams.put("rows", "1000");
		}
		doPost();
	}

	/**
	 * The request runs with a progress dialog. On success the body goes straight to the adapter;
	 * on failure only a tip with the reason is shown, and the list stays as it was.
	 */
	private void doPost() {
		HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance()
				.getHttpClient(), mAction,
				HttpUtils.constructParameter(mSearchParams), null,
				false, true,
				new HttpCallback() {
					@Override
					public void onReceive(String content, int... logids) {
						mServiceObjectAdapter.initData(content);
					}

					@Override
					public void onFail(String reason, int... logids) {
						Utils.showTip(reason, false);
					}
				}, 0);
		HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
	}

	private class ServiceObjectmAdapter extends BaseAdapter {

		private List mList;
		private LayoutInflater mInflater;

		private class ViewHolder {
			TextView mMemberName;
			TextView mTeamName;
		}

		/**
		 * Selection is cleared before parsing, so positions from the old list never point into the
		 * new one. The body is read as a GridPage of ServiceObjectPopulationVo with yyyy-MM-dd
		 * dates, and its rows replace mList; any parse error yields an empty list and a tip.
		 */
		public void initData(String content) {
			mSelectedDate.clear();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			try {
				mList = ((GridPage) gson.fromJson(content,
						new TypeToken<GridPage<ServiceObjectPopulationVo>>() {
						}.getType())).getRows();
			} catch (Exception e) {
				e.printStackTrace();
				mList = new ArrayList<Object>();
				Utils.showTip("数据解析失败!", false);
			}
			notifyDataSetInvalidated();
		}

		/**
		 * Toggles the row at position, so a second tap on the same row removes it; the stored
		 * value is the row object taken from the current mList.
		 */
		public void setSelectedData(int position) {
			if (mSelectedDate.containsKey(position + ""))
				mSelectedDate.remove(position + "");
			else
				mSelectedDate.put(position + "", mList.get(position));
			notifyDataSetInvalidated();
		}

		public ServiceObjectmAdapter(List<Object> objects) {
			mList = objects;
			mInflater = LayoutInflater.from(mContext);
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
			View view = convertView;
			ViewHolder holder;
			Object data = mList.get(position);
			if (convertView == null) {
				view = mInflater.inflate(
						R.layout.dialog_layout_search_service_team_item, null);
				holder = new ViewHolder();
				holder.mMemberName = (TextView) view.findViewById(R.id.search_member_name);
				holder.mTeamName = (TextView) view.findViewById(R.id.search_team_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Columns follow mDisplayType: 0 shows name and ID number, 1 shows house address and
			// type name, 2 shows place name and type name. Any other value leaves a recycled row's
			// old text in place.
			ServiceObjectPopulationVo objectData = (ServiceObjectPopulationVo) data;
			if (mDisplayType == 0) {
				holder.mMemberName.setText(objectData.getName());
				holder.mTeamName.setText(objectData.getIdCardNo());
			} else if (mDisplayType == 1) {
				holder.mMemberName.setText(objectData.getHouseAddress());
				holder.mTeamName.setText(objectData.getObjectTypeCname());
			} else if (mDisplayType == 2) {
				holder.mMemberName.setText(objectData.getLocationName());
				holder.mTeamName.setText(objectData.getObjectTypeCname());
			}

			// Both branches set the colour, green for selected rows and black otherwise, because a
			// recycled view keeps the colour of its previous row.
			if (mSelectedDate.containsKey(position + "")) {
				holder.mMemberName.setTextColor(mContext.getResources()
						.getColor(R.color.Green));
				holder.mTeamName.setTextColor(mContext.getResources().getColor(
						R.color.Green));
			} else {
				holder.mMemberName.setTextColor(mContext.getResources()
						.getColor(R.color.Black));
				holder.mTeamName.setTextColor(mContext.getResources().getColor(
						R.color.Black));
			}
			return view;
		}

		/**
		 * Returns the live list, so a caller that clears it must then call notifyDataSetChanged,
		 * as doSearch and the type listener do.
		 */
		public List getData() {
			return mList;
		}
	}
}

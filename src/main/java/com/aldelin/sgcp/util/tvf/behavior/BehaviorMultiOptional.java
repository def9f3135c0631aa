/*
 * Multi-select behaviour for a Button or InputView: the current selection of PropertyDictSimple
 * items lives in the clicked view's tag. A click loads the options and opens a dialog with two
 * lists, the options and the chosen ones. Options come from a list in the data, or from a
 * dictionary name resolved by Utils.getDicts and, if that is empty, fetched over HTTP and cached
 * in the database before the dialog opens. On dismiss the selection goes back into the tag, and
 * the request parameter is set to comma-joined ids or removed.
 */
package com.aldelin.sgcp.util.tvf.behavior;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.annotation.Type;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.tvf.IViewBehavioralControl;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多选
 *
 */
@Type(type = "multi_optional")
public class BehaviorMultiOptional implements IViewBehavioralControl {
	/**
	 * Both adapters are replaced by every showMultiOptionalDialog call, and refreshBothListView
	 * acts on the pair created last.
	 */
	private SelectorAdapter mUnSelectedAdapter;
	private SelectorAdapter mSelectedAdapter;
	/**
	 * Attribute of the last opened dialog, passed to the CheckedNumberListener and also required
	 * before clickAble is consulted.
	 */
	private ControllerCore.ViewAttribute attribute;
	/**
	 * Static, so one listener is shared by every instance and every open dialog.
	 */
	private static CheckedNumberListener checkedNumberListener;
	/**
	 * Kept so the dismiss listener can update or remove the request parameter.
	 */
	ViewBehavioralController tvf;

	@Override
	public void dispatchBehavior(final ControllerCore.ViewAttribute attrs, View view, Object inflater,
			final ViewBehavioralController tvf) {

		this.tvf = tvf;
		mContext = view.getContext();
		// Both reads use the same attribute. The true read is used as the preset selection, the
		// false read as the option source, either a list or a dictionary name.
		Object data = tvf.getData(attrs,true);
		final Object mMultiOptionAllContentObj = tvf.getData(attrs,false);
		if (data != null) {
			// Binding stops only when neither value is an ArrayList. With null preset data this
			// check is skipped and the click listener is still installed.
			if (!(data instanceof ArrayList<?>) && !(mMultiOptionAllContentObj instanceof ArrayList<?>)) {
				Debug.Log(attrs.key + "控件插入的数据源类型不符合规则");
				return;
			}
			if (view instanceof Button || view instanceof InputView) {
				// A Button, or the inner EditText of an InputView (the view clicked below), gets the
				// preset selection stored in its tag, and the dialog later starts from that tag.
				(view instanceof InputView ? ((InputView) view).getEditText() : view).setTag(data);
				// getMultiOptionalText returns null for an empty or non-list selection, which then
				// leaves the parameters unset, as the dialog does when nothing is selected.
				if (attrs.requestKey.length() != 0 && getMultiOptionalText(data) != null) {
					// The "separator" parameter carries the same comma that getMultiOptionalText
					// joins the ids with.
					tvf.addRequestParameter(attrs.requestKey, getMultiOptionalText(data)[1]);
					tvf.addRequestParameter("separator", ",");
				}
			}
		}
		// The listener goes on the inner EditText, the same view whose tag holds the preset, so
		// the dialog starts from that selection.
		if (view instanceof InputView) {
			view = ((InputView) view).getEditText();
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Debug.Log(v.getTag());
				getDatas(attrs, v, mMultiOptionAllContentObj);
			}
		});
	}

	private Context mContext;

	/**
	 * Returns names and ids, each comma-joined with the trailing comma cut off. Items A (id 3) and
	 * B (id 7) give {"A,B","3,7"}. Null, non-list or empty input returns null, and elements other
	 * than PropertyDictSimple are skipped.
	 */
	private String[] getMultiOptionalText(Object data) {
		if (data == null) {
			return null;
		}
		StringBuffer multiText = new StringBuffer();
		StringBuffer multiId = new StringBuffer();
		if (!(data instanceof List<?>)) {
			return null;
		}
		List<?> datas = (List<?>) data;
		if (datas.size() <= 0) {
			return null;
		}
		for (Object object : datas) {
			if (object instanceof PropertyDictSimple) {
				PropertyDictSimple pd = (PropertyDictSimple) object;
				multiText.append(pd.getDisplayName() + ",");
				multiId.append(pd.getId() + ",");
			}
		}
		String multiTextString = multiText.toString();
		String multiIdString = multiId.toString();
		return new String[] {
				multiTextString.substring(0, multiTextString.length() - 1),
				multiIdString.substring(0, multiIdString.length() - 1) };
	}

	private void showMultiOptionalDialog(final ControllerCore.ViewAttribute attrs, final View view,
			final ArrayList<PropertyDictSimple> datas, String title) {
		// One list is shared by both adapters and the dismiss listener. The option side adds to
		// it, the chosen side removes from it, and dismiss stores it in the tag.
		final ArrayList<PropertyDictSimple> mSelectedData = new ArrayList<PropertyDictSimple>();
		attribute = attrs;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.dialog_layout_mulit, null);
		ListView unSelectedListView = (ListView) dialogView.findViewById(R.id.unselected_listview);
		ListView selectedListView = (ListView) dialogView.findViewById(R.id.selected_listview);
		if (view.getTag() != null) {
			// The tag is expected to hold a list of PropertyDictSimple, set by dispatchBehavior or
			// by an earlier dismiss. Copying it means the tag list itself is not changed until
			// dismiss replaces it.
			mSelectedData.addAll((ArrayList<PropertyDictSimple>) view.getTag());
		}
		mUnSelectedAdapter = new SelectorAdapter(datas, false, mSelectedData);
		unSelectedListView.setAdapter(mUnSelectedAdapter);
		// This adapter's rows are the selection itself, so a row position is an index into
		// mSelectedData.
		mSelectedAdapter = new SelectorAdapter(mSelectedData, true, mSelectedData);
		selectedListView.setAdapter(mSelectedAdapter);

		BaseDialogWindow baseDialogWindow = new BaseDialog.Builder(mContext).setTitle(title)
				.addCloseIcon().setContentPadding((int) mContext.getResources().getDimension(R.dimen.widget_medium))
				.setDialogContentView(dialogView)
				.setDialogHeight((Utils.getScreenInfo()[1].intValue() / 2)).create();
		baseDialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// The background shows whether at least one item is selected.
				if (mSelectedData.size() > 0) {
					view.setBackgroundResource(R.drawable.issue_button_seletor_multi);
				} else {
					view.setBackgroundResource(R.drawable.issue_button_seletor_multi_none);
				}
				view.setTag(mSelectedData);
				// Clearing every item drops the parameter, as an empty preset leaves it unset; the
				// key is only taken out of the extra parameters, not queued for removal, so a later
				// selection is sent again.
				if (attrs.requestKey.length() != 0 && mSelectedData.size() > 0) {
					tvf.addRequestParameter(attrs.requestKey, getMultiOptionalText(mSelectedData)[1]);
				} else if (attrs.requestKey.length() != 0) {
					tvf.removeRequestParameter(attrs.requestKey);
					tvf.removeFromPendingRemoveQueue(attrs.requestKey);
				}
			}
		});
		baseDialogWindow.show();
	}

	private void getDatas(final ControllerCore.ViewAttribute attrs, final View view, Object mMultiOptionAllContentObj) {
		final ArrayList<PropertyDictSimple> datas = new ArrayList<PropertyDictSimple>();
		if (mMultiOptionAllContentObj instanceof String) {
			final String dictName = mMultiOptionAllContentObj.toString();
			datas.addAll(Utils.getDicts(dictName));
			// Only an empty local result triggers the request. The dialog is then opened from the
			// callback, and the early return keeps it from opening here with no options.
			if (datas.size() <= 0) {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("domainNames", dictName));
				HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(),
						mContext.getString(R.string.action_dicts), param, null, false, true, new HttpCallback() {
					@Override
					public void onReceive(String response, int... flag) {
						try {
							final ArrayList<PropertyDictSimple> datas2 = new ArrayList<PropertyDictSimple>();
							// Any exception, including a parse failure, is caught and shown as a
							// conversion error toast.
							List<PropertyDict> dicts = new Gson().fromJson(response,
									new TypeToken<List<PropertyDict>>() {
									}.getType());
							datas2.addAll(dicts);
							// An empty response caches nothing, opens no dialog and shows no
							// message.
							if (datas2.size() > 0) {
								DatabaseOperate database = new DatabaseOperate(mContext);
								database.addDictionary(dicts, dictName);
								showMultiOptionalDialog(attrs, view, datas2, mContext.getString(R.string.please_selecter));
							}
						} catch (Exception e) {
							Toast.makeText(mContext, mContext.getString(R.string.dict_convert_error), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFail(String response, int... flag) {
						Toast.makeText(mContext, mContext.getString(R.string.dict_none_error), Toast.LENGTH_SHORT)
								.show();

					}
				}, 0);
				HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);

				return;
			}
		} else if (mMultiOptionAllContentObj instanceof ArrayList<?>) {
			try {
				datas.addAll((ArrayList<PropertyDictSimple>) mMultiOptionAllContentObj);
			} catch (Exception e) {
				Toast.makeText(mContext, mContext.getString(R.string.dict_convert_error), Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// Any other source type is logged and no dialog opens.
			Debug.Log(attrs.key + "控件插入的选择数据源类型不符合规则");
			return;
		}
		showMultiOptionalDialog(attrs, view, datas, mContext.getString(R.string.please_selecter));
	}

	/**
	 * 刷新已选和未选的ListView
	 *
	 */
	private void refreshBothListView() {
		// One tap changes both lists: the option row changes colour, and the chosen list gains or
		// loses a row.
		mUnSelectedAdapter.notifyDataSetChanged();
		mSelectedAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private HashMap<String, String> formatStringToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] strs = str.trim().split(",");
		if (!"".equals(strs[0])) {
			for (int i = 0; i < strs.length; i++) {
				map.put(strs[i], strs[i]);
			}
		}
		return map;
	}

	@SuppressWarnings("unused")
	private String formatHashMapToString(HashMap<String, String> map) {
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		StringBuffer strBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			strBuffer.append(entry.getKey() + ",");
		}
		if (strBuffer.toString().length() > 0) {
			return strBuffer.toString().substring(0, strBuffer.toString().length() - 1);
		} else {
			return "";
		}
	}

	private class SelectorAdapter extends BaseAdapter {
		/**
		 * Rows shown by this adapter; for the chosen side this is the same list as mSelectedData.
		 */
		private ArrayList<PropertyDictSimple> mCkList = new ArrayList<PropertyDictSimple>();
		/**
		 * True for the chosen-items list, false for the option list.
		 */
		private boolean mIsSelected;
		private ArrayList<PropertyDictSimple> mSelectedData = new ArrayList<PropertyDictSimple>();

		public SelectorAdapter(ArrayList<PropertyDictSimple> list, boolean isSelect,
				ArrayList<PropertyDictSimple> mSelectedData) {
			mCkList = list;
			mIsSelected = isSelect;
			this.mSelectedData = mSelectedData;
		}

		@Override
		public int getCount() {
			return mCkList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position comes from the tag set in getView.
				int position = Integer.valueOf(v.getTag().toString());
				// When both a listener and an attribute are set, a tap changes the selection only
				// if clickAble returns true; otherwise every tap applies.
				if (checkedNumberListener != null && attribute != null) {
					if (checkedNumberListener.clickAble()) {
						if (mIsSelected) {
							// Removal is by index, valid because on the chosen side mCkList and
							// mSelectedData are the same list.
							mSelectedData.remove(position);
						} else {
							// The contains check, which uses equals, keeps a second tap on an
							// option from adding it twice.
							if (!mSelectedData.contains(mCkList.get(position))) {
								mSelectedData.add(mCkList.get(position));
							}
						}
					}
				} else {
					if (mIsSelected) {
						mSelectedData.remove(position);
					} else {
						if (!mSelectedData.contains(mCkList.get(position))) {
							mSelectedData.add(mCkList.get(position));
						}
					}
				}
				// The listener hears the current count after every tap, including taps that
				// clickAble refused.
				if (checkedNumberListener != null) {
					checkedNumberListener.checkedNumber(mSelectedData.size(), attribute, mSelectedData);
				}
				refreshBothListView();
			}
		};

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new Button is built for every row instead of reusing convertView, so each row gets
			// a fresh tag and listener.
			Button button = new Button(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height));
			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);
			String text = mCkList.get(position).getDisplayName();
			button.setTextColor(Color.BLACK);
			button.setText(text);
			// The pixel dimension is divided by CommonVariable.DENSITY before being passed to
			// setTextSize, which reads its argument in scaled pixels.
			button.setTextSize((int) (mContext.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY));
			button.setTag(position);
			button.setOnClickListener(onClick);
			// Chosen-list rows are white with blue text. Option rows use the pressed colour when
			// already selected and the normal colour otherwise.
			if (mIsSelected) {
				button.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				button.setTextColor(mContext.getResources().getColor(R.color.sgcp_issue_blue));
			} else if (mSelectedData.contains(mCkList.get(position))) {
				button.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_dialog_multi_press));
			} else {
				button.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_dialog_multi_normal));
			}
			return button;
		}
	}

	public static CheckedNumberListener getCheckedNumber() {
		return checkedNumberListener;
	}

	/**
	 * Replacing the listener affects every instance at once, including dialogs already open.
	 */
	public static void setCheckedNumber(CheckedNumberListener checkedNumber) {
		BehaviorMultiOptional.checkedNumberListener = checkedNumber;
	}

	/**
	 * 用于回调被选数量
	 *
	 */
	public interface CheckedNumberListener {
		/**
		 * Receives the selection size, the current attribute and the live selection list after
		 * each tap.
		 */
		public void checkedNumber(int number, ControllerCore.ViewAttribute attribute,
				ArrayList<PropertyDictSimple> arrayList);

		/**
		 * Returning false turns taps into no-ops while an attribute is set.
		 */
		public boolean clickAble();
	}
}

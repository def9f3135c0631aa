/*
 * Drives the screen for adding, editing or viewing one service record. The arguments carry the
 * mode and, for edit or view, the record. makeDataSrc turns that record into prefilled field
 * values, member and object selections, and attachment and recording widgets. In view mode,
 * onFound disables each configured view. Users pick a date, pick team members in a search dialog
 * that allows only one team, and pick service objects in a selection dialog. Each choice is kept
 * as a comma-joined id string. The options menu validates the form, adds those strings and the
 * collected files to the request and posts it, then pops the back stack on success.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.AutoCompleteData;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.ServiceObjectPopulationVo;
import com.aldelin.sgcp.bean.ServiceRecordAttachment;
import com.aldelin.sgcp.bean.ServiceRecordRelyMember;
import com.aldelin.sgcp.bean.ServiceRecordRelyObject;
import com.aldelin.sgcp.bean.moodlog.ServiceRecordVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;
import com.aldelin.sgcp.widget.dialog.SelectObjectsDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新增、编辑或查看一条服务记录时，打开此fragment
 *
 */
public class ServiceRecordEditFragment extends Fragment implements
        View.OnClickListener, ViewBehavioralController.OnViewFoundListener,
        AttachmentView.PostDeleteRequestListener,
        InputViewWithMP3Recorder.PostRecorderDeleteRequestListener {

    /**
     * Mode read from the "action" argument. It decides the title, the menu, which file lists are
     * uploaded and whether views are disabled. It stays null when no arguments are given, so none
     * of the mode branches run.
     */
    private Action mAction;
    private View mContentView;
    private ActionBar mActionBar;
    private InputView mTimeView;
    private InputView mSearchTeam;
    private InputView mSearchServiceObject;
    private InputViewWithMP3Recorder mContentInputView;
    private AttachmentView mAttachmentView;

    /**
     * Currently selected service objects, handed to SelectObjectsDialog so it can show the
     * existing choice. The whole list is replaced when that dialog completes.
     */
    private List<Object> mObjectsList;
    /**
     * Rows of the team search dialog. ServiceTeamAdapter holds this same list by reference, so
     * clearing or refilling it here changes what the adapter shows after the next notify.
     */
    private List<AutoCompleteData> mMembersList;
    private SparseArray<Object> mDataSrc;
    /**
     * Selected team members, keyed by their row position in mMembersList as a decimal string such
     * as "0" or "2". The keys only stay meaningful while that list keeps the order it had when
     * they were added.
     */
    private Map<String, AutoCompleteData> mSelectedDate;
    /**
     * Comma-joined memberId-name-teamId entries sent as serviceRecord.serviceMembers. Rebuilt
     * whenever the team dialog closes.
     */
    private String mSelectMembers = "";
    /**
     * Comma-joined objectId-name-objectType entries sent as serviceRecord.serviceObjects.
     */
    private String mSelectObject = "";
    private String mSelectTeamId = "";
    private String mSelectTeamName = "";
    /**
     * Directory prefix, with its trailing separator, taken from the attachment being renamed and
     * reused while later attachments share its folder.
     */
    private String mFileNameWithoutPath;

    private ServiceRecordVo mServiceRecord;
    /**
     * Scratch list that each addAllFiles call rebuilds from the attachment view.
     */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * Attachment names before renaming, indexed like mFiles. Entries for empty files stay null.
     */
    private String[] oldFileNames;

    private GridPage<AutoCompleteData> mMembers;
    private GridPage<ServiceObjectPopulationVo> mServiceObjects;
    private ServiceTeamAdapter mServiceTeamAdapter;

    private ViewBehavioralController mFactory;
    private DatePickerWidget mDatePickerWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These collections must exist before makeDataSrc runs, because it adds the saved record's
        // members and objects to them.
        mSelectedDate = new HashMap<String, AutoCompleteData>();
        mMembersList = new ArrayList<AutoCompleteData>();
        mObjectsList = new ArrayList<Object>();
        Bundle args = getArguments();
        if (args != null) {
            mAction = (Action) args.getSerializable("action");
            mServiceRecord = (ServiceRecordVo) args.getSerializable("serviceRecord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host to AppCompatActivity here and to GridActivity below, so any other host
        // throws ClassCastException.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mContentView = inflater.inflate(R.layout.fragment_service_record_edit, null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((GridActivity) getActivity()).mTitle = getActivity().getString(R.string.service_record_add);
        if (mAction == Action.Add) {
            mActionBar.setTitle(R.string.service_record_add);
        } else if (mAction == Action.Edit) {
            mActionBar.setTitle(R.string.service_record_edit);
        } else if (mAction == Action.View) {
            mActionBar.setTitle(R.string.service_record_view);
        }
        setHasOptionsMenu(true);
        mTimeView = (InputView) mContentView.findViewById(R.id.service_record_time);
        mSearchTeam = (InputView) mContentView.findViewById(R.id.service_record_members);
        mSearchServiceObject = (InputView) mContentView.findViewById(R.id.service_record_objects);
        mContentInputView = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.service_record);
        mContentInputView.setRecorderPostDeleteRequestListener(this);
        mAttachmentView = (AttachmentView) mContentView.findViewById(R.id.service_attachment_view);
        mAttachmentView.setFragment(ServiceRecordEditFragment.this);
        mAttachmentView.setPostDeleteRequestListener(this);
        mTimeView.setOnClickListener(this);
        mSearchTeam.setOnClickListener(this);
        mSearchServiceObject.setOnClickListener(this);

        // Writes the picked date, or an empty string after a cancel, into whichever view onClick
        // set as the caller, so one picker can serve any EditText.
        mDatePickerWidget = new DatePickerWidget(getActivity()) {

            @Override
            public void onDatePicked(String dateText, View view) {
                super.onDatePicked(dateText, view);
                ((EditText) view).setText(dateText);
            }

            @Override
            public void onCanceled(View view) {
                super.onCanceled(view);
                ((EditText) view).setText("");
            }
        };

        // The controller gets its prefilled values from makeDataSrc, which also fills selections,
        // recordings and attachments as a side effect.
        mFactory = new ViewBehavioralController() {
            @Override
            protected SparseArray<Object> getConvenientDataSource() {
                return makeDataSrc();
            }
        };
        // The listener is set before applyConfig so that views found while the configuration is
        // applied reach onFound.
        mFactory.setOnViewFoundListener(this);
        mFactory.applyConfig(mContentView, "ServiceRecord");

        return mContentView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so this mode's items don't stack on items already present. With a null
        // mAction the menu stays empty.
        menu.clear();
        if (mAction == Action.View) {
            inflater.inflate(R.menu.fragment_servicerecord_detail, menu);
        } else if (mAction == Action.Add) {
            inflater.inflate(R.menu.menu_issue_add, menu);
        } else if (mAction == Action.Edit) {
            inflater.inflate(R.menu.menu_issue_edit, menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HttpCallback httpCallback = null;
        switch (item.getItemId()) {
            // All three cancel items leave the screen without sending anything.
            case R.id.servicerecord_menu_cancel:
            case R.id.issue_menu_return:
            case R.id.issue_menu_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.issue_menu_edit:
                // In edit mode the team id comes from the dialog's last selection, falling back to
                // the loaded record when the dialog gave none.
                Map requestParams = mFactory.getRequestParams();
                if (mFactory.validateRequestParams(requestParams)) {
                    requestParams.put("serviceRecord.organization.id", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
                    requestParams.put("serviceRecord.id", mServiceRecord.getId() + "");
                    requestParams.put("serviceRecord.serviceMembers", mSelectMembers);
                    requestParams.put("serviceRecord.serviceObjects", mSelectObject);
                    requestParams.put("serviceRecord.teamId", mSelectTeamId != null && mSelectTeamId.length() > 0 ? mSelectTeamId : mServiceRecord.getTeamId() + "");
                    requestParams.put("serviceRecord.serviceContent", mContentInputView.getText().toString());
                    List<File> files = new ArrayList<File>();
                    addAllFiles(files);
                    // An edit needs at least one file or non-blank content. For example, content "
                    // " with no recordings or attachments is refused with a tip.
                    if (files.size() < 1 && mContentInputView.getText().toString().trim().length() < 1) {
                        Utils.showTip("请填写服务内容！", false);
                        return true;
                    }

                    requestParams.put("serviceRecord.serviceContent", mContentInputView.getText().toString());
                    httpCallback = new HttpCallback() {
                        @Override
                        public void onReceive(String result, int... others) {
                            // On success the screen closes. On failure it stays open and shows the
                            // server's reason.
                            if (getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void onFail(String reason, int... others) {
                            restoreFileNames();
                            Utils.showTip(reason, false);
                        }
                    };
                    HttpSender httpSender = new HttpSender(getActivity(),
                            HttpFactory.getInstance().getHttpClient(),
                            getActivity().getString(R.string.action_service_record_edit),
                            HttpUtils.constructParameter(requestParams), files,
                            false, true, httpCallback, new int[]{0});
                    HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
                }
                break;
            case R.id.issue_menu_sumbie:
                requestParams = mFactory.getRequestParams();
                if (mFactory.validateRequestParams(requestParams)) {
                    requestParams.put("serviceRecord.organization.id", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
                    requestParams.put("serviceRecord.serviceMembers", mSelectMembers);
                    requestParams.put("serviceRecord.serviceObjects", mSelectObject);
                    // Team id recorded when the member dialog last closed. It is empty if no
                    // member was picked.
                    requestParams.put("serviceRecord.teamId", mSelectTeamId);
                    List<File> files = new ArrayList<File>();
                    addAllFiles(files);
                    // total attachment size in bytes, limited to 8M
                    int size = 0;
                    if (files.size() > 0) {
                        for (File file : files) {
                            size += file.length();
                        }
                    }
                    if (size > 8 * 1024 * 1024) {
                        restoreFileNames();
                        Utils.showTip("附件总量不得超过8M", false);
                        return true;
                    }
                    requestParams.put("serviceRecord.serviceContent", mContentInputView.getText().toString());
                    httpCallback = new HttpCallback() {
                        @Override
                        public void onReceive(String result, int... others) {
                            if (getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void onFail(String reason, int... others) {
                            restoreFileNames();
                            Utils.showTip(reason, false);
                        }
                    };
                    HttpSender httpSender = new HttpSender(getActivity(),
                            HttpFactory.getInstance().getHttpClient(),
                            getActivity().getString(R.string.action_service_record_add),
                            HttpUtils.constructParameter(requestParams), files,
                            false, true, httpCallback, new int[]{0});
                    HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
                }

            default:
                break;
        }
        // Always delegates to super, so even handled items return whatever the base Fragment
        // returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills files with the upload set: recordings first, then attachments, with each attachment
     * renamed on disk to its URL-encoded name. Edit mode takes the ForUpdate lists and add mode
     * the full lists. View or null mode yields no files.
     */
    private void addAllFiles(List<File> files) {
        mFiles.clear();
        if (mAction == Action.Edit) {
            mFiles.addAll(mAttachmentView.getAttachmentsListForUpdate());
            for (MP3Recorder recorder : mContentInputView.getRecordersForUpdate()) {
                files.add(recorder.getmRecordFile());
            }
        } else if (mAction == Action.Add) {
            mFiles.addAll(mAttachmentView.getAttachmentsList());
            for (MP3Recorder mp3Recorder : mContentInputView.getRecorders()) {
                files.add(mp3Recorder.getmRecordFile());
            }

        }

        oldFileNames = new String[mFiles.size()];
        for (int i = 0; i < mFiles.size(); i++) {
            File file = mFiles.get(i);
            // Zero-length attachments are neither renamed nor uploaded.
            if (file.length() == 0) continue;
            oldFileNames[i] = file.getName();
            if (mFileNameWithoutPath == null || !file.getPath().equals(mFileNameWithoutPath + file.getName())) {
                // Cuts the name off the path to keep the parent with its separator. For example,
                // /a/b/c.jpg minus c.jpg gives /a/b/.
                mFileNameWithoutPath = file.getPath().substring(0, file.getPath().length() - file.getName().length());
            }
            try {
                // UTF-8 URL encoding turns a space into + and each non-ASCII byte into a %XX
                // sequence, so "a b.jpg" becomes "a+b.jpg".
                String name = URLEncoder.encode(file.getName(), "utf-8");
                // If the rename fails, the file is uploaded under its old name.
                if (file.renameTo(new File(mFileNameWithoutPath + name))) {
                    file = new File(mFileNameWithoutPath + name);
                }
            } catch (UnsupportedEncodingException e) {
                Debug.Log(e);
            }
            files.add(file);
        }

    }

    private void restoreFileNames() {
        for (int i = 0; i < mFiles.size(); i++) {
            if (oldFileNames == null || i >= oldFileNames.length || oldFileNames[i] == null) continue;
            File file = mFiles.get(i);
            String dir = file.getPath().substring(0, file.getPath().length() - oldFileNames[i].length());
            try {
                new File(dir + URLEncoder.encode(oldFileNames[i], "utf-8")).renameTo(file);
            } catch (UnsupportedEncodingException e) {
                Debug.Log(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_record_time:
                // The picker's maximum is today, so a future service date cannot be chosen.
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                mDatePickerWidget.setMaxDate(day);
                mDatePickerWidget.setPickerCaller(v).showDatePicker();
                break;
            case R.id.service_record_members:
                showSearchTeamDialog();
                break;
            case R.id.service_record_objects:
                showSearchObjectDialog();
                break;
        }
    }

    public void showSearchObjectDialog() {
        SelectObjectsDialog selectPeopleDialog = new SelectObjectsDialog(getActivity(), mObjectsList);
        selectPeopleDialog.setSelectPersonsListener(new SelectObjectsDialog.SelectPersonsListener() {
            @Override
            public void selectCompletely(Map<String, Object> persons) {
                mObjectsList.clear();
                String text = "";
                mSelectObject = "";
                // Builds the display text and the id string in one pass, adding a comma only when
                // another entry follows. Objects 12 named X and 15 named Y, both of type 3, give
                // text "X,Y" and "12-X-3,15-Y-3".
                Iterator ite = persons.values().iterator();
                while (ite.hasNext()) {
                    ServiceObjectPopulationVo populationVo = (ServiceObjectPopulationVo) ite.next();
                    if (ite.hasNext()) {
                        text = text + populationVo.getName() + ",";
                        mSelectObject = mSelectObject + (populationVo.getObjectId().toString() + "-" + populationVo.getName() + "-" + populationVo.getObjectType()) + ",";
                    } else {
                        text = text + populationVo.getName();
                        mSelectObject = mSelectObject + (populationVo.getObjectId().toString() + "-" + populationVo.getName() + "-" + populationVo.getObjectType());
                    }
                    mObjectsList.add(populationVo);
                }
                mSearchServiceObject.setText(text);
            }
        });
        selectPeopleDialog.showDialog();
    }

    /**
     * Each call builds a new dialog and adapter over the shared mMembersList and mSelectedDate, so
     * rows and selections from the last search or from the loaded record appear again.
     */
    public void showSearchTeamDialog() {
        mMembers = new GridPage<>();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_search_service_team, null);
        final EditText et = (EditText) view.findViewById(R.id.text);
        final Button search = (Button) view.findViewById(R.id.search);
        ListView listView = (ListView) view.findViewById(R.id.service_members);
        mServiceTeamAdapter = new ServiceTeamAdapter(getActivity(), mMembersList);
        listView.setAdapter(mServiceTeamAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the row. isSameTeam refuses to add a row from another team.
                mServiceTeamAdapter.setSelectedData(position);
                mServiceTeamAdapter.notifyDataSetInvalidated();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = new HashMap();
                map.put("serviceTeamMemberVo.org.id", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
                map.put("serviceTeamMemberVo.nameKey", et.getText() + "");
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onReceive(String result, int... others) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        // List and selections are cleared before parsing, because selection keys
                        // are row positions that would point at other members in the new result.
                        // If parsing throws, the list stays empty.
                        mMembersList.clear();
                        mServiceTeamAdapter.initSelectedData();
                        try {
                            mMembers = gson.fromJson(result, new TypeToken<GridPage<AutoCompleteData>>() {
                            }.getType());
                            mMembersList.addAll(mMembers.getRows());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mServiceTeamAdapter.notifyDataSetInvalidated();
                    }

                    @Override
                    public void onFail(String reason, int... others) {
                        Utils.showTip(reason, false);
                    }
                };
                HttpSender httpSender = new HttpSender(getActivity(),
                        HttpFactory.getInstance().getHttpClient(),
                        getActivity().getString(R.string.action_service_search_team),
                        HttpUtils.constructParameter(map), null, false,
                        true, httpCallback, new int[]{0});
                HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
            }
        });
        BaseDialogWindow dialog = new BaseDialog.Builder(getActivity())
                .addCloseIcon()
                .setDialogContentView(view)
                .setTitle(R.string.service_team)
                .create();

        // Selections become text and ids only when the dialog closes, not on each tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String text = "";
                mSelectMembers = "";
                mSelectTeamId = "";
                Iterator ite = mSelectedDate.values().iterator();
                while (ite.hasNext()) {
                    AutoCompleteData autoCompleteData = (AutoCompleteData) ite.next();
                    // The team id is taken from the last entry. isSameTeam keeps every entry on
                    // one team, so any entry gives the same id. Order follows HashMap iteration,
                    // not tap order.
                    if (ite.hasNext()) {
                        text = text + autoCompleteData.getLabel() + ",";
                        mSelectMembers = mSelectMembers + autoCompleteData.getValue() + ",";
                    } else {
                        text = text + autoCompleteData.getLabel();
                        mSelectMembers = mSelectMembers + autoCompleteData.getValue();
                        mSelectTeamId = autoCompleteData.getTeamId();
                    }
                }
                mSearchTeam.setText(text);
            }
        });
        dialog.show();
    }

    /**
     * Lists member search results and colours the selected rows. Selection state lives in the
     * fragment's mSelectedDate, not in the adapter.
     */
    private class ServiceTeamAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<AutoCompleteData> mList;

        public ServiceTeamAdapter(Context context, List<AutoCompleteData> list) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mList = list;

        }

        private class ViewHolder {
            TextView mMemberName;
            TextView mTeamName;
        }

        public void initSelectedData() {
            if (!mSelectedDate.isEmpty()) {
                mSelectedDate.clear();
            }

        }

        /**
         * Toggles the key for the row. With "1" selected, tapping row 1 removes it, and tapping
         * row 3 adds "3" only if its team matches.
         */
        public void setSelectedData(int position) {
            if (mSelectedDate.containsKey(position + "")) {
                mSelectedDate.remove(position + "");
            } else {
                if (isSameTeam(mList.get(position))) {
                    mSelectedDate.put(position + "", mList.get(position));
                }
            }
        }

        /**
         * Comparing with any one selected entry is enough, because only same-team entries are ever
         * added. With a teamId "5" entry selected, a teamId "7" row shows the tip and returns
         * false.
         */
        public boolean isSameTeam(AutoCompleteData data) {
            if (mSelectedDate.isEmpty()) {
                return true;
            } else {
                AutoCompleteData data1 = mSelectedDate.values().iterator().next();
                if (!data.getTeamId().equals(data1.getTeamId())) {
                    Utils.showTip(R.string.service_record_wrong, false);
                    return false;
                } else {
                    return true;
                }
            }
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
            // Reuses the row and its ViewHolder when convertView is given. Colours are set on
            // every call because a recycled row may still carry the previous row's selection
            // colour.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dialog_layout_search_service_team_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mMemberName = (TextView) convertView.findViewById(R.id.search_member_name);
                viewHolder.mTeamName = (TextView) convertView.findViewById(R.id.search_team_name);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mMemberName.setText(mList.get(position).getLabel());
            viewHolder.mTeamName.setText(mList.get(position).getDesc());
            if (mSelectedDate.containsKey(position + "")) {
                viewHolder.mMemberName.setTextColor(getActivity().getResources().getColor(R.color.Green));
                viewHolder.mTeamName.setTextColor(getActivity().getResources().getColor(R.color.Green));
            } else {

                viewHolder.mMemberName.setTextColor(getActivity().getResources().getColor(R.color.Black));
                viewHolder.mTeamName.setTextColor(getActivity().getResources().getColor(R.color.Black));
            }
            return convertView;
        }
    }

    @Override
    public void onFound(View v, ControllerCore.ViewAttribute attr) {
        // In view mode every view the controller reports is disabled, making the form read-only.
        if (mAction == Action.View) {
            v.setEnabled(false);
        }
    }

    /**
     * Returns values keyed by view id for the controller. Along the way it loads the record's
     * members, objects, recordings, attachments and content into the widgets. Without a record, as
     * in add mode, the array is empty. The member and object lists are not cleared here, so each
     * call appends to them.
     */
    public SparseArray<Object> makeDataSrc() {
        mDataSrc = new SparseArray<Object>();
        if (mServiceRecord != null) {
            mDataSrc.put(R.id.service_record_time, mServiceRecord.getOccurDate());
            mDataSrc.put(R.id.service_record_position, mServiceRecord.getOccurPlace());
            mDataSrc.put(R.id.service_record_members, mServiceRecord.getServiceMembers());
            mDataSrc.put(R.id.service_record_objects, mServiceRecord.getServiceObjects());
            mSelectTeamName = mServiceRecord.getTeamName();
            makeMembersList(mServiceRecord.getMembers());
            makeObjectsList(mServiceRecord.getObjects());
            ArrayList<AttachFile> attachFiles = new ArrayList<AttachFile>();
            if (mServiceRecord.getServiceRecordAttachments() != null
                    && mServiceRecord.getServiceRecordAttachments().size() > 0){
                convertPeopleLogFileToAtttachFiles(mServiceRecord.getServiceRecordAttachments(),
                        attachFiles);
                // Both widgets receive the same AttachFile list converted from the stored
                // attachments.
                mContentInputView.convertFileToRecorder(attachFiles);
                mAttachmentView.convertFileToAttachments(attachFiles);
            }
            if(mAction == Action.View){
                mAttachmentView.disableAttachmentBtns();
                mContentInputView.disableRecordBtn();
            }
            mContentInputView.setText(mServiceRecord.getServiceContent());
        }
        return mDataSrc;
    }

    /**
     * Clears the target first, then copies the name, actual URL and id (as a string) of each
     * stored attachment.
     */
    private void convertPeopleLogFileToAtttachFiles(List<ServiceRecordAttachment> attachments,
                                                    List<AttachFile> attachFiles) {
        attachFiles.clear();
        for (ServiceRecordAttachment attachment : attachments) {
            AttachFile file = new AttachFile();
            file.setFileName(attachment.getFileName());
            file.setFileActualUrl(attachment.getFileActualUrl());
            file.setId(attachment.getId() + "");
            attachFiles.add(file);
        }
    }

    /**
     * Restores the saved members as a selection. Each member becomes row i of mMembersList and key
     * "i" in mSelectedDate, which match only because both start empty. Values are
     * memberId-name-teamId, comma-joined, and every row shows the record's team name as its
     * description.
     */
    public void makeMembersList(List<ServiceRecordRelyMember> members) {
        for (int i = 0; i < members.size(); i++) {
            AutoCompleteData data = new AutoCompleteData();
            data.setLabel(members.get(i).getMemberName());
            data.setDesc(mSelectTeamName);
            String value = members.get(i).getMemberId() + "-" + members.get(i).getMemberName() + "-" + members.get(i).getTeamId();
            data.setValue(value);
            mSelectedDate.put(i + "", data);
            mMembersList.add(data);
            if (i != members.size() - 1) {
                mSelectMembers = mSelectMembers + value + ",";
            } else {
                mSelectMembers = mSelectMembers + value;
            }
        }
    }

    /**
     * Restores the saved objects into mObjectsList and builds mSelectObject in the same
     * objectId-name-objectType, comma-joined form that showSearchObjectDialog produces.
     */
    public void makeObjectsList(List<ServiceRecordRelyObject> objectsList) {
        for (int i = 0; i < objectsList.size(); i++) {
            ServiceObjectPopulationVo populationVo = new ServiceObjectPopulationVo();
            populationVo.setId(objectsList.get(i).getId());
            populationVo.setObjectId(objectsList.get(i).getObjectId());
            populationVo.setName(objectsList.get(i).getObjectName());
            populationVo.setIdCardNo(objectsList.get(i).getObjectName());
            populationVo.setObjectType(objectsList.get(i).getObjectType());
            String value = objectsList.get(i).getObjectId() + "-" + objectsList.get(i).getObjectName() + "-" + objectsList.get(i).getObjectType();
            mObjectsList.add(populationVo);
            if (i != objectsList.size() - 1) {
                mSelectObject = mSelectObject + value + ",";
            } else {
                mSelectObject = mSelectObject + value;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相册
        if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE && resultCode == Activity.RESULT_OK) {
            // Paths arrive in the "return_image_path" list extra. A missing extra leaves the
            // attachments unchanged.
            ArrayList<String> images = data.getStringArrayListExtra("return_image_path");
            if (images != null) {
                File file = null;
                AttachFile attach = null;
                ArrayList<AttachFile> attachFiles = new ArrayList<AttachFile>();
                for (String path : images) {
                    file = new File(path);
                    attach = new AttachFile();
                    attach.setAttachFileByFile(file);
                    attachFiles.add(attach);
                }
                mAttachmentView.convertFileToAttachments(attachFiles);
            }

        }
        //拍照
        if (requestCode == AttachmentView.REQUEST_CODE_CAMERA
                && resultCode == Activity.RESULT_OK) {
            // No data is read from the camera result; the attachment view adds the new shot
            // itself.
            mAttachmentView.addCameraFileToAttachments();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void postDeleteRequest(String fileId) {
        // Sends a GET to the delete action with the id appended as attachmentId. It has no
        // callback and no progress dialog, so the outcome is never checked and nothing local
        // changes here.
        new HttpSender(getActivity(),
                HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_servicerecord_attachment_delete) + "?attachmentId=" + fileId,
                null,
                null,
                false,
                false,
                null,
                new int[]{0}).accessByGet();
    }
}

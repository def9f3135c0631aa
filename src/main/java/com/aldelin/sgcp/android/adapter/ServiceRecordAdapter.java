/*
 * Backs a list of service records: each row shows a record's objects, content, date and members,
 * with edit, delete and add-to-log buttons, and tapping the row itself fetches the record's detail
 * from the server and opens it read-only in an edit fragment. Paging goes through getNextPage,
 * which sends a synchronous request to the path set by setAction. That request merges fixed
 * parameters (current organisation, page, newest id first) with any extra params. Edit and
 * add-to-log are handed to the listener from setOnDeleteFinishListener, while delete asks for
 * confirmation, posts the delete request and drops the row locally without waiting for the reply.
 */
package com.aldelin.sgcp.android.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.ServiceRecordEditFragment;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.ServiceRecord;
import com.aldelin.sgcp.bean.moodlog.ServiceRecordVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceRecordAdapter extends LoadingBaseAdapter<ServiceRecord> {

    /**
     * Receives the edit and add-to-log callbacks; while it is null those two buttons do nothing.
     */
    private OnDeleteFinishListener mOnDeleteFinishListener;
    /**
     * Taken from the list view and used to inflate rows and build dialogs; the row tap casts it to
     * FragmentActivity to swap fragments, so the list must sit inside one.
     */
    private Context mContext;
    /**
     * Request path and extra query parameters for paging, set together by setAction and read again
     * on every getNextPage call.
     */
    private String action;
    private HashMap<String, String> params;

    public ServiceRecordAdapter(ListView listView) {
        super(listView);
        this.mContext = listView.getContext();
    }

    @Override
    public int getCount() {
        // Disables the list view while it holds no records, so an empty list takes no clicks;
        // since the framework asks for the count after data changes, the enabled state follows the
        // data.
        if (mDataSource.size() <= 0) {
            mListView.setEnabled(false);
        } else {
            mListView.setEnabled(true);
        }
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not stable once rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused, and the tag is written again in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_service_record_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.service_record_title);
            holder.time = (TextView) convertView
                    .findViewById(R.id.service_record_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.service_record_content);
            holder.org = (TextView) convertView
                    .findViewById(R.id.service_record_org);
            holder.delete = (TextView) convertView
                    .findViewById(R.id.service_record_delete);
            holder.edit = (TextView) convertView
                    .findViewById(R.id.service_record_edit);
            holder.addLog = (TextView) convertView
                    .findViewById(R.id.service_record_add_log);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setTag(holder);
        // Every bind refills all texts and replaces every click listener, so a recycled row never
        // keeps the previous record's position.
        holder.title.setText(mDataSource.get(position).getServiceObjects());
        holder.content.setText(mDataSource.get(position).getServiceContent());
        // Concatenating with an empty string turns the occur date into text through its toString.
        holder.time.setText("" + mDataSource.get(position).getOccurDate());
        holder.org.setText(mDataSource.get(position).getServiceMembers());
        holder.delete.setOnClickListener(new itemSelectorListener(position));
        holder.edit.setOnClickListener(new itemSelectorListener(position));
        holder.addLog.setOnClickListener(new itemSelectorListener(position));
        // Tapping the row body, not its buttons, sends the record id as serviceRecord.id behind a
        // progress dialog and opens the returned detail.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("serviceRecord.id",
                        "" + mDataSource.get(position).getId());
                HttpFactory
                        .getDialogInstance(mContext)
                        .execRequestShowProgress(
                                new HttpSender(
                                        mContext,
                                        HttpFactory.getInstance().getHttpClient(),
                                        mContext.getString(R.string.action_service_record_detail),
                                        HttpUtils.constructParameter(params),
                                        null,
                                        false,
                                        true,
                                        new HttpCallback() {

                                            @Override
                                            public void onReceive(String result,
                                                                  int... statusCode) {
                                                // The transaction is begun before parsing; if
                                                // parsing throws it is left uncommitted and only the
                                                // parse-failure tip is shown.
                                                FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                                                // Dates in the reply are read with the yyyy-MM-dd
                                                // pattern; a date in another format makes fromJson
                                                // throw and lands in the catch below.
                                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                                                try {
                                                    ServiceRecordVo serviceRecord = gson.fromJson(result, ServiceRecordVo.class);
                                                    ServiceRecordEditFragment f = new ServiceRecordEditFragment();
                                                    Bundle bundle = new Bundle();
                                                    // The fragment receives the parsed record and
                                                    // Action.View as Serializable arguments under the
                                                    // keys serviceRecord and action.
                                                    bundle.putSerializable("serviceRecord", serviceRecord);
                                                    bundle.putSerializable("action", Action.View);
                                                    f.setArguments(bundle);
                                                    ft.replace(R.id.content_frame, f);
                                                    // Added to the back stack so Back returns to this
                                                    // list.
                                                    ft.addToBackStack(null);
                                                    ft.commit();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Utils.showTip("数据解析失败", false);
                                                }
                                            }

                                            @Override
                                            public void onFail(String error,
                                                               int... statusCode) {
                                                Utils.showTip(error, false);
                                            }
                                        }, new int[]{0}));
            }
        });
        return convertView;
    }

    /**
     * One instance is created per button on each bind and holds that row's position; the id of the
     * clicked view picks the action.
     */
    private class itemSelectorListener implements View.OnClickListener {

        private int position = -1;

        public itemSelectorListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hands the whole record, not just its id, to the listener.
                case R.id.service_record_add_log:
                    if (mOnDeleteFinishListener != null) {
                        mOnDeleteFinishListener.onAddToMoodLogListener(mDataSource.get(position));
                    }
                    break;
                case R.id.service_record_delete:
                    // Deletion waits for confirmation; the cancel button only closes the dialog.
                    AlertDialog dialog_sure = new AlertDialog.Builder(mContext)
                            .setMessage(mContext.getString(R.string.if_delete))
                            .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // postDelete must run before remove because it reads the id of
                                    // the record at this position; the row is then dropped locally
                                    // at once and notifyDataSetChanged redraws the list.
                                    postDelete(position);
                                    mDataSource.remove(position);
                                    notifyDataSetChanged();
                                }

                            }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }).create();
                    dialog_sure.show();
                    break;
                case R.id.service_record_edit:
                    if (mOnDeleteFinishListener != null) {
                        // Passes only the record id, unlike add-to-log, which passes the record.
                        mOnDeleteFinishListener.onEditClickListener(
                                mDataSource.get(position).getId());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Sends the record id as recordIds; a successful reply is not inspected, and only onFail shows
     * the error text as a tip.
     */
    private void postDelete(int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recordIds", mDataSource.get(position).getId() + "");
        HttpFactory.getDialogInstance(mContext).execRequest(
                new HttpSender(mContext, HttpFactory.getInstance()
                        .getHttpClient(), mContext
                        .getString(R.string.action_service_record_delete),
                        HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {

                    @Override
                    public void onReceive(String result, int... statusCode) {
                    }

                    @Override
                    public void onFail(String error, int... statusCode) {
                        Utils.showTip(error, false);
                    }
                }, new int[]{0}));
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView edit;
        public TextView delete;
        public TextView addLog;
        public TextView time;
        public TextView title;
        public TextView content;
        public TextView org;
    }

    public OnDeleteFinishListener getOnfinish() {
        return mOnDeleteFinishListener;
    }

    /**
     * Host callbacks for the row buttons: edit receives the record id, add-to-log the full record.
     */
    public interface OnDeleteFinishListener {
        void onDeleteFinish();

        void onEditClickListener(String id);

        void onAddToMoodLogListener(ServiceRecord serviceRecord);
    }

    public void setOnDeleteFinishListener(OnDeleteFinishListener listener) {
        this.mOnDeleteFinishListener = listener;
    }

    @Override
    public GridPage<ServiceRecord> getNextPage(int pageIndex) {
        // Builds one page's query: the current organisation's id from CommonVariable, the page
        // index and a sort by id descending so the highest ids come first. Because putAll runs
        // last, entries from setAction override these defaults; for example an extra sord of asc
        // replaces desc.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("serviceRecordVo.organization.id", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
        params.put("page", pageIndex + "");
        params.put("sidx", "id");
        params.put("sord", "desc");
        if (this.params != null) {
            params.putAll(this.params);
        }
        GridPage<ServiceRecord> result = null;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), action,
                HttpUtils.constructParameter(params), null, false, false, null, new int[]{0});
        // access returns the response body directly, so this call waits for the server before
        // parsing.
        String str = sender.access();
        // A parse failure is only logged, so null is returned and callers must cope with a missing
        // page.
        try {
            result = gson.fromJson(str, new TypeToken<GridPage<ServiceRecord>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getAction() {
        return action;
    }

    /**
     * Sets the paging path and its extra parameters together; the map is kept by reference and
     * read on each page load.
     */
    public void setAction(String action, HashMap<String, String> params) {
        this.action = action;
        this.params = params;
    }
}

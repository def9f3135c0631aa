/*
 * Binds paged task records to list rows and fetches each page from the server. getNextPage fills
 * one shared parameter map and sends it through one reused HttpSender to the endpoint set by
 * setAction. It parses the JSON reply into a GridPage and keeps it for getAdapterData. Rows are
 * read from mDataSource, which is inherited from LoadingBaseAdapter. getView shows either the
 * road-guard task or the grid-worker task, chosen by the isRoad flag, and passes row and button
 * taps to the registered TaskOnClickListener. So setAction, isRoad and setDocumentOnClickListener
 * are meant to be called before pages load or rows are drawn.
 */
package com.aldelin.sgcp.android.activity.task;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.LoadingBaseAdapter;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.GridWorkerAndTask;
import com.aldelin.sgcp.bean.GridWorkerTask;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class TaskAdapter extends LoadingBaseAdapter<GridWorkerAndTask> {

    /**
     * This must be set before any row is tapped, because both click handlers call it without a
     * null check.
     */
    private TaskOnClickListener mTaskOnClickListener;
    private GridPage<GridWorkerAndTask> mGridWorkList;

    /**
     * Built once, then pointed at the current action and parameters by updateParams on every page
     * request.
     */
    public HttpSender mHttpSender;
    /**
     * Reused across requests; each getNextPage call overwrites the same five keys.
     */
    public HashMap<String, String> mParams;
    /**
     * Selects which of the two tasks held by a GridWorkerAndTask each row shows.
     */
    private boolean isRoad = false;
    private String action;

    private Context mContext;

    AlertDialog alertDialog = null;

    private AlertDialog.Builder dialog;

    /**
     * Year-month-day pattern, the same one Gson is told to use when parsing dates in getNextPage.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private final static int SIGN_TAG = 8888;

    public TaskAdapter(ListView listView) {
        super(listView);
        // The sender gets action as it is at construction time; getNextPage passes the current
        // action on every request.
        mHttpSender =
                new HttpSender(this.mContext, HttpFactory.getInstance().getHttpClient(), action,
                        null, null, false, true, null, new int[] { -1 });
        mParams = new HashMap<String, String>();
        this.mContext = listView.getContext();
    }

    @Override
    public Object getItem(int position) {

        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {

        return mDataSource.size();
    }

    @Override
    public View getView(int position, View coverView, ViewGroup parent) {
        final GridWorkerAndTask gridTask = (GridWorkerAndTask) getItem(position);
        ViewHolder forView;
        // Child views are inflated and looked up only for a new row view; a recycled view reuses
        // the holder stored in its tag.
        if (coverView == null) {
            coverView = LayoutInflater.from(mContext).inflate(R.layout.fragment_receipt_item, null);

            forView = new ViewHolder();
            forView.titleView = (TextView) coverView.findViewById(R.id.title);
            forView.contentView = (TextView) coverView.findViewById(R.id.content);
            forView.timeView = (TextView) coverView.findViewById(R.id.time);
            forView.signView = (TextView) coverView.findViewById(R.id.sign);
            forView.tv_state = (TextView) coverView.findViewById(R.id.tv_state);
            coverView.setTag(forView);
        } else {
            forView = (ViewHolder) coverView.getTag();
        }
        forView.tv_state.setVisibility(View.VISIBLE);
        // Listeners are attached again on every bind because a recycled view may last have shown
        // another item; the closure captures this row's gridTask.
        coverView.findViewById(R.id.layout_document_item).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mTaskOnClickListener.dataView(gridTask);

                    }
                });

        // Title, content and deadline are read straight away, so the chosen getter has to return a
        // task.
        GridWorkerTask task = null;
        if (isRoad) {
            task = gridTask.getRoadGuardTask();
        } else {
            task = gridTask.getGridWorkerTask();
        }
        forView.titleView.setText(task.getTitle());
        forView.contentView.setText(task.getContent());
        forView.timeView.setText("要求完成日期: " + formatter.format(task.getDeadLine()));
        // Status 0 is an open task, and its label depends on the timeout status: 700 gives "正常"
        // (normal) and 800 gives "已超期" (overdue). Status 100 means finished on time and 200 means
        // finished late. Any other value leaves the label as it was last set on this view.
        switch (gridTask.getStatus().intValue()) {
        case 0:
            if (gridTask.getTimeOutStatus().intValue() == 700) {
                forView.tv_state.setText("正常");
                forView.tv_state.setTextColor(Color.parseColor("#0250D0"));
            } else if (gridTask.getTimeOutStatus().intValue() == 800) {
                forView.tv_state.setText("已超期");
                forView.tv_state.setTextColor(Color.parseColor("#F73E3E"));
            }
            break;
        case 100:
            forView.tv_state.setText("按期完成");
            forView.tv_state.setTextColor(Color.parseColor("#02D0B4"));
            break;
        case 200:
            forView.tv_state.setText("延期完成");
            forView.tv_state.setTextColor(Color.parseColor("#FF6C4C"));
            break;
        default:
            break;
        }
        // The "去执行" (go execute) button appears only for open tasks, status 0.
        if (gridTask.getStatus().intValue() == 0) {
            forView.signView.setVisibility(View.VISIBLE);
        } else {
            forView.signView.setVisibility(View.GONE);
        }
        forView.signView.setText("去执行");
        // This button fires the same dataView callback as tapping the row.
        forView.signView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTaskOnClickListener.dataView(gridTask);

            }
        });
        return coverView;
    }

    public void setDocumentOnClickListener(TaskOnClickListener onClickListener) {
        this.mTaskOnClickListener = onClickListener;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView signView;
        TextView tv_state;
    }

    /**
     * Of these callbacks, this adapter calls only dataView.
     */
    public interface TaskOnClickListener {

        public void dataView(GridWorkerAndTask task);

        public void dataEdit(String id);

        public void dataDeleted();
    }

    public GridPage<GridWorkerAndTask> getAdapterData() {
        return mGridWorkList;
    }

    @Override
    public GridPage<GridWorkerAndTask> getNextPage(int page) {

        // CommonVariable.currentUser must already be set; its id selects whose tasks are fetched.
        mParams.put("userId", CommonVariable.currentUser.getId());

        mParams.put("page", page + "");
        // Pages hold 15 rows and are sorted by id in descending order, so the highest ids come
        // first.
        mParams.put("rows", "15");
        mParams.put("sidx", "id");
        mParams.put("sord", "desc");
        // The sender is re-pointed at the current action and the encoded parameters before access
        // sends the request.
        mHttpSender.updateParams(this.action, HttpUtils.constructParameter(mParams), false, true,
                null, -1);
        String response = mHttpSender.access();
        try {
            Gson gson =
                    new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            GridPage<GridWorkerAndTask> data =
                    gson.fromJson(response,
                            new TypeToken<GridPage<GridWorkerAndTask>>() {}.getType());
            mGridWorkList = data;
        } catch (JsonSyntaxException ex) {
            Utils.showTip(R.string.error_msg_invalid, false);
        }
        return mGridWorkList;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * This must be set before rows are bound, since getView reads it for every row.
     */
    public void isRoad(boolean isRoad) {
        this.isRoad = isRoad;
    }
}

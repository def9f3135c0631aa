/*
 * Binds a paged list of Issue records to list rows and runs the actions a user can take on each
 * row: delete, edit, instruction, urgent or cancel urgent, supervision and evaluation. getNextPage
 * fetches one page from the endpoint in action, merged with the extra parameters in mParams.
 * getView fills recycled rows and uses the same action string to decide which buttons a row shows.
 * Each button gets a myClickListener bound to the row position. Most actions first post a request,
 * parse the reply into a prefilled form dialog, then post the form and call the
 * OnIssueClickListener's onRefresh once the server answers "true". The action and mParams fields
 * are shared by loading and display, so setAction should be called before the next page is loaded.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.issue.Issue;
import com.aldelin.sgcp.bean.issue.IssueEvaluate;
import com.aldelin.sgcp.bean.issue.IssueLogNew;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.DotView;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Row data is read from the inherited mDataSource list, and mListView is the list this adapter was
 * built for. Every row action reads mDataSource by the position captured when the row was bound.
 */
public class IssueAdapter extends LoadingBaseAdapter<Issue> {
    /**
     * Context of the owning list view, used to inflate rows and dialogs, resolve string resources
     * and build HTTP senders.
     */
    private Context mContext;
    /**
     * Holder of the row being bound right now. getView assigns it before displayByAction reads it,
     * so it is only meaningful during a single getView call.
     */
    private ViewHolder viewHolder = null;
    /**
     * Relative endpoint path used by getNextPage. It is also compared against several string
     * resources to choose which row buttons appear; when it matches none of them, rows keep the
     * default buttons.
     */
    private String action = "/issue/issueNewMobileManage/findNeedDoIssueList.json";

    public IssueAdapter(ListView listView) {
        super(listView);
        mContext = listView.getContext();
    }

    public String getAction() {
        return action;
    }

    /**
     * Replaces both the endpoint and the extra query parameters together, so a caller switching
     * lists cannot keep the old parameters by accident. Nothing is reloaded here; the new values
     * take effect on the next getNextPage and getView.
     */
    public void setAction(String action, HashMap<String, String> params) {
        this.action = action;
        this.mParams = params;
    }

    @Override
    public int getCount() {
        // Enables or disables the whole list as a side effect each time the framework asks for the
        // count. A null or empty data source disables it and reports 0 rows.
        if (mDataSource == null || mDataSource.size() <= 0) {
            mListView.setEnabled(false);
        } else {
            mListView.setEnabled(true);
        }
        return mDataSource != null ? mDataSource.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an item is removed, as deleIssue does.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return mDataSource.get(i);
    }

    /**
     * Puts a recycled row back to its default look before rebinding. displayByAction only hides or
     * disables views, and getView fills some fields only conditionally, so without this a row
     * could keep the buttons or text of the issue it showed before.
     */
    private void resetViewHolder(ViewHolder viewHolder, View view) {
        viewHolder.title.setText(null);
        viewHolder.content.setText(null);
        viewHolder.time.setText(null);
        viewHolder.handlerCase.setText(null);
        viewHolder.handleMessage.initView(null);
        viewHolder.supervision.setEnabled(true);
        viewHolder.evaluate.setVisibility(View.GONE);
        viewHolder.delete.setVisibility(View.GONE);
        viewHolder.edit.setVisibility(View.VISIBLE);
        viewHolder.urgent.setVisibility(View.VISIBLE);
        viewHolder.comment.setVisibility(View.VISIBLE);
        // These two are hidden only by the done-list branch of displayByAction, so they are made
        // visible again here.
        view.findViewById(R.id.issue_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.issue_hidden_line).setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        View view;
        // A newly inflated row takes its default visibilities from the layout itself, and
        // resetViewHolder is only needed on the reuse path.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_issue_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.issue_title);
            viewHolder.content = (TextView) view.findViewById(R.id.issue_content);
            viewHolder.time = (TextView) view.findViewById(R.id.issue_time);
            viewHolder.handlerCase = (TextView) view.findViewById(R.id.issue_handler_case);
            viewHolder.supervision = (ImageView) view.findViewById(R.id.issue_supervision);
            viewHolder.delete = (TextView) view.findViewById(R.id.issue_delete);
            viewHolder.edit = (TextView) view.findViewById(R.id.issue_edit);
            viewHolder.comment = (TextView) view.findViewById(R.id.issue_comments);
            viewHolder.urgent = (TextView) view.findViewById(R.id.issue_urgent);
            viewHolder.handleMessage = (DotView) view.findViewById(R.id.issue_handling_procedure);
            viewHolder.evaluate = (TextView) view.findViewById(R.id.issue_evaluate);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // The holder was stored as the view tag on inflation, so reuse skips the findViewById
            // lookups.
            viewHolder = (ViewHolder) view.getTag();
            resetViewHolder(viewHolder, view);
        }

        // Must run after viewHolder is assigned above, because displayByAction reads that field
        // rather than taking the holder as an argument.
        displayByAction(view);
        // The dot view is only filled when there is at least one deal log. Otherwise it keeps the
        // null state it got from resetViewHolder, or the layout default on a fresh row.
        if (mDataSource.get(position).getIssueDealLogs() != null) {
            if (mDataSource.get(position).getIssueDealLogs().size() > 0) {
                viewHolder.handleMessage.initView(mDataSource.get(position).getIssueDealLogs());
            }
        }

        // An urgent value of 1 shows the urgent icon and turns the button into a smaller "取消加急"
        // toggle at size 11. Any other value hides the icon and shows "加急" at size 15 with an
        // 8-pixel left padding.
        if (mDataSource.get(position).getUrgent() == 1) {
            view.findViewById(R.id.img_urgent).setVisibility(View.VISIBLE);
            viewHolder.urgent.setText("取消加急");
            viewHolder.urgent.setTextSize(11);
        } else {
            view.findViewById(R.id.img_urgent).setVisibility(View.GONE);
            viewHolder.urgent.setText("加急");
            viewHolder.urgent.setPadding(8, 0, 0, 0);
            viewHolder.urgent.setTextSize(15);
        }

        // The listener is attached even when the icon is hidden or disabled below, so taps only
        // reach it while both the visibility and the enabled state allow them.
        viewHolder.supervision.setOnClickListener(new myClickListener(position));
        // 是否有督办狀態
        if (mDataSource.get(position) != null && mDataSource.get(position).getSupervisionState() != null) {
            viewHolder.supervision.setVisibility(View.VISIBLE);
            if (mDataSource.get(position).getSupervisionState() == 1) {
                viewHolder.supervision.setImageResource(R.drawable.issue_blue);
            } else if (mDataSource.get(position).getSupervisionState() == 100) {
                viewHolder.supervision.setImageResource(R.drawable.issue_yellow);
            } else if (mDataSource.get(position).getSupervisionState() == 200) {
                viewHolder.supervision.setImageResource(R.drawable.issue_red);
            } else {
                viewHolder.supervision.setImageResource(R.drawable.issue_unupload);
            }
        } else {
            viewHolder.supervision.setVisibility(View.GONE);
        }
        viewHolder.title.setText(mDataSource.get(position).getSubject());
        viewHolder.content.setText(mDataSource.get(position).getIssueContent());
        viewHolder.time.setText(mDataSource.get(position).getOccurDate());
        // Shows the latest entry in the deal-log list: the entry at index 0 reads "新增" when its
        // deal type is null, and otherwise its deal description. When there are no logs, the field
        // stays as cleared by resetViewHolder.
        if (mDataSource.get(position).getIssueDealLogs() != null && mDataSource.get(position).getIssueDealLogs().size() > 0) {
            viewHolder.handlerCase.setText((mDataSource.get(position).getIssueDealLogs().get(0).getDealType() == null) ? "新增" : mDataSource.get(position).getIssueDealLogs().get(0)
                    .getDealDescription());
        }
        // A new listener is created on every bind so that it holds this row's current position. A
        // reused row therefore never acts on the item it showed before.
        viewHolder.delete.setOnClickListener(new myClickListener(position));
        viewHolder.edit.setOnClickListener(new myClickListener(position));
        viewHolder.comment.setOnClickListener(new myClickListener(position));
        viewHolder.urgent.setOnClickListener(new myClickListener(position));
        viewHolder.evaluate.setOnClickListener(new myClickListener(position));

        return view;
    }

    /**
     * Chooses the button set from the current action. The done list hides the whole action bar and
     * its divider. The completed list keeps only the evaluate button. The jurisdiction-completed
     * and exam lists hide every action button. Each of these three branches also disables the
     * supervision icon.
     */
    private void displayByAction(View view) {
        if (action.equals(mContext.getString(R.string.action_issue_donelist))) {
            view.findViewById(R.id.issue_layout).setVisibility(View.GONE);
            view.findViewById(R.id.issue_hidden_line).setVisibility(View.GONE);
            viewHolder.supervision.setEnabled(false);
        } else if (action.equals(mContext.getString(R.string.action_issue_Completedlist))) {
            viewHolder.supervision.setEnabled(false);
            viewHolder.evaluate.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.edit.setVisibility(View.GONE);
            viewHolder.urgent.setVisibility(View.GONE);
            viewHolder.comment.setVisibility(View.GONE);
        } else if (action.equals(mContext.getString(R.string.action_issue_JurisdictionsCompletedIssueslist))
                || action.equals(mContext.getString(R.string.action_prang_exam_list))) {
            viewHolder.evaluate.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.edit.setVisibility(View.GONE);
            viewHolder.urgent.setVisibility(View.GONE);
            viewHolder.comment.setVisibility(View.GONE);
            viewHolder.supervision.setEnabled(false);
        }
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_issue_item_popuwindow, null);
        PopupWindow popup = new PopupWindow(contentView, Utils.getScreenInfo()[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);

    }

    /**
     * Handles every button in one row. The position is fixed at bind time, and all requests and
     * dialogs started here read mDataSource at that position.
     */
    private class myClickListener implements View.OnClickListener {
        private int position;

        public myClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            // Dispatches on the id of the tapped view, so one class serves the delete, edit,
            // comment, urgent, supervision and evaluate buttons.
            switch (view.getId()) {
                case R.id.issue_delete:
                    deleIssue();
                    break;
                case R.id.issue_edit:
                    // Editing is left to the host through the listener, which receives only the
                    // issue id; with no listener set, the tap does nothing.
                    if (onClick != null) {
                        onClick.onEditClickListener(mDataSource.get(position).getIssueId());
                    }
                    break;
                case R.id.issue_comments:
                    // The comment button goes through the same flow as urgent, with cancel false,
                    // so it posts dealCode "51" to the accept endpoint and then opens the
                    // instruction form.
                    doUrg(false, R.id.issue_comments);
                    break;
                case R.id.issue_urgent:
                    // Cancelling urgency asks for confirmation first and then calls doUrg with
                    // cancel true. Marking as urgent needs no confirmation and calls doUrg with
                    // cancel false, which fetches data for the urgent form.
                    if (mDataSource.get(position).getUrgent() == 1) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("确定取消加急吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doUrg(true, R.id.issue_urgent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                        dialog.show();
                    } else {
                        doUrg(false, R.id.issue_urgent);
                    }

                    break;
                case R.id.issue_supervision:
                    // A new popup is built on every tap, with a width of a third of
                    // Utils.getScreenInfo()[0] and a height that wraps its content.
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_issue_item_popuwindow, null);
                    final PopupWindow popuWindow = new PopupWindow(contentView, Utils.getScreenInfo()[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable is set together with setOutsideTouchable, the usual
                    // way to let a touch outside a PopupWindow dismiss it.
                    popuWindow.setBackgroundDrawable(new BitmapDrawable());
                    popuWindow.setOutsideTouchable(true);
                    final TextView red = (TextView) contentView.findViewById(R.id.issue_red);
                    final TextView blue = (TextView) contentView.findViewById(R.id.issue_blue);
                    final TextView yellow = (TextView) contentView.findViewById(R.id.issue_yellow);
                    // Relabels the button that matches the current level as "取消督办". State 200
                    // shows only red. State 100 hides blue and keeps red and yellow. State 1 keeps
                    // all three. Any other state keeps the layout labels on all three buttons.
                    if (mDataSource.get(position).getSupervisionState() == 200) {
                        red.setText("取消督办");
                        blue.setVisibility(View.GONE);
                        yellow.setVisibility(View.GONE);
                    } else if (mDataSource.get(position).getSupervisionState() == 100) {
                        yellow.setText("取消督办");
                        blue.setVisibility(View.GONE);
                    } else if (mDataSource.get(position).getSupervisionState() == 1) {
                        blue.setText("取消督办");
                    }

                    // Each colour button dismisses the popup first. When it carries the cancel
                    // label, it confirms and calls getSupervisionInfo with cancel true and code
                    // "88". Otherwise it requests the form with its own code, here "86" for red.
                    red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popuWindow.dismiss();
                            if ("取消督办".equals(red.getText().toString())) {
                                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("确定取消督办吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSupervisionInfo(true, "88");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                getSupervisionInfo(false, "86");
                            }

                        }
                    });
                    // Same pattern as red, but opening the form uses code "81".
                    blue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popuWindow.dismiss();
                            if ("取消督办".equals(blue.getText().toString())) {
                                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("确定取消督办吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSupervisionInfo(true, "88");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                getSupervisionInfo(false, "81");
                            }

                        }
                    });
                    // Same pattern as red, but opening the form uses code "83".
                    yellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popuWindow.dismiss();
                            if ("取消督办".equals(yellow.getText().toString())) {
                                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("确定取消督办吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSupervisionInfo(true, "88");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                getSupervisionInfo(false, "83");
                            }
                        }
                    });

                    // 显示PopupWindow
                    if (popuWindow.isShowing()) {
                        popuWindow.dismiss();
                    } else {
                        // The popup is anchored under the tapped supervision icon.
                        popuWindow.showAsDropDown(view);
                    }
                    break;
                case R.id.issue_evaluate:
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The evaluate request only loads any existing evaluation for this issue; the
                    // result prefills the dialog, and a parse failure shows a tip instead of the
                    // dialog.
                    params.put("issueEvaluate.issue.id", "" + mDataSource.get(position).getIssueId());
                    HttpFactory.getDialogInstance(mContext).execRequestShowProgress(
                            new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(R.string.action_issue_evaluate), HttpUtils
                                    .constructParameter(params), null, false, true, new HttpCallback() {
                                @Override
                                public void onReceive(String content, int... args) {
                                    try {
                                        // Gson returns null for an empty body, so a new
                                        // IssueEvaluate is substituted and the dialog opens with
                                        // default values. The date format here must match the one
                                        // the server sends.
                                        IssueEvaluate ie = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(content, IssueEvaluate.class);
                                        showEvaluateDialog(ie != null ? ie : new IssueEvaluate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Utils.showTip("获取评价信息失败!", false);
                                    }

                                }

                                @Override
                                public void onFail(String result, int... args) {
                                    Utils.showTip(result, false);
                                }
                            }, 0));
                    break;
                default:
                    break;
            }
        }

        /**
         * Posts keyId (the issue step id) and dealCode. A cancel goes to the handle endpoint, and
         * anything else goes to the accept endpoint. The reply either confirms the cancel or
         * carries the data that prefills the supervision form.
         */
        public void getSupervisionInfo(boolean isCancel, String operation) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
            params.put("dealCode", operation);
            HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(isCancel ? R.string.action_issue_handle
                    : R.string.action_issue_accept), HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {

                @Override
                public void onReceive(String content, int... args) {
                    // Only a cancel answered with exactly "true" ends the flow with a tip and a
                    // refresh. Every other reply is treated as an IssueLogNew that prefills the
                    // supervision form.
                    if (isCancel && "true".equals(content)) {
                        Utils.showTip("操作成功!", false);
                        if (onClick != null) {
                            onClick.onRefresh();
                        }
                    } else {
                        // As in doUrg, this parse is wrapped in a try, so a reply that is not
                        // valid JSON does not throw out of the callback.
                        try {
                            IssueLogNew dealLog = new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
                                    .fromJson(content, IssueLogNew.class);
                            showSupervisionDialog(dealLog, operation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFail(String result, int... args) {
                    Utils.showTip(result, false);
                }
            }, 0);
            HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
        }

        /**
         * Shows the supervision form, prefilled with the handler name and mobile number from
         * issueLog. The form is submitted to the handle endpoint with the same dealCode that
         * opened it.
         */
        public void showSupervisionDialog(final IssueLogNew issueLog, final String type) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_urgent, null);
            InputView supervistionType = (InputView) view.findViewById(R.id.supervision_type);
            supervistionType.setVisibility(View.VISIBLE);
            supervistionType.setEnabled(false);
            String itype = "";
            // Maps the code that opened the form to the read-only type label: "81", "83" and "86"
            // each get a label, and any other code, such as "88", leaves the field empty.
            if ("81".equals(type)) {
                itype = "普通督办";
            } else if ("83".equals(type)) {
                itype = "黄牌督办";
            } else if ("86".equals(type)) {
                itype = "红牌督办";
            }
            supervistionType.getEditText().setText(itype);
            final Button ok = (Button) view.findViewById(R.id.ok);
            final Button cancel = (Button) view.findViewById(R.id.cancel);
            final InputView urgenter = (InputView) view.findViewById(R.id.edit_urgenter);
            final InputView usrPhone = (InputView) view.findViewById(R.id.edit_phone);
            final EditText content = (EditText) view.findViewById(R.id.edit_content);
            final TextView mTxtContent = (TextView) view.findViewById(R.id.txt_content);
            mTxtContent.setText("督办意见:");
            mTxtContent.setCompoundDrawablesWithIntrinsicBounds(
                    Utils.getRequiredIcon(mContext.getResources().getDimensionPixelSize(R.dimen.requiredicon_height)), null, null, null);
            final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon().setDialogContentView(view).setTitle("督办");
            urgenter.getTextView().setText("　督办人:");
            urgenter.getEditText().setText(issueLog.getDealUserName());
            usrPhone.getEditText().setText(issueLog.getMobile());
            // Limits the phone field to a numeric keypad; what it accepts still depends on the
            // user's input.
            usrPhone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fields are trimmed before the check, so input made of spaces only counts as
                    // empty. The first empty field shows its tip and stops the submit.
                    if ("".equals(urgenter.getEditText().getText().toString().trim())) {
                        Utils.showTip("请填写督办人!", false);
                        return;
                    }
                    if ("".equals(usrPhone.getEditText().getText().toString().trim())) {
                        Utils.showTip("请填写联系电话!", false);
                        return;
                    }
                    if ("".equals(content.getText().toString().trim())) {
                        Utils.showTip("请填写督办意见!", false);
                        return;
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
                    params.put("dealCode", "" + type);
                    // The deal org and issue ids come from the log returned by the server, not
                    // from the list item. issueLog must therefore carry both objects.
                    params.put("operation.dealOrg.id", "" + issueLog.getDealOrg().getId());
                    params.put("operation.issue.id", "" + issueLog.getIssue().getId());
                    params.put("operation.dealUserName", urgenter.getEditText().getText().toString());
                    params.put("operation.mobile", usrPhone.getEditText().getText().toString());
                    params.put("operation.content", content.getText().toString());

                    HttpFactory.getDialogInstance(mContext).execRequestShowProgress(
                            new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(R.string.action_issue_handle), HttpUtils
                                    .constructParameter(params), null, false, true, new HttpCallback() {
                                @Override
                                public void onReceive(String content, int... args) {
                                    // Only an exact "true" body closes the dialog. The success tip
                                    // and the refresh need a listener to be set, but removeDialog
                                    // runs either way. Any other reply leaves the form open for
                                    // another try.
                                    if ("true".equals(content)) {
                                        if (onClick != null) {
                                            Utils.showTip("操作成功!", false);
                                            onClick.onRefresh();
                                        }
                                        BaseDialog.Builder.removeDialog(true);
                                    }
                                }

                                @Override
                                public void onFail(String result, int... args) {
                                    Utils.showTip(result, false);
                                }
                            }, 0));
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            builder.show();
        }

        /**
         * Posts keyId and a dealCode chosen by the button and the cancel flag. The urgent button
         * sends "1011" when cancelling and "1001" otherwise; any other id, such as the comment
         * button, sends "51". Cancel picks the handle endpoint; otherwise the accept endpoint is
         * used.
         */
        public void doUrg(boolean cancel, int id) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
            String operation = "";
            if (id == R.id.issue_urgent) {
                operation = cancel ? "1011" : "1001";
            } else {
                operation = "51";
            }
            params.put("dealCode", operation);
            HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(cancel ? R.string.action_issue_handle
                    : R.string.action_issue_accept), HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {

                @Override
                public void onReceive(String content, int... args) {
                    // The flow ends directly only for a confirmed urgent cancel. Other replies are
                    // parsed into an IssueLogNew to fill the urgent or instruction form. A body
                    // that does not parse only prints the stack trace, and no dialog appears.
                    if (cancel && "true".equals(content) && id == R.id.issue_urgent) {
                        Utils.showTip("操作成功!", false);
                        if (onClick != null) {
                            onClick.onRefresh();
                        }
                    } else {
                        try {
                            IssueLogNew dealLog = new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
                                    .fromJson(content, IssueLogNew.class);
                            showUrgentDialog(dealLog, id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(String result, int... args) {
                    Utils.showTip(result, false);
                }
            }, 0);
            HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
        }

        /**
         * One layout serves both forms: the urgent button gets the urgent title and labels, and
         * every other id gets the instruction title and labels. It is prefilled with the handler
         * name and mobile number from the server reply.
         */
        public void showUrgentDialog(final IssueLogNew issueLog, final int id) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_urgent, null);
            final Button ok = (Button) view.findViewById(R.id.ok);
            final Button cancel = (Button) view.findViewById(R.id.cancel);
            final InputView urgenter = (InputView) view.findViewById(R.id.edit_urgenter);
            final InputView usrPhone = (InputView) view.findViewById(R.id.edit_phone);
            final EditText content = (EditText) view.findViewById(R.id.edit_content);
            final TextView mTxtContent = (TextView) view.findViewById(R.id.txt_content);
            mTxtContent.setCompoundDrawablesWithIntrinsicBounds(
                    Utils.getRequiredIcon(mContext.getResources().getDimensionPixelSize(R.dimen.requiredicon_height)), null, null, null);
            String dTitle = "";
            usrPhone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            if (id == R.id.issue_urgent) {
                dTitle = "加急";
                urgenter.getTextView().setText("　加急人");
                mTxtContent.setText("加急意见");
            } else {
                dTitle = "批示";
                urgenter.getTextView().setText("　批示人");
                mTxtContent.setText("批示意见");
            }
            final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon().setDialogContentView(view).setTitle(dTitle);
            urgenter.getEditText().setText(issueLog.getDealUserName());
            usrPhone.getEditText().setText(issueLog.getMobile());
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the supervision form, these checks do not trim, so a field holding
                    // only spaces passes. The tip text is built from the field's own label.
                    if ("".equals(urgenter.getEditText().getText().toString())) {
                        Utils.showTip("请填写" + urgenter.getTextView().getText().toString().trim() + "!", false);
                        return;
                    }
                    if ("".equals(usrPhone.getEditText().getText().toString())) {
                        Utils.showTip("请填写联系电话!", false);
                        return;
                    }
                    if ("".equals(content.getText().toString())) {
                        Utils.showTip("请填写" + mTxtContent.getText() + "!", false);
                        return;
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
                    // The dealCode is derived from the button again rather than passed in: "1001"
                    // for urgent and "51" for instruction. The cancel code never reaches this
                    // form.
                    params.put("dealCode", "" + (id == R.id.issue_urgent ? "1001" : "51"));
                    params.put("operation.dealOrg.id", "" + issueLog.getDealOrg().getId());
                    params.put("operation.issue.id", "" + issueLog.getIssue().getId());
                    params.put("operation.dealUserName", urgenter.getEditText().getText().toString());
                    params.put("operation.mobile", usrPhone.getEditText().getText().toString());
                    params.put("operation.content", content.getText().toString());

                    HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(R.string.action_issue_handle),
                            HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
                        @Override
                        public void onReceive(String content, int... args) {
                            // Same success rule as the supervision form. Only "true" closes the
                            // dialog, and the refresh also needs a listener to be set.
                            if ("true".equals(content)) {
                                if (onClick != null) {
                                    Utils.showTip("操作成功!", false);
                                    onClick.onRefresh();
                                }
                                BaseDialog.Builder.removeDialog(true);
                            }
                        }

                        @Override
                        public void onFail(String result, int... args) {
                            Utils.showTip(result, false);
                        }
                    }, 0);
                    HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            builder.show();
        }

        /**
         * Asks for confirmation, then removes the row from the local list and sends the delete
         * request. The list updates without waiting for the server.
         */
        private void deleIssue() {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String, String> issueDeleteParams = new HashMap<String, String>();
                    // The issue id must be read before the item is removed, because position then
                    // points at the next item or past the end.
                    issueDeleteParams.put("keyId", "" + mDataSource.get(position).getIssueId());
                    mDataSource.remove(position);
                    // The adapter redraws at once. A failure in the request only shows the
                    // server's message and does not put the row back.
                    notifyDataSetChanged();
                    HttpFactory.getDialogInstance(mContext).execRequest(
                            new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(R.string.action_issue_delete), HttpUtils
                                    .constructParameter(issueDeleteParams), null, false, true, new HttpCallback() {

                                @Override
                                public void onReceive(String content, int... args) {
                                }

                                @Override
                                public void onFail(String result, int... args) {
                                    Utils.showTip(result, false);
                                }
                            }, 0));
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create();
            dialog.show();
        }

        /**
         * Shows the evaluation form, prefilled from ie when ie carries values. The date defaults
         * to today, the rating to the layout value and the text to empty. It posts the form to
         * action_issue_getEvaluateInfo.
         */
        private void showEvaluateDialog(final IssueEvaluate ie) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_evaluate, null);
            final InputView time = (InputView) view.findViewById(R.id.evaluate_time);
            final RatingBar rb = (RatingBar) view.findViewById(R.id.rb_grade);
            final EditText content = (EditText) view.findViewById(R.id.evaluate_content);
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Picked dates are written into the view that opened the picker, and cancelling clears
            // it. The cast to EditText assumes that caller is an EditText.
            final DatePickerWidget mDatePickerWidget = new DatePickerWidget(mContext) {
                @Override
                public void onDatePicked(String date, View caller) {
                    super.onDatePicked(date, caller);
                    EditText editText = (EditText) caller;
                    editText.setText(date);
                }

                @Override
                public void onCanceled(View caller) {
                    super.onCanceled(caller);
                    EditText editText = (EditText) caller;
                    editText.setText("");
                }
            };
            time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDatePickerWidget.setPickerCaller(v).showDatePicker();
                }
            });
            // Both the stored and the default date use the same yyyy-MM-dd pattern that the submit
            // sends to the server.
            if (ie.getEvaluateTime() != null) {
                time.getEditText().setText(format.format(ie.getEvaluateTime()));
            } else {
                time.getEditText().setText(format.format(new Date()));
            }
            if (ie.getEvaluateType() != null) {
                // The stored type is used directly as the number of stars, so a value of 4 shows
                // four stars.
                rb.setRating(ie.getEvaluateType().intValue());
            }
            if (ie.getEvaluateContent() != null) {
                content.setText(ie.getEvaluateContent());
            }
            final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon().setDialogContentView(view).setTitle("评价");
            final Button ok = (Button) view.findViewById(R.id.ok);
            final Button cancel = (Button) view.findViewById(R.id.cancel);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("".equals(time.getEditText().getText().toString())) {
                        Utils.showTip("请选择评价时间!", false);
                        return;
                    }
                    // A rating of 0 means no star was chosen and blocks the submit, the same way
                    // an empty date or empty text does.
                    if (rb.getRating() <= 0) {
                        Utils.showTip("请选择评价等级!", false);
                        return;
                    }
                    if ("".equals(content.getText().toString())) {
                        Utils.showTip("请填写评价内容!", false);
                        return;
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The float rating becomes an integer string by cutting at the last dot. For
                    // example, 3.0f gives "3.0" and then "3", and a half star such as 3.5f also
                    // gives "3".
                    String returnedString = rb.getRating() + "";
                    String evaluateType = returnedString.substring(0, returnedString.lastIndexOf("."));
                    params.put("issueEvaluate.issue.id", mDataSource.get(position).getIssueId() + "");
                    params.put("issueEvaluate.evaluateType", evaluateType);
                    params.put("issueEvaluate.evaluateTime", time.getEditText().getText() + "");
                    params.put("issueEvaluate.evaluateContent", content.getText() + "");
                    // The existing evaluation id is only sent when the loaded evaluation had one,
                    // so a new IssueEvaluate leaves it out.
                    if (ie.getId() != null && !"".equals(ie.getId())) {
                        params.put("issueEvaluate.id", ie.getId() + "");
                    }
                    HttpFactory.getDialogInstance(mContext).execRequestShowProgress(
                            new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext.getString(R.string.action_issue_getEvaluateInfo),
                                    HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
                                @Override
                                public void onReceive(String content, int... args) {
                                    // As in the other forms, only an exact "true" closes the
                                    // dialog and triggers the refresh.
                                    if ("true".equals(content)) {
                                        if (onClick != null) {
                                            Utils.showTip("操作成功!", false);
                                            onClick.onRefresh();
                                        }
                                        BaseDialog.Builder.removeDialog(true);
                                    }
                                }

                                @Override
                                public void onFail(String result, int... args) {
                                    Utils.showTip(result, false);
                                }
                            }, 0));
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != builder) {
                        builder.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * View references looked up once per inflated row and kept in the view tag, so rebinding a
     * reused row avoids repeated findViewById calls.
     */
    private class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private TextView handlerCase;
        private ImageView supervision;
        private TextView delete;
        private TextView edit;
        private TextView comment;
        private TextView urgent;
        private DotView handleMessage;
        private TextView evaluate;
    }

    @Override
    public GridPage<Issue> getNextPage(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgId", "" + CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
        Log.i("csc", "" + CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
        params.put("page", "" + page);
        params.put("rows", "10");
        params.put("sidx", "issueId");
        params.put("sord", "desc");
        if (mParams != null) {
            // putAll runs after the defaults, so an entry in mParams with the same key wins. For
            // example, rows set to 20 replaces the default of 10.
            params.putAll(mParams);
        }
        GridPage<Issue> dgPage = null;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), action,
                HttpUtils.constructParameter(params), null, false, true, null, 0);
        // access returns the reply body directly, so this call blocks whichever thread runs
        // getNextPage until the server answers.
        String reuslt = sender.access();
        if (reuslt != null && !"".equals(reuslt)) {
            try {
                dgPage = gson.fromJson(reuslt, new TypeToken<GridPage<Issue>>() {
                }.getType());
            } catch (Exception e) {
                // A malformed body is logged and the method returns null, the same result as an
                // empty reply.
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
        return dgPage;
    }

    public List<Issue> getDatas() {
        return mDataSource;
    }

    /**
     * Replaces the list reference without copying it and redraws. Later changes made through
     * getDatas act on this same list.
     */
    public void setDatas(List<Issue> data) {
        mDataSource = data;
        notifyDataSetChanged();
    }

    public OnIssueClickListener getOnfinish() {
        return onClick;
    }

    /**
     * The listener receives edit taps and the refresh calls made after successful operations. It
     * may be null, in which case those callbacks and success tips are skipped.
     */
    public void setOnfinish(OnIssueClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Callbacks from row actions to the hosting screen: an edit request carrying the issue id, and
     * a request to reload after a server-confirmed change.
     */
    public interface OnIssueClickListener {

        public void onEditClickListener(String issueId);

        public void onRefresh();
    }

    /**
     * Host callbacks, set through setOnfinish. Every use checks this field for null first.
     */
    private OnIssueClickListener onClick;

    /**
     * Extra query parameters merged into each page request. They are replaced together with action
     * by setAction and may be null.
     */
    private HashMap<String, String> mParams;
}

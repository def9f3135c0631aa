/*
 * Shows a paged list of issues loaded from a server and turns each row's buttons into HTTP
 * requests and input dialogs. getNextPage fetches one page synchronously, using the current action
 * path plus any extra parameters set through setAction, and parses it into a GridPage. getView
 * binds each row from mDataSource, and displayByAction then hides controls according to which
 * action path is set. Clicks reach myClickListener, which posts a request; for urgent, comment and
 * supervision it opens a form prefilled from the IssueLogNew reply, and a successful submit calls
 * OnIssueClickListener.onRefresh. Row binding and clicks share mDataSource, action and the
 * viewHolder field.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class LinkageAdapter extends LoadingBaseAdapter<Issue> {
	/**
	 * Holder of the row currently being bound. getView sets it before calling displayByAction,
	 * which reads it, so it is only meaningful during a getView call.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Server path that getNextPage requests, also compared with string resources in
	 * displayByAction to pick which row controls appear.
	 */
	private String action = "/issue/issueNewMobileManage/findNeedDoIssueList.json";
	/**
	 * Extra query parameters. getNextPage adds them last, so they override any default key of the
	 * same name, such as page or sord.
	 */
	private HashMap<String, String> mParams;
	/**
	 * Must stay non-null: getNextPage switches on it, and a switch on a null String throws
	 * NullPointerException.
	 */
	private String mLinkageType = "";
	private Context mContext;

	public LinkageAdapter(ListView listView) {
		super(listView);
		mContext = listView.getContext();
	}

	public String getAction() {
		return action;
	}

	/**
	 * Changing the action alters both the next page request and how rows are displayed; the list
	 * is not reloaded here.
	 */
	public void setAction(String action, HashMap<String, String> params) {
		this.action = action;
		this.mParams = params;
	}

	public void setLinkageType(String linkageType) {
		this.mLinkageType = linkageType;
	}

	/**
	 * Enables the ListView only while there is at least one item, so an empty list takes no
	 * touches.
	 */
	@Override
	public int getCount() {
		if (mDataSource.size() > 0) {
			mListView.setEnabled(true);
		} else {
			mListView.setEnabled(false);
		}
		return mDataSource != null ? mDataSource.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Undoes everything getView or displayByAction may have changed on a recycled row, so state
	 * from the previous item does not leak into the new one.
	 */
	private void resetViewHolder(ViewHolder holder, View view) {
		holder.title.setText(null);
		holder.content.setText(null);
		holder.time.setText(null);
		holder.handlerCase.setText(null);
		holder.handleMessage.initView(null);
		holder.supervision.setEnabled(true);

		holder.evaluate.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);

		holder.edit.setVisibility(View.VISIBLE);
		holder.urgent.setVisibility(View.VISIBLE);
		holder.comment.setVisibility(View.VISIBLE);

		view.findViewById(R.id.issue_layout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.issue_hidden_line).setVisibility(View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and cache its child views in a holder
		// stored as the view tag; otherwise reuse the tagged holder after resetting it.
		View view = convertView;
		if (null == view) {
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
			viewHolder = (ViewHolder) view.getTag();
			resetViewHolder(viewHolder, view);
		}
		// Must run after viewHolder is assigned, because it changes the holder's views for the
		// current action.
		displayByAction(view);

		if (null != mDataSource.get(position).getIssueDealLogs()
				&& mDataSource.get(position).getIssueDealLogs().size() > 0) {
			viewHolder.handleMessage.initView(mDataSource.get(position).getIssueDealLogs());
		}
		// Urgent flag 1 shows the urgent badge and the cancel label at a smaller size; any other
		// value shows the plain label.
		if (mDataSource.get(position).getUrgent() == 1) {
			view.findViewById(R.id.img_urgent).setVisibility(View.VISIBLE);

			viewHolder.urgent.setText("取消加急");
			viewHolder.urgent.setTextSize(11);
		} else {
			view.findViewById(R.id.img_urgent).setVisibility(View.GONE);

			viewHolder.urgent.setText("加急");
			// Padding is set here but not reset elsewhere, so a recycled row keeps this left
			// padding after it turns urgent.
			viewHolder.urgent.setPadding(8, 0, 0, 0);
			viewHolder.urgent.setTextSize(15);
		}
		// Listeners are recreated on every bind so that each one carries this row's current
		// position.
		viewHolder.supervision.setOnClickListener(new myClickListener(position));
		// A null supervision state hides the icon. States 1, 100 and 200 each pick their own
		// drawable, and any other non-null value gets the fallback icon.
		if ((null != mDataSource.get(position))
				&& (null != mDataSource.get(position).getSupervisionState())) {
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
		// Only the first deal log sets the status text: a null deal type shows the fixed new-item
		// label, otherwise that log's description is shown. With no logs the text stays as reset,
		// that is, empty.
		if (null != mDataSource.get(position).getIssueDealLogs()
				&& mDataSource.get(position).getIssueDealLogs().size() > 0) {
			viewHolder.handlerCase
					.setText(null == mDataSource.get(position).getIssueDealLogs().get(0)
							.getDealType() ? "新增" : mDataSource.get(position).getIssueDealLogs()
							.get(0).getDealDescription());
		}
		viewHolder.delete.setOnClickListener(new myClickListener(position));
		viewHolder.edit.setOnClickListener(new myClickListener(position));
		viewHolder.comment.setOnClickListener(new myClickListener(position));
		viewHolder.urgent.setOnClickListener(new myClickListener(position));
		viewHolder.evaluate.setOnClickListener(new myClickListener(position));

		return view;
	}

	/**
	 * Adjusts row controls by the current action. The done list hides the issue action area, the
	 * completed list shows only evaluate, and the jurisdiction and exam lists hide all buttons.
	 * Each of these disables the supervision icon.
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
		} else if (action.equals(mContext
				.getString(R.string.action_issue_JurisdictionsCompletedIssueslist))
				|| action.equals(mContext.getString(R.string.action_prang_exam_list))) {
			viewHolder.evaluate.setVisibility(View.GONE);

			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.urgent.setVisibility(View.GONE);
			viewHolder.comment.setVisibility(View.GONE);
			viewHolder.supervision.setEnabled(false);
		}
		// Whichever branch ran, the urgent and comment buttons end up hidden, overriding what
		// resetViewHolder made visible.
		viewHolder.urgent.setVisibility(View.GONE);
		viewHolder.comment.setVisibility(View.GONE);
	}

	private void initPopupWindow() {
		final View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_issue_item_popuwindow, null);
		int width = Utils.getScreenInfo()[0];
		PopupWindow pop = new PopupWindow(contentView, width / 3, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
	}

	/**
	 * Receiver of edit and refresh callbacks. Every call to it is null-checked, so the adapter
	 * works without one.
	 */
	private OnIssueClickListener onClick;

	/**
	 * 删除、编辑、评论、加急、批示将操作的回调出去，便于刷新List，查看详情
	 */
	public interface OnIssueClickListener {
		public void onEditClickListener(String issueId);

		public void onRefresh();
	}

	public OnIssueClickListener getOnfinish() {
		return onClick;
	}

	public void setOnfinish(OnIssueClickListener onfinish) {
		this.onClick = onfinish;
	}

	/**
	 * Click handler for one row. The position was captured at bind time and is used as an index
	 * into mDataSource when the click happens, so it refers to whatever item sits at that index
	 * then.
	 */
	private class myClickListener implements OnClickListener {
		private int position;

		public myClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id. Comment and urgent share doUrg, and a view
			// whose id is not listed does nothing.
			switch (v.getId()) {
			case R.id.issue_edit:
				if (null != onClick) {
					onClick.onEditClickListener(mDataSource.get(position).getIssueId());
				}
				break;
			case R.id.issue_comments:
				doUrg(false, R.id.issue_comments);
				break;
			case R.id.issue_delete:
				deleIssue();
				break;
			case R.id.issue_urgent:
				// Removing urgency is confirmed first and sent as a cancel. Setting urgency goes
				// straight to doUrg, whose reply opens the urgent form.
				if (mDataSource.get(position).getUrgent() == 1) {
					new AlertDialog.Builder(mContext).setMessage("确定取消加急吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									doUrg(true, R.id.issue_urgent);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create().show();
				} else {
					doUrg(false, R.id.issue_urgent);
				}
				break;
			case R.id.issue_evaluate:
				// Fetches the existing evaluation for this issue so the form can be prefilled.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("issueEvaluate.issue.id", "" + mDataSource.get(position).getIssueId());
				params.put("issueFlag", "1");
				HttpSender sender = new HttpSender(
						mContext,
						HttpFactory.getInstance().getHttpClient(),
						mContext.getString(R.string.action_issue_evaluate),
						HttpUtils.constructParameter(params),
						null,
						false,
						true,
						new HttpCallback() {
							@Override
							public void onReceive(String response, int[] extra) {
								try {
									// The date format must match the server's yyyy-MM-dd dates, or
									// parsing throws and the failure tip is shown.
									Gson gson = new GsonBuilder()
											.setDateFormat("yyyy-MM-dd").create();
									IssueEvaluate issueEvaluate = gson.fromJson(response,
											IssueEvaluate.class);
									// A null parse result, such as from an empty reply, becomes a
									// blank IssueEvaluate so the dialog still opens with defaults.
									showEvaluateDialog(issueEvaluate != null ? issueEvaluate : new IssueEvaluate());
								} catch (Exception e) {
									e.printStackTrace();
									Utils.showTip("获取评价信息失败!", false);
								}
							}

							@Override
							public void onFail(String error, int[] extra) {
								Utils.showTip(error, false);
							}
						}, 0);
				HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);

				break;
			// Builds a new popup on each click, so the isShowing check below is always false and
			// the popup is shown under the icon.
			case R.id.issue_supervision:
				// 打开PopupWindow
				final View contentView = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_issue_item_popuwindow, null);
				int width = Utils.getScreenInfo()[0];
				final PopupWindow pop = new PopupWindow(contentView, width / 3,
						LayoutParams.WRAP_CONTENT);
				// A background drawable is set so that setOutsideTouchable can dismiss the popup
				// on an outside tap.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);

				final TextView red = (TextView) contentView.findViewById(R.id.issue_red);
				final TextView blue = (TextView) contentView.findViewById(R.id.issue_blue);
				final TextView yellow = (TextView) contentView.findViewById(R.id.issue_yellow);

				// Adapts the popup to the current state. At 200 only the red entry remains and it
				// offers cancellation; at 100 blue is hidden and yellow offers cancellation; at 1
				// blue offers cancellation. Other states show all three entries unchanged.
				if (mDataSource.get(position).getSupervisionState() == 200) {
					red.setText("取消督办");
					blue.setVisibility(View.GONE);
					yellow.setVisibility(View.GONE);
				} else if (mDataSource.get(position).getSupervisionState() == 100) {
					blue.setVisibility(View.GONE);
					yellow.setText("取消督办");
				} else if (mDataSource.get(position).getSupervisionState() == 1) {
					blue.setText("取消督办");
				}

				red.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						// Each entry decides by its own label: the cancel label confirms and sends
						// code 88 as a cancel; otherwise it sends that entry's own code.
						if ("取消督办".equals(red.getText().toString())) {
							new AlertDialog.Builder(mContext)
									.setMessage("确定取消督办吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													getSupervisionInfo(true, "88");
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
												}
											}).create().show();
						} else {
							getSupervisionInfo(false, "86");
						}
					}
				});

				blue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						if ("取消督办".equals(blue.getText().toString())) {
							new AlertDialog.Builder(mContext)
									.setMessage("确定取消督办吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													getSupervisionInfo(true, "88");
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
												}
											}).create().show();
						} else {
							getSupervisionInfo(false, "81");
						}
					}
				});
				yellow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						if ("取消督办".equals(yellow.getText().toString())) {
							new AlertDialog.Builder(mContext)
									.setMessage("确定取消督办吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													getSupervisionInfo(true, "88");
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
												}
											}).create().show();
						} else {
							getSupervisionInfo(false, "83");
						}
					}
				});
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
				break;
			}
		}

		/**
		 * Posts the deal code for this row's step. Cancel requests go to the handle action, others
		 * to the accept action. A cancel reply of exactly "true" ends with a tip and a refresh;
		 * any other reply is parsed into an IssueLogNew and opens the supervision form.
		 */
		public void getSupervisionInfo(final boolean isCancel, final String codes) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The step id, not the issue id, is the key for these operations.
			params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
			params.put("dealCode", codes);
			params.put("issueFlag", "1");
			HttpSender sender = new HttpSender(
					mContext,
					HttpFactory.getInstance().getHttpClient(),
					mContext.getString(isCancel ? R.string.action_issue_handle
							: R.string.action_issue_accept),
					HttpUtils.constructParameter(params),
					null,
					false,
					true,
					new HttpCallback() {
						@Override
						public void onReceive(String response, int[] extra) {
							if (isCancel && "true".equals(response)) {
								Utils.showTip("操作成功!", false);
								if (null != onClick) {
									onClick.onRefresh();
								}
							} else {
								// As in doUrg, a reply that fails to parse is caught.
								try {
									Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
									IssueLogNew issueLogNew = gson.fromJson(response, IssueLogNew.class);
									showSupervisionDialog(issueLogNew, codes);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFail(String error, int[] extra) {
							Utils.showTip(error, false);
						}
					}, 0);
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}

		/**
		 * 督办Dialog
		 */
		public void showSupervisionDialog(final IssueLogNew issueLogNew, final String codes) {
			final View mView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_layout_urgent, null);
			InputView supervisionType = (InputView) mView.findViewById(R.id.supervision_type);
			supervisionType.setVisibility(View.VISIBLE);
			supervisionType.setEnabled(false);
			String type = "";
			if ("81".equals(codes)) {
				type = "普通督办";
			} else if ("83".equals(codes)) {
				type = "黄牌督办";
			} else if ("86".equals(codes)) {
				type = "红牌督办";
			}
			supervisionType.getEditText().setText(type);
			final Button ok = (Button) mView.findViewById(R.id.ok);
			final Button cancel = (Button) mView.findViewById(R.id.cancel);
			final InputView urgenter = (InputView) mView.findViewById(R.id.edit_urgenter);
			final InputView phone = (InputView) mView.findViewById(R.id.edit_phone);
			final EditText content = (EditText) mView.findViewById(R.id.edit_content);

			TextView mTxtContent = (TextView) mView.findViewById(R.id.txt_content);

			mTxtContent.setText("督办意见:");
			int requiredIconHeight = mContext.getResources().getDimensionPixelSize(
					R.dimen.requiredicon_height);
			Drawable requiredIcon = Utils.getRequiredIcon(requiredIconHeight);
			mTxtContent.setCompoundDrawablesWithIntrinsicBounds(requiredIcon, null, null, null);

			final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon()
					.setDialogContentView(mView).setTitle("督办");
			urgenter.getTextView().setText("　督办人:");
			urgenter.getEditText().setText(issueLogNew.getDealUserName());
			phone.getEditText().setText(issueLogNew.getMobile());
			phone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fields are trimmed before the empty check, so input made only of spaces is
					// rejected here.
					if ("".equals(urgenter.getEditText().getText().toString().trim())) {
						Utils.showTip("请填写督办人!", false);
					} else if ("".equals(phone.getEditText().getText().toString().trim())) {
						Utils.showTip("请填写联系电话!", false);
					} else if ("".equals(content.getText().toString().trim())) {
						Utils.showTip("请填写督办意见!", false);
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
						params.put("dealCode", "" + codes);
						// Throws NullPointerException if the reply carried no deal org or issue;
						// the form then cannot be submitted.
						params.put("operation.dealOrg.id", "" + issueLogNew.getDealOrg().getId());
						params.put("operation.issue.id", "" + issueLogNew.getIssue().getId());
						params.put("operation.dealUserName", urgenter.getEditText().getText()
								.toString());
						params.put("operation.mobile", phone.getEditText().getText().toString());
						params.put("operation.content", content.getText().toString());
						params.put("issueFlag", "1");
						HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance()
								.getHttpClient(), mContext.getString(R.string.action_issue_handle),
								HttpUtils.constructParameter(params), null, false, true,
								new HttpCallback() {
									@Override
									public void onReceive(String response, int[] extra) {
										// Only a reply of exactly "true" closes the dialog. A
										// success tip and a refresh happen only when a listener is
										// set; any other reply leaves the form open without a
										// message.
										if ("true".equals(response)) {
											if (null != onClick) {
												Utils.showTip("操作成功!", false);
												onClick.onRefresh();
											}
											builder.removeDialog(true);
										}
									}

									@Override
									public void onFail(String error, int[] extra) {
										Utils.showTip(error, false);
									}
								}, 0);
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.show();
		}

		/**
		 * Used for urgent and comment actions. A cancel posts to the handle action and, on a
		 * "true" reply for urgent, only refreshes. Every other case parses the reply and opens
		 * showUrgentDialog, so the server's reply supplies the prefill data.
		 */
		public void doUrg(final boolean isCancel, final int id) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
			// Example: urgent with isCancel true sends 1011, urgent without cancel sends 1001, and
			// the comment button always sends 51.
			params.put("dealCode", id == R.id.issue_urgent ? (isCancel ? "1011" : "1001") : "51");
			params.put("issueFlag", "1");
			HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(),
					mContext.getString(isCancel ? R.string.action_issue_handle
							: R.string.action_issue_accept),
					HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
						@Override
						public void onReceive(String response, int[] extra) {
							// All three conditions are needed. A cancel whose reply is not "true"
							// falls through and tries to parse the reply as a log.
							if (isCancel && "true".equals(response)
									&& id == R.id.issue_urgent) {
								Utils.showTip("操作成功!", false);
								if (null != onClick) {
									onClick.onRefresh();
								}
							} else {
								// A reply that does not parse as IssueLogNew is caught and only
								// printed, so no dialog opens and the user sees no message.
								try {
									Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
											.create();
									IssueLogNew issueLogNew = gson.fromJson(response,
											IssueLogNew.class);
									showUrgentDialog(issueLogNew, id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFail(String error, int[] extra) {
							Utils.showTip(error, false);
						}
					}, 0);
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}

		/**
		 * 加急&批示Dialog
		 */
		public void showUrgentDialog(final IssueLogNew issueLogNew, final int id) {
			final View mView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_layout_urgent, null);
			final Button ok = (Button) mView.findViewById(R.id.ok);
			final Button cancel = (Button) mView.findViewById(R.id.cancel);
			final InputView urgenter = (InputView) mView.findViewById(R.id.edit_urgenter);
			final InputView phone = (InputView) mView.findViewById(R.id.edit_phone);
			final EditText content = (EditText) mView.findViewById(R.id.edit_content);

			final TextView mTxtContent = (TextView) mView.findViewById(R.id.txt_content);
			int requiredIconHeight = mContext.getResources().getDimensionPixelSize(
					R.dimen.requiredicon_height);
			Drawable requiredIcon = Utils.getRequiredIcon(requiredIconHeight);
			mTxtContent.setCompoundDrawablesWithIntrinsicBounds(requiredIcon, null, null, null);
			phone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			String title = "";
			if (id == R.id.issue_urgent) {
				title = "加急";
				urgenter.getTextView().setText("　加急人");
				mTxtContent.setText("加急意见");
			} else {
				title = "批示";
				urgenter.getTextView().setText("　批示人");
				mTxtContent.setText("批示意见");
			}
			final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon()
					.setDialogContentView(mView).setTitle(title);
			urgenter.getEditText().setText(issueLogNew.getDealUserName());
			phone.getEditText().setText(issueLogNew.getMobile());
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the supervision form, fields are not trimmed here, so text made only
					// of spaces passes validation.
					if ("".equals(urgenter.getEditText().getText().toString())) {
						Utils.showTip("请填写" + urgenter.getTextView().getText().toString().trim()
								+ "!", false);
					} else if ("".equals(phone.getEditText().getText().toString())) {
						Utils.showTip("请填写联系电话!", false);
					} else if ("".equals(content.getText().toString())) {
						// The missing-field tip reuses the label text set above, so it names the
						// urgent or comment opinion as appropriate.
						Utils.showTip("请填写" + mTxtContent.getText() + "!", false);
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("keyId", "" + mDataSource.get(position).getIssueStepId());
						params.put("dealCode", id == R.id.issue_urgent ? "1001" : "51");
						params.put("operation.dealOrg.id", "" + issueLogNew.getDealOrg().getId());
						params.put("operation.issue.id", "" + issueLogNew.getIssue().getId());
						params.put("operation.dealUserName", urgenter.getEditText().getText()
								.toString());
						params.put("operation.mobile", phone.getEditText().getText().toString());
						params.put("operation.content", content.getText().toString());
						params.put("issueFlag", "1");
						HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance()
								.getHttpClient(), mContext.getString(R.string.action_issue_handle),
								HttpUtils.constructParameter(params), null, false, true,
								new HttpCallback() {
									@Override
									public void onReceive(String response, int[] extra) {
										if ("true".equals(response)) {
											if (null != onClick) {
												Utils.showTip("操作成功!", false);
												onClick.onRefresh();
											}
											builder.removeDialog(true);
										}
									}

									@Override
									public void onFail(String error, int[] extra) {
										Utils.showTip(error, false);
									}
								}, 0);
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.show();
		}

		/**
		 * Asks for confirmation, then removes the row locally and sends the delete by issue id.
		 */
		private void deleIssue() {
			new AlertDialog.Builder(mContext).setMessage("确定删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							HashMap<String, String> params = new HashMap<String, String>();
							// The key is read before removal, since after remove the position
							// would point to the next item.
							params.put("keyId", "" + mDataSource.get(position).getIssueId());
							// The row disappears before the server answers. A failure only shows a
							// tip and the item is not put back; a success reply is ignored.
							mDataSource.remove(position);
							notifyDataSetChanged();
							HttpSender sender = new HttpSender(mContext, HttpFactory.getInstance()
									.getHttpClient(), mContext
									.getString(R.string.action_issue_delete),
									HttpUtils.constructParameter(params), null, false, true,
									new HttpCallback() {
										@Override
										public void onReceive(String response, int[] extra) {
										}

										@Override
										public void onFail(String error, int[] extra) {
											Utils.showTip(error, false);
										}
									}, 0);
							// Unlike the other requests, this uses execRequest rather than
							// execRequestShowProgress.
							HttpFactory.getDialogInstance(mContext).execRequest(sender);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		}

		// 填写评价
		private void showEvaluateDialog(final IssueEvaluate ie) {
			// Builds the evaluation form from the fetched IssueEvaluate. The date defaults to
			// today, and the rating and content are filled only when present. Submitting posts to
			// the getEvaluateInfo action.
			final View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_evaluate,
					null);
			final InputView time = (InputView) mView.findViewById(R.id.evaluate_time);
			final RatingBar rb = (RatingBar) mView.findViewById(R.id.rb_grade);
			final EditText content = (EditText) mView.findViewById(R.id.evaluate_content);

			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The picker writes the chosen date into the caller view, or clears it on cancel. This
			// casts the view passed to setPickerCaller to EditText.
			final DatePickerWidget mDatePickerWidget = new DatePickerWidget(mContext) {
				public void onDatePicked(String formatDate, View datePickerCaller) {
					super.onDatePicked(formatDate, datePickerCaller);
					((EditText) datePickerCaller).setText(formatDate);
				}

				public void onCanceled(View datePickerCaller) {
					super.onCanceled(datePickerCaller);
					((EditText) datePickerCaller).setText("");
				}

			};
			time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDatePickerWidget.setPickerCaller(v).showDatePicker();
				}
			});

			// 初始化
			if (null != ie.getEvaluateTime()) {
				// Both the saved time and the default today use yyyy-MM-dd, the format sent back
				// on submit.
				time.getEditText().setText(sdf.format(ie.getEvaluateTime()));
			} else {
				time.getEditText().setText(sdf.format(new Date()));
			}
			if (null != ie.getEvaluateType()) {
				// intValue drops any fraction, so a stored 3.7 would show as 3 stars.
				rb.setRating(ie.getEvaluateType().intValue());
			}
			if (null != ie.getEvaluateContent()) {
				content.setText(ie.getEvaluateContent());
			}
			final BaseDialog.Builder builder = new BaseDialog.Builder(mContext).addCloseIcon()
					.setDialogContentView(mView).setTitle("评价");
			Button ok = (Button) mView.findViewById(R.id.ok);
			Button cancel = (Button) mView.findViewById(R.id.cancel);

			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("".equals(time.getEditText().getText().toString())) {
						Utils.showTip("请选择评价时间!", false);
					} else if (rb.getRating() <= 0) {
						Utils.showTip("请选择评价等级!", false);
					} else if ("".equals(content.getText().toString())) {
						Utils.showTip("请填写评价内容!", false);
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						// getRating returns a float, so "" + 4.0f is "4.0". Cutting at the last
						// dot sends "4", and a half star such as 3.5 is sent as "3".
						String evaluateType = "" + rb.getRating();
						evaluateType = evaluateType.substring(0, evaluateType.lastIndexOf("."));
						params.put("issueEvaluate.issue.id", ""
								+ mDataSource.get(position).getIssueId());
						params.put("issueEvaluate.evaluateType", evaluateType);
						params.put("issueEvaluate.evaluateTime", time.getEditText().getText()
								.toString());
						params.put("issueEvaluate.evaluateContent", content.getText().toString());
						// The evaluation id is sent only when one was fetched, so an evaluation
						// without an id is sent without this key.
						if (null != ie.getId() && !"".equals(ie.getId())) {
							params.put("issueEvaluate.id", "" + ie.getId());
						}
						params.put("issueFlag", "1");
						HttpSender sender = new HttpSender(
								mContext,
								HttpFactory.getInstance().getHttpClient(),
								mContext.getString(R.string.action_issue_getEvaluateInfo),
								HttpUtils.constructParameter(params),
								null,
								false,
								true,
								new HttpCallback() {
									@Override
									public void onReceive(String response, int[] extra) {
										// As with the other forms, the dialog closes only on a
										// reply of exactly "true".
										if ("true".equals(response)) {
											if (null != onClick) {
												Utils.showTip("操作成功!", false);
												onClick.onRefresh();
											}
											builder.removeDialog(true);
										}
									}

									@Override
									public void onFail(String error, int[] extra) {
										Utils.showTip(error, false);
									}
								}, 0);
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// builder is a final local assigned before this listener exists, so this check
					// is always true.
					if (builder != null) {
						builder.dismiss();
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * Runs the request synchronously through access(), so it must be called off the main thread.
	 * It sorts by issueId in descending order and uses the current org, so
	 * CommonVariable.CURRENTORGLIST and its current org must be set.
	 */
	@Override
	public GridPage<Issue> getNextPage(int next) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orgId", "" + CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		params.put("page", "" + next);
		params.put("sidx", "issueId");
		params.put("sord", "desc");
		params.put("issueFlag", "1");
		// Only the four listed linkage types add an itdPinYin value, equal to the type itself; an
		// empty or other type adds nothing.
		switch (mLinkageType) {
		case "zzgz":
			params.put("itdPinYin", "zzgz");
			break;
		case "zhzf":
			params.put("itdPinYin", "zhzf");
			break;
		case "scjg":
			params.put("itdPinYin", "scjg");
			break;
		case "bmfw":
			params.put("itdPinYin", "bmfw");
			break;
		}
		// Added last so caller parameters replace the defaults above when keys match.
		if (mParams != null) {
			params.putAll(mParams);
		}
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		String str = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), action,
				HttpUtils.constructParameter(params), null, false, false, null, 0).access();
		GridPage<Issue> issuePage = null;
		// A null or empty reply, or JSON that fails to parse, yields null rather than a page.
		if (str != null && !"".equals(str)) {
			try {
				issuePage = gson.fromJson(str, new TypeToken<GridPage<Issue>>() {
				}.getType());
			} catch (Exception e) {
				issuePage = null;
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return issuePage;
	}

	public List<Issue> getDatas() {
		return mDataSource;
	}

	/**
	 * Replaces the list object itself rather than copying into it, so later changes to the
	 * caller's list show up in the adapter.
	 */
	public void setDatas(List<Issue> mDatas) {
		this.mDataSource = mDatas;
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById lookups. It is
	 * stored as the row view's tag.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView handlerCase;
		private ImageView supervision;
		private TextView delete;
		private TextView edit;
		private DotView handleMessage;
		private TextView comment;
		private TextView urgent;
		private TextView evaluate;
	}
}

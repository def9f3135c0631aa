/*
 * Lists the handling history of an issue, one row per NewIssueLogNew: who handled it, when, what
 * was done, an optional message and the names of any attached files. Tapping the attachment names
 * rebuilds that entry's attachments as AttachFile objects and shows them in a read-only dialog.
 * The list is kept as passed and read by position on each bind and click.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.issue.IssueAttachFile;
import com.aldelin.sgcp.bean.issue.NewIssueLogNew;
import com.aldelin.sgcp.widget.attachments.DiscoverIssueAttachmentView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class NewIssueFlowAdapter extends BaseAdapter {

	private List<NewIssueLogNew> list;
	private Context mContext;

	public NewIssueFlowAdapter(Context context, List<NewIssueLogNew> mlist) {
		this.mContext = context;
		this.list = mlist;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size drives the row count.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.issue_flow_layout_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.annex = (TextView) convertView.findViewById(R.id.annex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenates the handler name, the " 于" marker, the deal time and the deal description.
		String dealInfo = list.get(position).getIssueLogNew().getDealUserName()
				+ " 于" + list.get(position).getIssueLogNew().getDealTime()
				+ list.get(position).getIssueLogNew().getDealDescription();
		holder.title.setText(dealInfo);

		String content = list.get(position).getIssueLogNew().getContent();
		// Null and empty content both show the fixed 无 text after the 留言 label.
		if (content != null && !"".equals(content)) {
			holder.message.setText("留言 ：" + content);
		} else {
			holder.message.setText("留言 ：无");
		}

		// Scrolling movement lets a long message scroll inside its TextView.
		holder.message.setMovementMethod(ScrollingMovementMethod.getInstance());
		holder.message.setMovementMethod(ScrollingMovementMethod.getInstance());

		List<IssueAttachFile> attachFiles = new ArrayList<IssueAttachFile>();
		attachFiles = list.get(position).getIssueLogAttachList();
		// With no attachments the annex view is hidden, and any text left from a recycled row
		// stays in it unseen.
		if (attachFiles != null && attachFiles.size() > 0) {
			holder.annex.setVisibility(View.VISIBLE);
		} else {
			holder.annex.setVisibility(View.GONE);
		}
		if (attachFiles != null && attachFiles.size() > 0) {
			int count = list.get(position).getIssueLogAttachList().size();
			StringBuilder attachFileName = new StringBuilder();
			if (attachFileName.length() != 0) {
				attachFileName.setLength(0);
			}
			for (int i = 0; i < count; i++) {
				attachFileName.append(list.get(position).getIssueLogAttachList()
						.get(i).getFileName() + ",");
			}
			// Each file name is followed by a comma and the final comma is cut off, so a.jpg and
			// b.pdf give a.jpg,b.pdf.
			holder.annex.setText(attachFileName.substring(0, attachFileName.length() - 1));
		}
		// The handler reads the list by position at click time, and it can only fire while the
		// annex view is visible, which needs at least one attachment.
		holder.annex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<AttachFile> attachFileList = new ArrayList<AttachFile>();
				AttachFile attach;
				int attachcount = list.get(position).getIssueLogAttachList()
						.size();
				for (int i = 0; i < attachcount; i++) {
					attach = new AttachFile();
					attach.setFileActualUrl(list.get(position).getIssueLogAttachList().get(i).getFileActualUrl());
					attach.setFileName(list.get(position).getIssueLogAttachList().get(i).getFileName());
					attachFileList.add(attach);
				}
				showAttachFileDialog(attachFileList);
			}
		});
		return convertView;
	}

	/**
	 * Builds a read-only attachment view by disabling its buttons and hiding its button row before
	 * loading the files. The dialog is not cancelable and offers a close icon instead.
	 */
	private void showAttachFileDialog(List<AttachFile> attachFileList) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.issue_flow_dialog_layout, null);
		DiscoverIssueAttachmentView attachView = (DiscoverIssueAttachmentView) contentView
				.findViewById(R.id.discover_issue_flow_dialog_attachment_viewId);
		attachView.disableAttachmentBtns();
		attachView.setButtonLayoutVisible(View.GONE);
		attachView.convertFileToAttachments(attachFileList);
		attachView.covertRecordLancherFile(attachFileList);
		BaseDialog.Builder builder = new BaseDialog.Builder(mContext);
		builder.setDialogContentView(contentView)
				.setContentPadding(
						(int) mContext.getResources().getDimension(
								R.dimen.widget_medium)).addCloseIcon()
				.setTitle(mContext.getString(R.string.attachment))
				.setCancelable(false).create();
		builder.show();
	}

	class ViewHolder {
		public TextView title;
		public TextView message;
		public TextView annex;
	}

}

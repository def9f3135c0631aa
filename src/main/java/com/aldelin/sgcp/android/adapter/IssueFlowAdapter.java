/*
 * Renders a list of issue log entries. Each row shows who handled the step, when and what was
 * done, the left message, and a comma-joined list of attached file names. Rows are recycled
 * through a ViewHolder stored in the view's tag. Tapping the attachment line copies each
 * attachment's name and actual URL into new AttachFile objects. It then opens a non-cancelable
 * dialog whose attachment view shows them both as files and as recordings.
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
import com.aldelin.sgcp.bean.issue.IssueLogNewAttach;
import com.aldelin.sgcp.widget.attachments.DiscoverIssueAttachmentView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class IssueFlowAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Caller-owned list, read by position on every getView call and again at click time, so it
	 * must not shrink while rows are on screen.
	 */
	private List<IssueLogNewAttach> list;
	
	public IssueFlowAdapter(Context context,List<IssueLogNewAttach> list) {
		this.mContext = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the log entry, so getItem yields an Integer.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated without a parent, so the ListView does not supply layout params for the
			// item root.
			convertView = inflater.inflate(R.layout.issue_flow_layout_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.message = (TextView)convertView.findViewById(R.id.message);
			viewHolder.annex = (TextView)convertView.findViewById(R.id.annex);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The title is the handler's name, a space and a connecting character, then the deal time
		// directly followed by the deal description with no separator between them.
		StringBuilder strTitle = new StringBuilder();
		strTitle.append(list.get(position).getIssueLogNew().getDealUserName() + " " + "于");
		strTitle.append(list.get(position).getIssueLogNew().getDealTime() + 
				list.get(position).getIssueLogNew().getDealDescription());
		
		viewHolder.title.setText(strTitle.toString());
		String content = list.get(position).getIssueLogNew().getContent();
		// Null and empty content both fall back to a fixed placeholder after the message label.
		if (content == null || "".equals(content)) {
			viewHolder.message.setText("留言 ："+"无");
		}else {
			viewHolder.message.setText("留言 ："+content);
		}
		// Lets a long message scroll inside its TextView instead of being cut off.
		viewHolder.message.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		List<IssueAttachFile> accessoryFile = list.get(position).getIssueAttachFiles();

		if (accessoryFile != null && accessoryFile.size() > 0) {
			viewHolder.annex.setVisibility(View.VISIBLE);
			int size = list.get(position).getIssueAttachFiles().size();
			StringBuilder sb = new StringBuilder();
			if (sb.length() != 0) {
				sb.setLength(0);
			}
			// Each name gets a trailing comma and the substring below drops the last one, so
			// "a.jpg" and "b.mp3" give "a.jpg,b.mp3". The size > 0 guard keeps length - 1 from
			// going negative.
			for (int i = 0; i < size; i++) {
				sb.append(list.get(position).getIssueAttachFiles().get(i)
						.getFileName()
						+ ",");
			}
			viewHolder.annex.setText(sb.substring(0, sb.length() - 1));

		} else {
			viewHolder.annex.setVisibility(View.GONE);
		}
		// Set on every bind so a recycled row never keeps the listener of its earlier position.
		// The attachments are read again when the tap happens.
		viewHolder.annex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<AttachFile> tempList = new ArrayList<AttachFile>();
				
				for(int j = 0;j < list.get(position).getIssueAttachFiles().size(); j++){
					 AttachFile attachFile = new AttachFile();
					 attachFile.setFileActualUrl(
							 list.get(position).getIssueAttachFiles().get(j).getFileActualUrl());
					 attachFile.setFileName(
							 list.get(position).getIssueAttachFiles().get(j).getFileName());
					 tempList.add(attachFile);
				}
				showAttachFileDialog(tempList);
			}
		});
		return convertView;
	}
	
	/**
	 * Builds fresh dialog content on each call and hides the attachment buttons and button bar, so
	 * the dialog only displays files. The same list is passed to both conversion calls. The result
	 * of create() is not kept, and show() is called on the builder.
	 */
	private void showAttachFileDialog(List<AttachFile> attachFiles) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View dialogContentView = inflater.inflate(
				R.layout.issue_flow_dialog_layout, null);
		final DiscoverIssueAttachmentView diavAttachment = (DiscoverIssueAttachmentView) dialogContentView
				.findViewById(R.id.discover_issue_flow_dialog_attachment_viewId);
		diavAttachment.disableAttachmentBtns();
		diavAttachment.setButtonLayoutVisible(View.GONE);
		
		// 附件
		diavAttachment.convertFileToAttachments(attachFiles);
		// 录音文件
		diavAttachment.covertRecordLancherFile(attachFiles);
		
		final BaseDialog.Builder dialogBuilder = new BaseDialog.Builder(mContext);
		dialogBuilder
				.setDialogContentView(dialogContentView)
				.setContentPadding(
						(int) mContext.getResources().getDimension(
								R.dimen.widget_medium))
				.addCloseIcon()
				.setTitle(mContext.getString(R.string.attachment))
				.setCancelable(false).create();
		dialogBuilder.show();
	}

	/**
	 * Caches a row's three text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView title; 
		public TextView message;
		public TextView annex; 
	}
}

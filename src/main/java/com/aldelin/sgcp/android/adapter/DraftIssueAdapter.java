/*
 * Lists locally stored issue drafts, showing the subject, occur date and content of each. The
 * delete cell asks for confirmation. It then deletes the draft from the local database by id,
 * removes the item from the in-memory list and redraws. Tapping the row itself replaces the
 * activity's content frame with an IssueEditFragment loaded with the draft, the Add action and a
 * draft title, and pushes that change on the back stack.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.IssueEditFragment;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.issue.IssueCheck;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.database.DatabaseOperate;

import java.util.ArrayList;

public class DraftIssueAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<IssueCheck> icList;
	public DraftIssueAdapter(Context ctx,ArrayList<IssueCheck> draftList){
		mContext=ctx;
		icList=draftList;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return icList==null?0:icList.size();
	}

	@Override
	public Object getItem(int position) {
		return icList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(view==null){
			view=LayoutInflater.from(mContext).inflate(R.layout.fragment_draftissue_item, null);
			viewHolder=new ViewHolder();
			viewHolder.title=(TextView)view.findViewById(R.id.issue_title);
			viewHolder.issueTime=(TextView)view.findViewById(R.id.issue_time);
			viewHolder.delete=(TextView)view.findViewById(R.id.issue_delete);
			viewHolder.issueContent=(TextView)view.findViewById(R.id.issue_content);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		viewHolder.title.setText(icList.get(position).getIssueNew().getSubject());
		viewHolder.issueTime.setText(icList.get(position).getIssueNew().getOccurDate());
		viewHolder.issueContent.setText(icList.get(position).getIssueNew().getIssueContent());
		//删除
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setMessage("确定删除该事件草稿吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// The success tip depends on the number of deleted rows, but the
								// item is removed from the list whatever that number is.
								int deleteNum=new DatabaseOperate(mContext).deleteIssueDraft(icList.get(position).getId());
								if( deleteNum>0){
									Utils.showTip("删除成功!", false);
								}
								icList.remove(position);
								notifyDataSetChanged();
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						}).create();
				dialog.show();
			}
		});
		//修改
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context given to the constructor must be a FragmentActivity; the cast fails
				// otherwise.
				FragmentTransaction transaction = ((FragmentActivity) mContext)
						.getSupportFragmentManager().beginTransaction();
				IssueEditFragment newFragment = new IssueEditFragment();
				Bundle data = new Bundle();
				data.putSerializable("issueCheck", icList.get(position));
				data.putSerializable("action", Action.Add);
				data.putString("draftTitle", "草稿修改");
				newFragment.setArguments(data);
				transaction.replace(R.id.content_frame, newFragment);
				// Adding to the back stack lets Back return to this draft list after editing.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		return view;
	}
	private class ViewHolder{
		private TextView title;
		private TextView issueTime;
		private TextView delete;
		private TextView issueContent;
	}
	
}

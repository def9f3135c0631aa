/*
 * Builds a small timeline for an issue. The top is a row of up to five dot images joined by
 * separator views, and below it are two single-line text views for the selected log entry.
 * initView fills the row from the list and builds the text area, which starts on the last dot and
 * the list's first entry. Clicking a dot turns it green, grays the others and shows the matching
 * entry with an animation. The click listener reads fields that initView sets, so dots exist only
 * after that call.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.issue.IssueLogNew;

import java.util.List;

public class DotView extends LinearLayout{
	private List<IssueLogNew> issueDealLogs;
	private Context context;
	private int dotNum=0;
	private int checkedPosition=-1;
	private LinearLayout dotLayout;
	private TextView handleInfo;
	private TextView message;
	private LinearLayout messageLayout;
	public DotView(Context context) {
		super(context);
		this.context = context;
	}

	public DotView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	/**
	 * A null list clears every child view and leaves the fields as they were. A non-null list
	 * appends new views and does not remove the old ones, so calling this twice stacks two
	 * timelines. An empty list adds no dots and leaves the text area empty.
	 */
	public void initView(List<IssueLogNew> issueDealLogs){
		if(issueDealLogs==null){
			this.removeAllViews();
			return;
		}
		this.issueDealLogs=issueDealLogs;
		// Caps the row at five dots, so a list of eight entries shows only entries 0 to 4.
		dotNum=(issueDealLogs.size()<=5)?issueDealLogs.size():5;
		this.setOrientation(VERTICAL);
		dotLayout=new LinearLayout(context);
		dotLayout.setOrientation(HORIZONTAL);
		dotLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dotLayout.setGravity(Gravity.CENTER_VERTICAL);
		for(int i=0;i<dotNum;i++){
			ImageView iv=new ImageView(context);
			iv.setOnClickListener(listener);
			// The id is the dot's index in the row, which the click listener maps back to a list
			// entry.
			iv.setId(i);
			if((dotNum-1)==i){
				iv.setImageResource(R.drawable.dot_green);
				// The last dot starts selected and matches entry 0, which the text area shows
				// first.
				checkedPosition=dotNum-1;
			}else{
				iv.setImageResource(R.drawable.dot_gray);
			}
			dotLayout.addView(iv);
			// A 50 by 2 px separator follows every dot but the last.
			if((dotNum-1)>i){
				View view=LayoutInflater.from(context).inflate(R.layout.control_split, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(50, 2));
				dotLayout.addView(view);
			}
		}
		addView(dotLayout);
		addView(initMessageView());
	}
	private View initMessageView(){
		messageLayout=new LinearLayout(context);
		handleInfo=new TextView(context);
		message=new TextView(context);
		handleInfo.setSingleLine(true);
		message.setSingleLine(true);
		handleInfo.setEllipsize(TextUtils.TruncateAt.END);
		message.setEllipsize(TextUtils.TruncateAt.END);
		messageLayout.setOrientation(VERTICAL);
		messageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// With an empty list both text views stay blank.
		if(!issueDealLogs.isEmpty()){
			// Joins the handler name, a fixed joining word, the time and the description.
			handleInfo.setText(issueDealLogs.get(0).getDealUserName()+"于"+issueDealLogs.get(0).getDealTime()+issueDealLogs.get(0).getDealDescription());
			String msg= ((issueDealLogs.get(0).getContent())==null)?"无":issueDealLogs.get(0).getContent();
			message.setText("留言:"+msg);
		}
		messageLayout.addView(handleInfo);
		messageLayout.addView(message);
		return messageLayout;
	}
	private OnClickListener listener= new OnClickListener() {
		public void onClick(View v) {
			// Resets every ImageView in the row to gray and skips any other child.
			for(int i=0;i<dotLayout.getChildCount();i++){
				if(dotLayout.getChildAt(i) instanceof ImageView){
					((ImageView)dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_gray);
				}
			}
			((ImageView)v).setImageResource(R.drawable.dot_green);
			checkedPosition=v.getId();
			// Index dotNum-1-id reverses the row: with three dots, dot id 2 shows entry 0 and dot
			// id 0 shows entry 2.
			handleInfo.setText(issueDealLogs.get(dotNum-1-checkedPosition).getDealUserName()+"于"+issueDealLogs.get(dotNum-1-checkedPosition).getDealTime()+issueDealLogs.get(dotNum-1-checkedPosition).getDealDescription());
			 String msg= ((issueDealLogs.get(dotNum-1-checkedPosition).getContent())==null)?"无":issueDealLogs.get(dotNum-1-checkedPosition).getContent();
			message.setText("留言:"+msg);
			Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_right1);
			messageLayout.startAnimation(imageAnimation);
		}
	};
	public TextView getHandleInfo() {
		return handleInfo;
	}
	/**
	 * The listener writes to whichever TextView this field holds, so a replacement gets click
	 * updates while the one already in the layout stops changing.
	 */
	public void setHandleInfo(TextView handleInfo) {
		this.handleInfo = handleInfo;
	}
	public TextView getMessage() {
		return message;
	}
	public void setMessage(TextView message) {
		this.message = message;
	}
}

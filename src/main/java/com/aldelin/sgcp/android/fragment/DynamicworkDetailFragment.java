/*
 * Shows the read-only details of one JobContent, with a screen title chosen by the "moduleType"
 * argument. onAttach reads the arguments and keeps the host as a GridActivity. onCreateView finds
 * the input views, fills them through initData, then installs a custom action bar and hides its
 * unneeded controls. The return menu item goes back to the previous fragment on the back stack.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.JobContent;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicworkDetailFragment extends Fragment {

	private View mContentView;
	private GridActivity mBaseContext;
	private InputView mTitle;
	private InputView mContent;
	private InputView mOrg;
	private InputView mEndTime;
	private InputView mEditTime;
	private InputView mEditor;
	private AttachmentView mAttachmentView;
	private JobContent mJobContent;
	private TextView titleTv;
	private String moduleType;

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GridActivity, and the arguments must carry a JobContent under
		// "content" and a module type under "moduleType".
		mBaseContext = (GridActivity) activity;
		Bundle args = getArguments();
		mJobContent = (JobContent) args.get("content");
		moduleType = args.getString("moduleType");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_dynamicwork_detail,
				null);
		mOrg = (InputView) mContentView.findViewById(R.id.dynamicwork_org);
		mTitle = (InputView) mContentView.findViewById(R.id.dynamicwork_title);
		mEditor = (InputView) mContentView.findViewById(R.id.dynamicwork_editor);
		mEndTime = (InputView) mContentView
				.findViewById(R.id.dynamicwork_endtime);
		mContent = (InputView) mContentView
				.findViewById(R.id.dynamicwork_content);
		mEditTime = (InputView) mContentView
				.findViewById(R.id.dynamicwork_edittime);
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.dynamicwork_attachment_view);
		// initData needs every view found above and the mJobContent set in onAttach.
		initData();
		// Needs a support action bar on the host; otherwise setActionBarLayout returns null.
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		titleTv = (TextView) actionBarView.findViewById(R.id.moodlog_title);
		titleTv.setVisibility(View.VISIBLE);
		// Only "info_progress" and "dynmaic_work" set a title here; any other value leaves the
		// text that the layout gives titleTv.
		if (moduleType.equals("info_progress")) {
			titleTv.setText(getString(R.string.view_info_progress));
		}
		if (moduleType.equals("dynmaic_work")) {
			titleTv.setText(getString(R.string.view_dynamic_work));
		}
		ImageButton addBtn = (ImageButton) actionBarView
				.findViewById(R.id.moodlog_addId);
		// The add, process, search, spinner and organization controls of the shared action bar
		// layout are all hidden on this detail screen.
		addBtn.setVisibility(View.GONE);
		ImageButton processBtn = (ImageButton) actionBarView
				.findViewById(R.id.moodlog_processId);
		processBtn.setVisibility(View.GONE);
		ImageButton searchBtn = (ImageButton) actionBarView
				.findViewById(R.id.moodlog_searchId);
		searchBtn.setImageResource(R.drawable.cancel);
		searchBtn.setVisibility(View.GONE);
		Spinner timeSpinner = (Spinner) actionBarView
				.findViewById(R.id.moodlog_spinner);
		timeSpinner.setVisibility(View.GONE);
		ImageView orgBtn = (ImageView) actionBarView.findViewById(R.id.moodlog_icon);
		orgBtn.setImageResource(R.drawable.org_normal);
		orgBtn.setVisibility(View.GONE);
		return mContentView;
	}

	public void initData() {
		mOrg.setContent(mJobContent.getOrganization().getOrgName());
		mTitle.setContent(mJobContent.getJobContentTitle());
		mContent.setContent(mJobContent.getJobContentMatter());
		mEndTime.setContent(mJobContent.getIsoverdate());
		mEditor.setContent(mJobContent.getWorkEditor());
		// The editor date is shown as "yyyy-MM-dd" using the field's formatter.
		mEditTime
				.setContent(simpleDateFormat.format(mJobContent.getEditorDate()));
		int size = mJobContent.getWorkFiles().size();
		List<AttachFile> mFiles = new ArrayList<AttachFile>();
		// When there are no work files, the loop is skipped and an empty list is passed to the
		// attachment view.
		if(mJobContent.getWorkFiles().size()>0){
			for (int i = 0; i < size; i++) {
				AttachFile file = new AttachFile();
				// Each element is a JobContentAttachFiles, and only its name and actual URL are
				// copied into the AttachFile.
				file.setFileName(mJobContent.getWorkFiles().get(i).getFileName());
				file.setFileActualUrl(mJobContent.getWorkFiles().get(i).getFileActualUrl());
				mFiles.add(file);
			}
		}
		mAttachmentView.convertFileToAttachments(mFiles);

	}




	/**
	 * Clears the action bar title and home icon, then fills the bar with a view inflated from
	 * layoutId. It returns that view so the caller can look up its controls, or returns null when
	 * there is no action bar.
	 */
	private View setActionBarLayout(int layoutId) {
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customActionBarView = inflator.inflate(layoutId, null);
			actionBar.setCustomView(customActionBarView,
					new ActionBar.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			return customActionBarView;
		}
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dispute_static, menu);
		// Hides the second item of the inflated menu by position.
		menu.getItem(1).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.dispute_menu_return) {
			// Pops the fragment back stack rather than finishing the activity, so the host returns
			// to the fragment shown before this one.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

}

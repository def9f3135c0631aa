package com.aldelin.sgcp.android.fragment.issue;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.fragment.IssueTestCase;
import com.aldelin.sgcp.android.fragment.issue.bean.IssueHandleData;
import com.aldelin.sgcp.widget.InputView;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * The handle screen of the Xianghe flavour, which the issue form opens only in that flavour: shown
 * here in the issue screen with the handle data such a flavour's server sends.
 */
public class AnotherIssueHandleFragmentTest extends IssueTestCase {

	/** Completing a mediated issue shows the mediation fields that the submit requires. */
	@Test
	public void completingAMediatedIssueShowsTheMediationFields() throws Exception {
		GuidanceByTabActivity main = home("wangge01");
		main.findViewById(R.id.layout_todo).performClick();
		IssueActivity issues = openFrom(main, IssueActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("issueHandleData", new Gson().fromJson("{keyId:'9301',canDoList:[{code:41,desc:'办结'}],"
				+ "operation:{dealUserName:'李华',mobile:'13800000001',issue:{mediate:true}}}", IssueHandleData.class));
		AnotherIssueHandleFragment handle = new AnotherIssueHandleFragment();
		handle.setArguments(args);
		issues.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, handle).commit();
		idle();
		((InputView) handle.getView().findViewById(R.id.handle_type)).getEditText().performClick();
		pick("办结");
		assertEquals(View.VISIBLE, handle.getView().findViewById(R.id.layout_close).getVisibility());
		assertEquals(View.VISIBLE, handle.getView().findViewById(R.id.handler_name).getVisibility());
	}
}

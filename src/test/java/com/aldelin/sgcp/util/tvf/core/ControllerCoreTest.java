/*
 * getRequestKey resolves a view's request key from the config it is asked for, here IssueHandle,
 * even after applyConfig loaded IssueAdd, so each config keeps its own prefix.
 */
package com.aldelin.sgcp.util.tvf.core;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;

import org.junit.Test;

public class ControllerCoreTest extends AppTestCase {

	@Test
	public void aSecondConfigBuildsRequestKeysWithItsOwnPrefix() {
		ViewBehavioralController tvf = new ViewBehavioralController() {
		};
		tvf.applyConfig(new FrameLayout(app), "IssueAdd");
		assertEquals("operation.mediateType.id", tvf.getRequestKey("IssueHandle", R.id.handle_targettype));
	}
}

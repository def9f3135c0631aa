package com.aldelin.sgcp.util.tvf.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.FrameLayout;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

public class BehaviorMultiOptionalTest extends AppTestCase {

	@Test
	public void anEmptyPresetSelectionSetsUpTheButtonWithoutParameters() {
		ViewBehavioralController tvf = new ViewBehavioralController() {
			@Override
			protected HashMap<String, Object> getDataSource() {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("kinds", new ArrayList<PropertyDictSimple>());
				data.put(OC + "kinds", new ArrayList<PropertyDictSimple>());
				return data;
			}
		};
		// no form config types a view multi_optional: applyConfig loads the data source, and the button
		// is bound as applyConfig binds each configured view
		tvf.applyConfig(new FrameLayout(app), "");
		ControllerCore.ViewAttribute attrs = new ControllerCore.ViewAttribute();
		attrs.key = "kinds";
		attrs.requestKey = "issue.kinds";
		attrs.type = "multi_optional";
		Button button = new Button(app);
		tvf.executeBehavior(button, attrs);
		assertEquals(new ArrayList<PropertyDictSimple>(), button.getTag());
		assertFalse(tvf.getRequestParams().containsKey("issue.kinds"));
	}
}

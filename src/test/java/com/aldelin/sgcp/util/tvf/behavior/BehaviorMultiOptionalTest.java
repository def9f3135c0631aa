/*
 * Drives the multi_optional behavior of ViewBehavioralController. A Button or an InputView is
 * bound to a list of choices from the controller's data source, and a dialog with a selected list
 * and an unselected list edits the choice. The chosen entry's id is kept in the request parameters
 * under the view's request key. Each controller overrides getDataSource to return the full list
 * under the key and the preset choice under OC plus the key, and applyConfig runs before
 * executeBehavior binds the view.
 */
package com.aldelin.sgcp.util.tvf.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.InputView;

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
		// The preset list becomes the button's tag; because it is empty, no request parameter is
		// written for the field.
		assertEquals(new ArrayList<PropertyDictSimple>(), button.getTag());
		assertFalse(tvf.getRequestParams().containsKey("issue.kinds"));
	}

	@Test
	public void clearingTheSelectionInTheDialogStopsSendingIt() {
		ArrayList<PropertyDictSimple> kinds = kinds();
		// Preset with the first kind, so its id "1" is sent as soon as the view is bound.
		ViewBehavioralController tvf = form(kinds, new ArrayList<PropertyDictSimple>(kinds.subList(0, 1)));
		Button button = new Button(app);
		tvf.executeBehavior(button, kindsAttribute());
		assertEquals("1", tvf.getRequestParams().get("issue.kinds"));

		// the selected 巡查 taken out, the dialog closed
		button.performClick();
		tap(R.id.selected_listview, 0);
		close();
		assertFalse(tvf.getRequestParams().containsKey("issue.kinds"));
		// closed again with nothing chosen, then 走访 chosen: that one is sent
		button.performClick();
		close();
		button.performClick();
		// Row 1 of the unselected list is expected to be 走访, whose id "2" becomes the sent value.
		tap(R.id.unselected_listview, 1);
		close();
		assertEquals("2", tvf.getRequestParams().get("issue.kinds"));
	}

	@Test
	public void aPresetSelectionOfAnInputViewIsSentAndTheDialogStartsWithIt() {
		ArrayList<PropertyDictSimple> kinds = kinds();
		// Preset with the second kind only, so id "2" is sent and the dialog's selected list opens
		// with one row.
		ViewBehavioralController tvf = form(kinds, new ArrayList<PropertyDictSimple>(kinds.subList(1, 2)));
		InputView input = new InputView(app);
		tvf.executeBehavior(input, kindsAttribute());
		assertEquals("2", tvf.getRequestParams().get("issue.kinds"));

		// For an InputView the dialog opens from a click on its edit text; the row of the selected
		// list is built through the adapter and read as a Button.
		input.getEditText().performClick();
		ListView selected = (ListView) latestDialog().findViewById(R.id.selected_listview);
		assertEquals(1, selected.getAdapter().getCount());
		assertEquals("走访", ((Button) selected.getAdapter().getView(0, null, selected)).getText().toString());
	}

	/**
	 * Two kinds whose ids are their position plus one: 巡查 is "1" and 走访 is "2". The expected
	 * request values in these tests come from these ids.
	 */
	private static ArrayList<PropertyDictSimple> kinds() {
		ArrayList<PropertyDictSimple> kinds = new ArrayList<PropertyDictSimple>();
		String[] names = { "巡查", "走访" };
		for (int i = 0; i < names.length; i++) {
			PropertyDictSimple kind = new PropertyDictSimple();
			kind.setId(String.valueOf(i + 1));
			kind.setDisplayName(names[i]);
			kinds.add(kind);
		}
		return kinds;
	}

	/** A form whose kinds field offers all and has chosen already. */
	private ViewBehavioralController form(final ArrayList<PropertyDictSimple> all,
			final ArrayList<PropertyDictSimple> chosen) {
		// the count listener an issue form left behind must not judge these clicks
		BehaviorMultiOptional.setCheckedNumber(null);
		// the dialog's height: the screen size, kept as the app's first screen keeps it
		if (Utils.getScreenInfo()[0] == null) {
			// The screen size is recorded from the default display only when none is stored yet,
			// so a value an earlier test stored is kept.
			Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Utils.setScreenInfo(display.getWidth(), display.getHeight());
		}
		ViewBehavioralController tvf = new ViewBehavioralController() {
			@Override
			protected HashMap<String, Object> getDataSource() {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("kinds", all);
				data.put(OC + "kinds", chosen);
				return data;
			}
		};
		tvf.applyConfig(new FrameLayout(app), "");
		return tvf;
	}

	private static ControllerCore.ViewAttribute kindsAttribute() {
		// key picks the lists from the data source, and requestKey names the request parameter.
		ControllerCore.ViewAttribute attrs = new ControllerCore.ViewAttribute();
		attrs.key = "kinds";
		attrs.requestKey = "issue.kinds";
		attrs.type = "multi_optional";
		return attrs;
	}

	/** Taps the row of a list of the open dialog. */
	private static void tap(int list, int position) {
		ListView view = (ListView) latestDialog().findViewById(list);
		// The row is made afresh by the adapter rather than found on screen, so the click reaches
		// whatever listener getView attaches.
		View row = view.getAdapter().getView(position, null, view);
		row.performClick();
	}

	private static void close() {
		Dialog dialog = latestDialog();
		dialog.dismiss();
		// Idling the main looper runs what the dismissal posted, so the request parameters are
		// updated before the test asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.aldelin.sgcp.android.activity.fire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.fragment.HomeTabFragment;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Fire screens, opened from the work bench (工作台) of the main screen. */
public abstract class FireTestCase extends MainScreenTestCase {

	private final List<Activity> shown = new ArrayList<Activity>();

	/** Logs in and opens the work bench module of that name. */
	protected <T extends Activity> T openModule(String user, String module, Class<T> cls) throws Exception {
		pauseShown();
		GuidanceByTabActivity main = mainAs(user, "123456");
		tab(main, 2, HomeTabFragment.class);
		ListView regions = (ListView) main.findViewById(R.id.work_bench_region);
		for (int r = 0; r < regions.getAdapter().getCount(); r++) {
			GridView grid = (GridView) regions.getAdapter().getView(r, null, regions).findViewById(R.id.work_bench_moudles);
			for (int m = 0; m < grid.getAdapter().getCount(); m++) {
				View item = grid.getAdapter().getView(m, null, grid);
				if (module.equals(((TextView) item.findViewById(R.id.moudle_name)).getText().toString())) {
					item.findViewById(R.id.moudle_icon1).performClick();
					// the module screen opens at once and finishes: paused then, as the system does
					return show(open(BasicDataMoudleStatisticsActivity.class), cls, waitStarted(cls));
				}
			}
		}
		throw new AssertionError("no module " + module);
	}

	/**
	 * Shows an activity as the system would: the one that started it (if any) and those shown
	 * before are paused first (a GridActivity takes the shared org drawer view from them then).
	 */
	protected <T extends Activity> T show(Activity from, Class<T> cls, Intent intent) {
		if (from != null) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		}
		pauseShown();
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shown.add(activity);
		idle();
		return activity;
	}

	/** Shows the activity that from started for a result. */
	protected <T extends Activity> T showStarted(Activity from, Class<T> cls) {
		return show(from, cls, shadowOf(from).getNextStartedActivityForResult().intent);
	}

	private void pauseShown() {
		for (Activity activity : shown) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		}
		shown.clear();
	}

	/** Binds row i of a RecyclerView's adapter and returns its view. */
	@SuppressWarnings("unchecked")
	protected static View row(RecyclerView list, int i) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	/** Picks a date days from today in the date picker that is showing. */
	protected static void pickDate(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * A check record of 和平社区第一网格 with two hazards, in the given status and handled by the given
	 * org, as the stand-in server keeps it.
	 */
	protected static JsonObject seedRecord(int status, String handleOrgId) {
		JsonObject record = JsonParser.parseString("{type:'unit',checkDate:'2026-12-01',createDate:'2026-12-01',"
				+ "user:{id:'4',name:'李华'},baseInfo:{id:'90',name:'百货商店',fireSafetyPerson:'张三',address:'和平路1号',"
				+ "org:{id:'1111'}},noticeOrg:'和平社区第一网格',troubles:[{id:'91',propertyDictId:'127',"
				+ "displayName:'消防车通道未保持畅通',status:0},{id:'92',propertyDictId:'128',displayName:'电气线路老化、私拉乱接',"
				+ "status:0}]}").getAsJsonObject();
		JsonObject step = JsonParser.parseString("{operateType:0,content:'登记检查记录，发现隐患2处',createDate:'2026-12-01 09:00',"
				+ "user:{id:'4',name:'李华'},orgId:'1111'}").getAsJsonObject();
		Store store = AppServer.store();
		synchronized (store) {
			record.addProperty("id", store.nextId());
			record.addProperty("status", status);
			record.addProperty("handleOrgId", handleOrgId);
			record.addProperty("reportOrgId", "1111");
			step.addProperty("id", store.nextId());
			JsonObject ref = new JsonObject();
			ref.add("id", record.get("id"));
			step.add("checkRecord", ref);
			record.add("stepId", step.get("id"));
			store.collection("fireCheckRecords").add(record);
			store.collection("fireCheckHistory").add(step);
		}
		return record;
	}

	protected static int status(JsonObject record) {
		synchronized (AppServer.store()) {
			return record.get("status").getAsInt();
		}
	}

	/** Taps a view (the toasts shown before are forgotten). */
	protected static void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void confirm() {
		ShadowToast.reset();
		dialogButton(latestDialog(), 0);
		idle();
	}
}

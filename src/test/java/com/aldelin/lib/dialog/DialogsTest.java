/*
 * Drives the app's dialog helpers inside a Robolectric activity and checks what each dialog shows
 * and which callback it fires. Callbacks append strings to the shared seen list, so each test
 * asserts on the exact sequence of results. Views are located by their text through a depth-first
 * search from the window's decor view. idle() advances the main looper after showing or clicking
 * so posted work runs.
 */
package com.aldelin.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.lib.widget.picker.NumberPickerView;
import com.aldelin.lib.widget.picker.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * JUnit makes a new instance for every test, so host and seen start fresh each time.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> seen = new ArrayList<String>();

	@Test
	public void confirmDialogRunsOnlyTheConfirmCallbackAndCloses() {
		// The asserted title text is not among the arguments, so the dialog supplies it itself.
		ConfirmDialog dialog = DialogUtils.showConfirmDialog(host, "确定删除该事件？", null, record("取消"), record("确定"));
		idle();
		assertTrue(find(dialog.getWindow().getDecorView(), "提示") != null);
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		idle();
		// Only the confirm recorder fired; the cancel recorder added nothing, and the dialog then
		// closed.
		assertEquals("[确定]", seen.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forcedDownloadDialogOffersInstallWhenDoneAndStaysOpen() {
		// setSavePath is chained on the returned dialog, and that path is the value the install
		// callback receives.
		DownloadProgressDialog dialog = DialogUtils.showDownloadProgressDialog(host, "下载更新", true, true, "安装",
				new DownloadProgressDialog.OnBtnClickListener() {
					@Override
					public void onBtnClick(String savePath) {
						seen.add(savePath);
					}
				}, false).setSavePath("/sdcard/sgcp.apk");
		idle();
		View root = dialog.getWindow().getDecorView();
		// The first argument, 40, is shown as "40%"; at that point the bottom area is still
		// hidden.
		dialog.updateProgress(40, 400, 1000, 100);
		assertEquals("40%", text(root, R.id.tv_progress));
		assertEquals(View.GONE, root.findViewById(R.id.rl_bottom).getVisibility());
		dialog.updateProgress(100, 1000, 1000, 100);
		assertEquals("下载完成", text(root, R.id.tv_progress_title));
		root.findViewById(R.id.btn_install).performClick();
		idle();
		assertEquals("[/sdcard/sgcp.apk]", seen.toString());
		// Install does not dismiss this dialog.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void datePickerGivesSolarAndLunarDateAndKeepsItsRules() {
		// 2023-04-01 falls in the leap second month of the lunar year 癸卯
		DatePickerDialog dialog = showDate(DatePickerDialog.PickerType.TYPE_DATE_ALL, new GregorianCalendar(2023, 3, 1).getTime());
		// Confirming with no change records the starting date in solar and lunar form, the first
		// expected entry.
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		dialog = showDate(DatePickerDialog.PickerType.TYPE_DATE_ALL, new GregorianCalendar(2023, 3, 1).getTime());
		// A second dialog opens on the same date. Switching to the lunar calendar makes the third
		// wheel show the lunar day.
		find(dialog.getWindow().getDecorView(), "农历").performClick();
		ViewGroup calendar = (ViewGroup) dialog.getWindow().getDecorView().findViewById(R.id.calendar_view);
		NumberPickerView day = (NumberPickerView) calendar.getChildAt(2);
		assertEquals("十一", day.getContentByCurrValue());
		// Target value 14 ends on the day that later confirms as 2023-04-05, four days after the
		// start.
		day.smoothScrollToValue(day.getValue(), 14, true);
		while (day.isScrolling()) {
			// no frames are drawn here: step the wheel as each frame's draw would
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Each pass advances the clock by 16 ms, one frame at 60 frames a second, until the
			// wheel stops.
			day.computeScroll();
		}
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		// Year 2099 is after today. With setNotAllowAfterToday the confirm only shows a toast and
		// records nothing, which is why the expected list has two entries.
		dialog = showDate(DatePickerDialog.PickerType.TYPE_DATE_GREGORIAN, new GregorianCalendar(2099, 0, 1).getTime());
		dialog.setNotAllowAfterToday(true);
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		assertEquals("所选日期不能在今天之后", ShadowToast.getTextOfLatestToast());
		// For date pickers the time part arrives as null.
		assertEquals("[2023-04-01 癸卯年闰二月十一 null, 2023-04-05 癸卯年闰二月十五 null]", seen.toString());
	}

	@Test
	public void timePickerGivesHourAndMinuteOfToday() {
		// Only the hour and minute are set; the date part stays today.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 8);
		at.set(Calendar.MINUTE, 30);
		final Date[] picked = new Date[1];
		DatePickerDialog dialog = DialogUtils.showDatePickerDialog(host, DatePickerDialog.PickerType.TYPE_TIME_HM, at.getTime(),
				new DatePickerDialog.DatePickerListener() {
					@Override
					public void onDatePickResult(String dateStr, String lunarDateStr, String timeStr, Date date) {
						seen.add(dateStr + " " + timeStr);
						picked[0] = date;
					}
				});
		idle();
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		// For a time-only picker dateStr is null and the time is zero-padded, as in "08:30".
		assertEquals("[null 08:30]", seen.toString());
		at.setTime(picked[0]);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
	}

	@Test
	public void customDialogShowsItsOwnLayout() {
		final View[] found = new View[1];
		// The anonymous subclass supplies a layout id and looks up a view in initView, so the
		// check below proves initView ran against that layout.
		CustomBaseDialog dialog = new CustomBaseDialog(host) {
			@Override
			protected int getContentViewResId() {
				return R.layout.dialog_picker_time;
			}

			@Override
			protected void initView() {
				found[0] = findView(R.id.time_view);
			}
		};
		dialog.show();
		idle();
		assertTrue(dialog.isShowing());
		assertTrue(found[0] instanceof TimePickerView);
	}

	/**
	 * Each dialog shown this way records "date lunar time" into seen.
	 */
	private DatePickerDialog showDate(int type, Date date) {
		DatePickerDialog dialog = DialogUtils.showDatePickerDialog(host, type, date, new DatePickerDialog.DatePickerListener() {
			@Override
			public void onDatePickResult(String dateStr, String lunarDateStr, String timeStr, Date date) {
				seen.add(dateStr + " " + lunarDateStr + " " + timeStr);
			}
		});
		idle();
		return dialog;
	}

	/**
	 * Each returned listener appends its own name, so seen shows which buttons fired and in what
	 * order.
	 */
	private View.OnClickListener record(final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seen.add(name);
			}
		};
	}

	private static void idle() {
		// Runs main-looper tasks due within one second of fake time, including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view whose text is this one. */
	private static View find(View v, String text) {
		// Needs an exact text match. The search is depth-first in child order, so when two views
		// share a text, the first one found wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}

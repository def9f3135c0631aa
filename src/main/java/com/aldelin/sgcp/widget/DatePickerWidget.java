/*
 * Opens date and time picker dialogs, checks a chosen date against configurable rules and writes
 * the accepted value into a caller view. Chained setters set the rules, bounds, defaults and
 * caller before showDatePicker or showTimePicker is called, and both pickers share one Calendar,
 * mCal. The mAllowListenerOnDismiss flag links each dialog's set and dismiss listeners, so closing
 * without a choice runs onCanceled. Subclasses can override onDatePicked, onCanceled and
 * onTimerCanceled to act on results.
 */
package com.aldelin.sgcp.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget {
	/**
	 * Initial selection for both dialogs and receiver of each pick: a date pick keeps its time of
	 * day, and a time pick keeps its date and seconds.
	 */
	private Calendar mCal = Calendar.getInstance();
	private Context mContext = null;

	/* 日期格式 */
	private String mTimeForamt = "yyyy-MM-dd";
	/* 设置为24小时制 */
	private String mHoursForamt = "HH:mm:ss";

	private View mCaller = null; // 调用者
	private boolean mNotAllowAfterToday = false;
	private boolean mNotAllowBeforeToday = false;
	private boolean mAllowListenerOnDismiss = true;
	private boolean mNotAllowTodayAndAfterToday = false;
	private boolean mNotAllowTodayAndBeforeToday = false;
	/**
	 * 是否只允许选择今天
	 */
	private boolean mAllowOnlyToday = false;
	/**
	 * Captured at construction, so every check against today uses that instant.
	 */
	private Date mToday = new Date(System.currentTimeMillis());
	private Date mStartDate = null;
	private Date mEndDate = null;
	private Date mMaxDate;
	private Date mMinDate;
	// 可以接受 yyyy-MM-dd-HH:mm:ss 类型的时间
	private SimpleDateFormat mFormat = new SimpleDateFormat(mTimeForamt + "-" + mHoursForamt);

	public DatePickerWidget(Context context) {
		mContext = context;
	}

	public final DatePickerWidget setPickerCaller(View view) {
		mCaller = view;
		return this;
	}

	/**
	 * 显示日期选择控件,返回日期格式符合yyyy-mm-dd 用于设置到相应的textview中
	 */
	public final void showDatePicker() {
		// 选择确认后不再在关闭时回调取消
		mAllowListenerOnDismiss = true;
		DatePickerDialog pickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					int onDateSetCalledCount = 0;

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Cleared before validation, so even a rejected choice counts as a set,
						// and the following dismiss does not run onCanceled.
						mAllowListenerOnDismiss = false;
						mCal.set(year, monthOfYear, dayOfMonth);

						SimpleDateFormat format = new SimpleDateFormat(mTimeForamt);
						String mDate = format.format(mCal.getTime());

						// Only the first enabled flag in this chain is checked, in this order:
						// before-today, after-today, today-and-after, today-and-before, then
						// only-today.
						if (mNotAllowBeforeToday) {
							// mCal carries a time of day, so the date strings are compared too,
							// which lets a pick of today pass whatever its time.
							if (mToday.after(mCal.getTime()) && !format.format(mToday).equals(mDate)) {
								Utils.showTip(R.string.day_before_error, false);
								return;
							}
						} else if (mNotAllowAfterToday) {
							if (mToday.before(mCal.getTime())) {
								Utils.showTip(R.string.day_after_error, false);
								return;
							}
						} else if (mNotAllowTodayAndAfterToday) {
							// Only days strictly before today pass; today fails on the string test
							// even when its instant is earlier than mToday.
							if (!mToday.after(mCal.getTime()) || format.format(mToday).equals(mDate)) {
								Utils.showTip(R.string.before_today, false);
								return;
							}
						} else if (mNotAllowTodayAndBeforeToday) {
							if (!mToday.before(mCal.getTime())) {
								Utils.showTip(R.string.after_today, false);
								return;
							}
						} else if (mAllowOnlyToday) {
							// 只比较日期部分
							if (!format.format(mToday).equals(mDate)) {
								Utils.showTip(R.string.only_today, false);
								return;
							}
						}

						// mStartDate and mEndDate are each checked when set.
						if (mStartDate != null) {
							// Bounds compare full instants, so a pick equal to a bound passes; the
							// message shows the bound in mTimeForamt.
							if (mStartDate.after(mCal.getTime())) {
								Utils.showTip(mContext.getResources()
										.getString(R.string.date_error)
										+ format.format(mStartDate)
										+ mContext.getResources().getString(R.string.before_error),
										false);
								return;
							}
						}
						if (mEndDate != null) {
							if (mEndDate.before(mCal.getTime())) {
								Utils.showTip(mContext.getResources()
										.getString(R.string.date_error)
										+ format.format(mEndDate)
										+ mContext.getResources().getString(R.string.after_error),
										false);
								return;
							}
						}

						// The counter belongs to this listener, one per dialog, so the result is
						// delivered at most once per dialog even if onDateSet fires again. It
						// grows only after validation passes.
						if (onDateSetCalledCount == 0) {
							onDatePicked(mDate, mCaller);
							onDateSetCalledCount++;
							execSetTextMethod(mCaller, mDate);
						}
					}
				}, mCal.get(Calendar.YEAR),
				mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));

		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mAllowListenerOnDismiss) onCanceled(mCaller);
			}
		});
		// These limit which days the picker offers, on top of the checks in onDateSet.
		if (mMaxDate != null) pickerDialog.getDatePicker().setMaxDate(mMaxDate.getTime());

		if (mMinDate != null) pickerDialog.getDatePicker().setMinDate(mMinDate.getTime());

		pickerDialog.show();
	}

	/**
	 * 显示时间选择控件，返回时间格式为HH:mm:ss 用于设置到相应的textview中
	 */
	public final void showTimePicker() {
		// 选择确认后不再在关闭时回调取消
		mAllowListenerOnDismiss = true;
		TimePickerDialog dialog = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					int ononTimeSetCalledCount = 0;

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mAllowListenerOnDismiss = false;
						mCal.set(Calendar.MINUTE, minute);
						mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);

						SimpleDateFormat format = new SimpleDateFormat(mHoursForamt);
						// Seconds come from mCal, not the picker: choosing 9:05 gives 09:05
						// followed by whatever seconds mCal last held.
						String mHours = format.format(mCal.getTime());
						if (ononTimeSetCalledCount == 0) {
							onDatePicked(mHours, mCaller);
							execSetTextMethod(mCaller, mHours);
							ononTimeSetCalledCount++;
						}
					}
				}, mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE), true);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mAllowListenerOnDismiss) {
					onCanceled(mCaller);
					onTimerCanceled();
				}
			}
		});
		dialog.show();
	}

	public final DatePickerWidget notAllowBeforeToday() {
		mNotAllowBeforeToday = true;
		// Each such setter clears only the flag it names, so flags set earlier stay on and the
		// chain order in onDateSet decides which one applies.
		mNotAllowAfterToday = false;
		return this;
	}

	public final DatePickerWidget notAllowBeforeAndAfterToday() {
		mAllowOnlyToday = true;
		return this;
	}

	public final DatePickerWidget notAllowAfterToday() {
		mNotAllowAfterToday = true;
		mNotAllowBeforeToday = false;
		return this;
	}

	public final DatePickerWidget notAllowTodayAndBeforeToday() {
		mNotAllowTodayAndBeforeToday = true;
		mNotAllowAfterToday = false;
		return this;
	}

	public final DatePickerWidget notAllowTodayAndAfterToday() {
		mNotAllowTodayAndAfterToday = true;
		mNotAllowBeforeToday = false;
		return this;
	}

	public final DatePickerWidget noDateLimit() {
		mNotAllowBeforeToday = false;
		mNotAllowAfterToday = false;
		mNotAllowTodayAndAfterToday = false;
		mNotAllowTodayAndBeforeToday = false;
		mAllowOnlyToday = false;
		return this;
	}

	public final DatePickerWidget setDefaultDate(int year, int month, int dayOfMonth) {
		// month is 0-based as in Calendar; the time of day already in mCal is kept.
		mCal.set(year, month, dayOfMonth);
		return this;
	}

	public final DatePickerWidget setDefaultTime(int hourOfDay, int minute) {
		mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCal.set(Calendar.MINUTE, minute);
		return this;
	}

	public final DatePickerWidget setDefaultDateAndTime(int year, int month, int dayOfMonth,
			int hourOfDay, int minute) {
		setDefaultDate(year, month, dayOfMonth);
		return setDefaultTime(hourOfDay, minute);
	}

	public DatePickerWidget setMaxDate(String maxDate) {
		if (maxDate == null || "".equals(maxDate)) return this;
		try {
			// Full yyyy-MM-dd-HH:mm:ss text parses here. Otherwise a bare date is retried as
			// midnight, which becomes 00:01:40 after the offset. If both parses fail, the previous
			// mMaxDate is kept.
			mMaxDate = mFormat.parse(maxDate);
			// 如果输入的是yyyy-MM-dd，那么得到的时间是yyyy-MM-dd 00:00;
			// 所以需要加上100秒（这样是不是2分钟错误不明显），明天的时间才会被屏蔽
			mMaxDate.setTime(mMaxDate.getTime() + 100 * 1000L);
		} catch (ParseException e) {
			try {
				// 可能输入的格式是yyyy-MM-dd，就再转换一次
				maxDate = maxDate + "-" + "00:00:00";
				mMaxDate = mFormat.parse(maxDate);
				mMaxDate.setTime(mMaxDate.getTime() + 100 * 1000L);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return this;
	}

	public DatePickerWidget setMinDate(String minDate) {
		// Null or empty input keeps the current bound; no offset is added here, so a bare date
		// means midnight of that day.
		if (minDate == null || "".equals(minDate)) return this;
		try {
			mMinDate = mFormat.parse(minDate);
		} catch (ParseException e) {
			try {
				minDate = minDate + "-" + "00:00:00";
				mMinDate = mFormat.parse(minDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * Changes only the string made in onDateSet. mFormat, which setMaxDate and setMinDate parse
	 * with, was built from the initial formats at construction.
	 */
	public final DatePickerWidget setTimeFormat(String formatString) {
		mTimeForamt = formatString;
		return this;
	}

	public final DatePickerWidget setAllowDate(Date startDate, Date endDate) {
		mStartDate = startDate;
		mEndDate = endDate;
		return this;
	}

	/**
	 * 反射设置值
	 * 
	 * @param view
	 * @param value
	 */
	protected void execSetTextMethod(View view, String value) {
		if (view == null) return;
		if (view instanceof android.widget.TextView) {
			((android.widget.TextView) view).setText(value);
		} else if (view instanceof com.aldelin.sgcp.widget.InputView) {
			((com.aldelin.sgcp.widget.InputView) view).setText(value);
		} else {
			try {
				// Only a public setText(String) matches here; one taking CharSequence is not
				// found, and the failure is only logged.
				Class<?> classType = view.getClass();
				// getMethod also finds a public setText(String) that the view inherits.
				Method method = classType.getMethod("setText", String.class);
				method.invoke(view, value);
			} catch (Exception e) {
				Debug.Log(e);
			}
		}
	}

	/**
	 * 每用户取消一次后运行此方法
	 * 
	 * @param view
	 *            调用者
	 */
	public void onCanceled(View view) {
		// Views of other types keep their content on cancel.
		if (view instanceof android.widget.TextView) {
			((android.widget.TextView) view).setText("");
		} else if (view instanceof InputView) {
			((InputView) view).setText("");
		}
	}

	/**
	 * 每一次用户选择后运行此方法
	 * 
	 * @param value
	 * @param view
	 *            调用者
	 */
	public void onDatePicked(String value, View view) {
	}

	/**
	 * 每一次定时器取消后运行此方法，可以只继承此方法实现自己项目的业务逻辑
	 */
	public void onTimerCanceled() {
	}

}

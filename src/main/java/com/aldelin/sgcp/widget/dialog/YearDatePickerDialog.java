package com.aldelin.sgcp.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * A date picker dialog in spinner style (no calendar), for picking a year and month. Callers look
 * up its DatePicker with {@link #findDatePicker(ViewGroup)} and hide the spinners they do not
 * need.
 */
public class YearDatePickerDialog extends DatePickerDialog {

	public YearDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		// The Holo theme gives the spinner DatePicker: DatePicker > LinearLayout > spinners.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear,
				dayOfMonth);
		getDatePicker().setCalendarViewShown(false);
	}

	/** The first DatePicker in the view tree under group, or null. */
	public DatePicker findDatePicker(ViewGroup group) {
		if (group == null) {
			return null;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof DatePicker) {
				return (DatePicker) child;
			}
			if (child instanceof ViewGroup) {
				DatePicker picker = findDatePicker((ViewGroup) child);
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}
}

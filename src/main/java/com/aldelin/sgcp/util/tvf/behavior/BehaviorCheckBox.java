/*
 * Binds a plain CheckBox or a SettingCheckView to a value from the controller and sets its initial
 * checked state. It records that value as a request parameter and, when the request key is not
 * blank, keeps the parameter in step with later toggles. A view tag of the form "a-b" supplies the
 * strings sent for checked and unchecked; otherwise "true" and "false" are used. After the initial
 * state is set, the attribute's custom method runs and the controller's shared check listener is
 * notified once.
 */
package com.aldelin.sgcp.util.tvf.behavior;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.annotation.Type;
import com.aldelin.sgcp.util.tvf.IViewBehavioralControl;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.SettingCheckView;

@Type(type = "checkbox")
public class BehaviorCheckBox implements IViewBehavioralControl {
	@Override
	public void dispatchBehavior(final ControllerCore.ViewAttribute attrs, View view, Object inflater,
			final ViewBehavioralController tvf) {
		final Object data = tvf.getData(attrs, false);
		if (view instanceof CheckBox) {
			final CheckBox checkBox = (CheckBox) view;
			// Null unless the tag splits into exactly two parts, so an untagged or badly tagged
			// box falls back to plain true/false handling.
			final String[] customBooleanValues = getCheckBoxTag(checkBox);
			if (customBooleanValues != null) {
				if (data == null) {
					checkBox.setChecked(false);
					Debug.Log("CheckBox has a custom boolean but no data source found, please set a default value");
				} else {
					// With tag "1-0", data "1" checks the box and "0" or any other string unchecks
					// it. The raw data string is sent either way, even when it matches neither
					// custom value.
					if (data.toString().equals(customBooleanValues[0])) {
						checkBox.setChecked(true);
					} else if (data.toString().equals(customBooleanValues[1])) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(false);
					}
					addRequestParams(attrs.requestKey, data.toString(), tvf);
				}
			} else {
				// Without a custom tag, only the exact strings "true" or "false" set the state and
				// parameter. Other non-null data leaves both untouched, while null data sends the
				// box's current state instead.
				if (data != null && ("true".equals(data.toString()) || "false".equals(data.toString()))) {
					checkBox.setChecked(Boolean.valueOf(data.toString()));
					addRequestParams(attrs.requestKey, data.toString(), tvf);
				} else if (data == null) {
					addRequestParams(attrs.requestKey, String.valueOf(checkBox.isChecked()), tvf);
				}

			}
			// The listener is called here with the initial state, so linked views can react before
			// any user click.
			ControllerCore.invokeCustomMethod(attrs, view, data);
			if (tvf.getOnCheckStatusChangedListener() != null) {
				tvf.getOnCheckStatusChangedListener().onCheckedChanged(checkBox, attrs.key);
			}
			// The trim call requires a non-null requestKey. When the key is blank, no change
			// listener is installed, so toggles update nothing.
			if (attrs.requestKey.trim().length() != 0) {
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						// Each toggle overwrites the parameter with the matching custom string or
						// "true"/"false", then tells the shared check listener.
						if (customBooleanValues != null) {
							if (isChecked) {
								addRequestParams(attrs.requestKey, customBooleanValues[0], tvf);
							} else {
								addRequestParams(attrs.requestKey, customBooleanValues[1], tvf);
							}
						} else {
							addRequestParams(attrs.requestKey, String.valueOf(isChecked), tvf);
						}
						if (tvf.getOnCheckStatusChangedListener() != null) {
							tvf.getOnCheckStatusChangedListener().onCheckedChanged(checkBox, attrs.key);
						}
					}
				});
			}
		} else if (view instanceof SettingCheckView) {
			// Mirrors the CheckBox branch step for step, but reports toggles through
			// SettingCheckView's setOnCheckEvent instead of the standard change listener.
			final SettingCheckView checkBox = (SettingCheckView) view;
			final String[] customBooleanValues = getCheckBoxTag(checkBox);
			if (customBooleanValues != null) {
				if (data == null) {
					checkBox.setChecked(false);
					Debug.Log("CheckBox has a custom boolean but no data source found, please set a default value");
				} else {
					if (data.toString().equals(customBooleanValues[0])) {
						checkBox.setChecked(true);
					} else if (data.toString().equals(customBooleanValues[1])) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(false);
					}
					addRequestParams(attrs.requestKey, data.toString(), tvf);
				}
			} else {
				if (data != null && ("true".equals(data.toString()) || "false".equals(data.toString()))) {
					checkBox.setChecked(Boolean.valueOf(data.toString()));
					addRequestParams(attrs.requestKey, data.toString(), tvf);
				} else if (data == null) {
					addRequestParams(attrs.requestKey, String.valueOf(checkBox.isChecked()), tvf);
				}

			}
			ControllerCore.invokeCustomMethod(attrs, view, data);
			if (tvf.getOnCheckStatusChangedListener() != null) {
				tvf.getOnCheckStatusChangedListener().onCheckedChanged(checkBox, attrs.key);
			}
			if (attrs.requestKey.trim().length() != 0) {
				checkBox.setOnCheckEvent(new SettingCheckView.OnCheckListener() {
					@Override
					public void onChecked(View checkedView, Boolean isCheckd) {
						if (customBooleanValues != null) {
							if (isCheckd) {
								addRequestParams(attrs.requestKey, customBooleanValues[0], tvf);
							} else {
								addRequestParams(attrs.requestKey, customBooleanValues[1], tvf);
							}
						} else {
							addRequestParams(attrs.requestKey, String.valueOf(isCheckd), tvf);
						}
						if (tvf.getOnCheckStatusChangedListener() != null) {
							tvf.getOnCheckStatusChangedListener().onCheckedChanged(checkBox, attrs.key);
						}
					}
				});
			}
		}
	}

	public void addRequestParams(String key, String currentValue, ViewBehavioralController tvf) {
		// The parameter is added only when both key and value pass Utils.validateString; otherwise
		// the call does nothing.
		if (Utils.validateString(key) && Utils.validateString(currentValue)) {
			tvf.addRequestParameter(key, currentValue);
		}
	}

	/**
	 * CheckBox变量自定义的有效性判断
	 */
	private String[] getCheckBoxTag(View checkBox) {
		String[] customBooleanValues = null;
		if (checkBox.getTag() != null) {
			// For example, "Y-N" gives {"Y","N"}. "Y", "a-b-c" and "Y-" (split drops the trailing
			// empty part) give lengths 1, 3 and 1, so they are discarded.
			customBooleanValues = checkBox.getTag().toString().split("-");
			if (customBooleanValues.length != 2) {
				customBooleanValues = null;
			}
		}
		return customBooleanValues;
	}

	/**
	 * CheckBox被改变选择时被回调，主要用户联动关系处理
	 *
	 */
	public interface OnCheckStatusChanged {
		/**
		 * The generic parameter lets one callback receive either a CheckBox or a SettingCheckView.
		 */
		public <T> void onCheckedChanged(T t, String key);
	}
}

package com.calvimex.android.widget.switchbutton;

/**
 * The switch is passed in so that one listener can serve several switches.
 */
public interface ISwitchCheckChangedListener {
    /**
     * This method is called when checked state of the switch has changed.
     *
     * @param isChecked The new checked state of switch.
     */
    void onCheckedChanged(TQSwitchButton view, boolean isChecked);
}

/*
 * Styles an Android button from a single XML attribute. The constructors that receive an
 * AttributeSet call init, which reads the integer btn_mode value. For values 0 through 4, init
 * records the matching Mode and sets that look's text color and background drawable. Styling
 * happens once at construction.
 */
package com.calvimex.android.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Button;

import com.calvimex.android.design.widget.R;

@SuppressLint("AppCompatCustomView")
public class TQButton extends Button {

    // 所支持的模式,必须和 TQButton.attrs 里定义的一致
    enum Mode {
        PRIMARY,
        SIMPLE,
        DANGER,
        CIRCLE,
        ASSIST
    }

    /**
     * Assigned only inside init; it stays null when the button is built in code or when btn_mode
     * is absent or outside 0..4.
     */
    private Mode mode;

    /**
     * Built from code with no attributes, so init never runs and the button keeps the platform's
     * default styling.
     */
    public TQButton(Context context) {
        super(context);
    }

    public TQButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TQButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TQButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // getInt yields -1 when btn_mode is unset, which the check below uses to skip styling; the
        // value is copied out first, so the array can be recycled before the switch.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TQButton);
        int modeIndex = a.getInt(R.styleable.TQButton_btn_mode, -1);
        a.recycle();
        if (modeIndex >= 0) {
            switch (modeIndex) {
                case 0:// primary
                    this.mode = Mode.PRIMARY;
                    setTextColor(Color.WHITE);
                    setBackgroundResource(R.drawable.td_btn_colored_material_primary);
                    break;
                case 1:// simple
                    this.mode = Mode.SIMPLE;
                    // SIMPLE and ASSIST take a color state list, so their text color can change
                    // with view state, while the other modes use plain white.
                    setTextColor(getResources().getColorStateList(R.color.td_btn_colored_borderless_text_material));
                    setBackgroundResource(R.drawable.td_btn_colored_material_simple);
                    break;
                case 2:// danger
                    this.mode = Mode.DANGER;
                    setTextColor(Color.WHITE);
                    setBackgroundResource(R.drawable.td_btn_colored_material_danger);
                    break;
                case 3:// circle
                    this.mode = Mode.CIRCLE;
                    setTextColor(Color.WHITE);
                    setBackgroundResource(R.drawable.td_btn_colored_material_circle);
                    break;
                case 4:// assist
                    this.mode = Mode.ASSIST;
                    setTextColor(getResources().getColorStateList(R.color.td_btn_colored_borderless_text_assist));
                    setBackgroundResource(R.drawable.td_btn_colored_material_assist);
                    break;
            }
        }

    }
}

/*
 * Shows text on one ellipsized line and lets a click switch between that and the full multi-line
 * text, with an expand icon on the right while the text is cut off. init sets single-line mode
 * with end ellipsis. It then posts a check so the initial icon is decided after the constructors
 * return; if getLayout() is still null then, isEllipsized returns false and the icon is removed.
 * The posted check and the click listener share isPreviousEllipsized. Once the text has been seen
 * truncated, a click on the expanded text collapses it again; text that never truncated ignores
 * clicks.
 */
package com.aldelin.lib.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aldelin.lib.widget.R;

/**
 * @description 支持展开全文的TextView.
 * 该TextView默认展示一行，当文本换行变成省略号的时候，会出现一个展开图标，
 * 点击后则会展开全部文本，再次点击则收起
 */
public class ExpandTextView extends TextView {

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 只显示一行
     */
    private void init() {

        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        setOnClickListener(mOnClickListener);

        post(new Runnable() {
            @Override
            public void run() {
                if (isEllipsized()) {
                    isPreviousEllipsized = true;
                    setExpandDrawable();
                }else{
                    removeExpandDrawable();
                }
            }
        });
    }

    /**
     * Set to true by the posted check or a click and never cleared in the shown code, so expanded
     * text can always be collapsed again by a click.
     */
    private boolean isPreviousEllipsized;

    public boolean isEllipsized(){

        Layout layout = getLayout();

        if (layout != null){

            int lineCount = layout.getLineCount();

            if (lineCount > 0){

                // Only the last line is checked; in single-line mode there is one line, so a count
                // above zero means the end was cut off.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0){
                    return true;
                }
            }
        }
        return false;
    }

    public void setExpandDrawable(){
        setCompoundDrawablesWithIntrinsicBounds(null, null, getExpandDrawable(), null);
    }

    public void removeExpandDrawable(){
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private Drawable getExpandDrawable() {
        // Loads a new drawable on every call, so each collapse attaches a fresh instance.
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_textview);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Expanding: clearing single-line mode and ellipsizing lets all lines lay out, so the
            // next click sees isEllipsized false and takes the collapse branch.
            if (isEllipsized()) {          //文本被省略时展开全文
                isPreviousEllipsized = true;
                removeExpandDrawable();
                setSingleLine(false);
                setEllipsize(null);
            }else if (isPreviousEllipsized) {
                setExpandDrawable();
                setSingleLine(true);
                setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    };

    /**
     * 判断文本是否超出显示范围
     */
    public boolean isOverFlowed() {

        // Only horizontal padding is subtracted: a width of 300 with padding 20 and 20 gives 260,
        // so text measuring 261 pixels counts as overflowed.
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        float measureWidth = getPaint().measureText(getText().toString());

        if (measureWidth > realWidth) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Holds one option of the bottom sheet: its content text, an optional description, a colour and a
 * text size. A colour or size left at 0 makes BottomItemAdapter fall back to its defaults, so
 * constructors that omit them give default-styled rows. An item with empty content is hidden by
 * the adapter.
 */
package com.aldelin.sgcp.android.bottom;

import android.support.annotation.ColorInt;

public class BottomItem {

    private String describe;//描述内容

    private String content;//选项内容

    /**
     * 0 means unset and the adapter then uses its default colour, so a fully transparent black,
     * whose value is 0, cannot be chosen.
     */
    private int contentColors;//内容颜色

    /**
     * Read in sp by TextView.setTextSize; 0 means the adapter's default of 16.
     */
    private int contentSize;//内容大小

    public BottomItem() { }


    public BottomItem(String content) {
        this.content = content;
    }

    public BottomItem(String content,String describe) {
        this.describe = describe;
        this.content = content;
    }

    public BottomItem(String content,String describe, int contentColors) {
        this.describe = describe;
        this.content = content;
        this.contentColors = contentColors;
    }

    public BottomItem(String content,int contentColors) {
        this.contentColors = contentColors;
        this.content = content;
    }

    public BottomItem(String content,String describe, int contentColors, int contentSize) {
        this.describe = describe;
        this.content = content;
        this.contentColors = contentColors;
        this.contentSize = contentSize;
    }

    public BottomItem(String content,int contentColors, int contentSize) {
        this.content = content;
        this.contentColors = contentColors;
        this.contentSize = contentSize;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentColors() {
        return contentColors;
    }

    public void setContentColors(@ColorInt int contentColors) {
        this.contentColors = contentColors;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
}

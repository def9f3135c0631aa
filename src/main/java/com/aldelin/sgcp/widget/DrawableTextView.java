/*
 * Sizes each compound drawable of a TextView to a square as tall as its text, once at construction
 * and again whenever the method is called.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableTextView extends TextView{

	//请勿移除此构造函数
	public DrawableTextView(Context context) {
		super(context);
		setCompoundWithBounds();
	}
	
	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundWithBounds();
	}
	
	/**
	 * 设置TextView的CompoundDrawable
	 */
	public void setCompoundWithBounds() {
		// The pixel text size is truncated, so 42.7 gives 42 by 42 bounds; drawables set after
		// construction keep their own bounds until this runs again.
		int drawableSize = (int)getTextSize();
		Drawable[] drawables=getCompoundDrawables();
		for(int i=0;i< 4;i++){
            if (drawables[i] != null){
            	drawables[i].setBounds(0,0,drawableSize,drawableSize); 
            } 
		}
		// setCompoundDrawables keeps the bounds set in the loop above.
		this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}

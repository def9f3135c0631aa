/*
 * A GridView that, when its height is WRAP_CONTENT, measures to the full height of all rows so it
 * can sit inside a ScrollView, which would otherwise clip it.
 */
package com.aldelin.sgcp.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WorkBenchMoudleGridView extends GridView 
{
	public WorkBenchMoudleGridView(Context context) 
	{
		super(context);
	}
	public WorkBenchMoudleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WorkBenchMoudleGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int expandSpec;
		if(getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT){
			 // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec leaves
			 // beside its mode bits. AT_MOST lets the grid take the height its rows need.
			 expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}else{
			expandSpec =heightMeasureSpec;
		}
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

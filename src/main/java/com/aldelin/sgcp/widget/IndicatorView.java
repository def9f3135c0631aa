/*
 * Draws one to four side-by-side bars of rising height from a value within a range. setScale
 * splits the range into four units, and setCurrentScal turns a value into a bar count held in
 * mCounts. onDraw uses only that count. setScale must run before setCurrentScal, because the count
 * divides by the unit it sets.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;

public class IndicatorView extends View{
	private final int INDICATORWIDTH=12;
	private final int INDICATORINTERVAL=4;
	private final int MINWIDTH=60;
	
	private int mWidth;
	private int mHeight;
	private int mMinWdith;
	private int mMinHeight;
	
	private int mIndicatorWidth;
	private int mIndicatorInterval;
	
	private int mMaxScale;
	private int mMinScale;
	private int mCurrentScale=0;
	private ArrayList<Integer> mCounts=new ArrayList<Integer>();
	private Paint mLowIndicatorPaint;
	private Paint mHeightIndicatorPaint;
	private Context mContext;
	
	private Chart mChart=new Chart();
	
	/** 每个跳转单位 */
	private int mUnitScale;
	
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		TypedArray a=mContext.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

		mLowIndicatorPaint=new Paint();
		mHeightIndicatorPaint=new Paint();
		mLowIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue));
		mHeightIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue_hide));
		// Only this constructor reads the range and value; the others leave the unit at 0, so
		// nothing is drawn until setScale and setCurrentScal are called.
		mMaxScale = a.getInt(1, 0);
		mMinScale = a.getInt(2, 0);
		mCurrentScale = a.getInt(0, 0);
		a.recycle();
		
		setScale(mMinScale, mMaxScale);
		setCurrentScal(mCurrentScale);
	}
	public IndicatorView(Context context) {
		super(context);
		mContext=context;
		
		mLowIndicatorPaint=new Paint();
		mHeightIndicatorPaint=new Paint();
		mLowIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue));
		mHeightIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue_hide));
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		
		mLowIndicatorPaint=new Paint();
		mHeightIndicatorPaint=new Paint();
		mLowIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue));
		mHeightIndicatorPaint.setColor(mContext.getResources().getColor(R.color.sgcp_indicator_blue_hide));
	}
	
	/**
	 * 设置指示剂范围
	 * @param min
	 * @param max
	 */
	public void setScale(int min,int max){
		mMaxScale=max;
		mMinScale=min;
		// Integer division: min 0 and max 100 give a unit of 25, and a range under 4 gives 0.
		mUnitScale=(mMaxScale-mMinScale)/4;
	}
	/**
	 * 根据当前值计算显示的格数（1到4格）
	 * @param currentVal
	 */
	public synchronized void setCurrentScal(int currentVal){
		mCurrentScale=currentVal;
		mCounts.clear();
		// With a zero unit the list is emptied but no redraw is posted.
		if(mUnitScale==0){
			return;
		}
		// The value is not offset by min: with a unit of 25, 60 gives 2 bars, 10 gives 1 and 120
		// is capped at 4.
		int count=((mCurrentScale/mUnitScale)==0)?1:mCurrentScale/mUnitScale;
		if(count>4){
			count=4;
		}
		for(int i=0;i<count;i++){
			mCounts.add((i+1)*mUnitScale);
		}
		postInvalidate();
	}
	public void clearCounts(){
		mCounts.clear();
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A first screen value of 1080 gives a minimum width of 135, a minimum height of 90, a bar
		// width of 27 (one fifth) and a gap of 9.
		mMinWdith=Utils.getScreenInfo()[0]/8;
		mMinHeight=(mMinWdith*2)/3;
		mIndicatorWidth=(mMinWdith*INDICATORWIDTH)/MINWIDTH;
		mIndicatorInterval=(mMinWdith*INDICATORINTERVAL)/MINWIDTH;

		mWidth=(MeasureSpec.getMode(widthMeasureSpec)==MeasureSpec.AT_MOST||MeasureSpec.getSize(widthMeasureSpec)<=mMinWdith)?
				mMinWdith:MeasureSpec.getSize(widthMeasureSpec);
		mHeight=(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.AT_MOST||MeasureSpec.getSize(heightMeasureSpec)<=mMinHeight)?
				mMinHeight:MeasureSpec.getSize(heightMeasureSpec);
		// Two bar widths are added after the spec is applied, so the measured width can exceed
		// what the parent offered.
		mWidth+=mIndicatorWidth*2;
		mChart.setMaxHeight(mHeight);
		setMeasuredDimension(mWidth,mHeight);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for(int i=0;i<mCounts.size();i++){
			mChart.setCurrentHegiht(mHeight*(i+1)/4);
			mChart.setWidth(mIndicatorWidth);
			// Bars start one bar width in and step by width plus gap: with 27 and 9, bar 2 starts
			// at 99.
			mChart.setXStart(mIndicatorWidth+i*mIndicatorWidth+i*mIndicatorInterval);
			// Bars 0 and 1 use the first paint and bars 2 and 3 the second.
			if(i>1){
				mChart.drawSelf(canvas, mHeightIndicatorPaint);
			}else{
				mChart.drawSelf(canvas, mLowIndicatorPaint);
			}
			
		}
		
		
	}
}

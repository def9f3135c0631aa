package com.aldelin.sgcp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's dialog window: a Dialog without the system title bar whose window size is set in
 * pixels with {@link #setWidth(int)} and {@link #setHeight(int)}. It starts 85% of the screen
 * width wide and as high as its content.
 */
public class BaseDialogWindow extends Dialog {

	private int mWidth;
	private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

	public BaseDialogWindow(Context context) {
		super(context);
		init(context);
	}

	public BaseDialogWindow(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = (int) (dm.widthPixels * 0.85f + 0.5f);
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
		applySize();
	}

	public void setHeight(int height) {
		mHeight = height;
		applySize();
	}

	private void applySize() {
		getWindow().setLayout(mWidth, mHeight);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Building the decor resets a floating window to wrap_content, so the size is set again
		// once the decor exists.
		getWindow().getDecorView();
		applySize();
	}
}

/*
 * Builds and drives a custom action bar. The Builder installs an inflated layout into an
 * activity's support action bar as soon as it is created, then collects flags, callbacks and a
 * title. build() hands these to the TitleBar constructor, which shows, hides and sets icons on
 * three image buttons and sets the title text. The TitleBar then acts as the click listener for
 * every shown button and routes each click to the callback of whichever action is enabled for that
 * button. The add/submit/process flags share one button and the cancel/search flags share another,
 * so the Builder keeps each group mutually exclusive.
 */
package com.aldelin.sgcp.android.helper;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldelin.sgcp.R;

public class TitleBar implements View.OnClickListener{
	
	/**
	 * The flags are copied from the Builder and read again on every click to pick which callback
	 * to fire.
	 */
	private boolean enableOnBack;
	private boolean enableAdd;
	private boolean enableSubmit;
	private boolean enableCancle;
	private boolean enableSearch;
	private boolean enableProcess;
	
	/**
	 * Kept as a field because setTitle updates the text after construction.
	 */
	private TextView mTitleMenuItem;
	
	private String title;
	
	private OnSubmitCallable onSubmitCallable;
	private OnAddCallable onAddCallable;
	private OnBackCallable onBackCallable;
	private OnCancleCallable onCancleCallable;
	private OnSearchCallable onSearchCallable;
	private OnProcessCallable onProcessCallable;
	
	/**
	 * When the activity had no support action bar, the Builder has no view and the constructor
	 * returns here, so no listener is attached and every field keeps its default.
	 */
	public TitleBar(Builder builder){
		 View layoutView = builder.actionBarView;
		 if(layoutView == null) return ;
		
		onAddCallable = builder.onAddCallable;
		onSubmitCallable = builder.onSubmitCallable;
		onBackCallable = builder.onBackCallable;
		onCancleCallable = builder.onCancleCallable;
		onSearchCallable = builder.onSearchCallable;
		onProcessCallable = builder.onProcessCallable;
		
		ImageButton mLeftMenuItem = (ImageButton) layoutView.findViewById(R.id.moodlog_icon);
		mTitleMenuItem = (TextView) layoutView.findViewById(R.id.moodlog_title);
		ImageButton mAddMenuItem = (ImageButton) layoutView.findViewById(R.id.moodlog_addId);
		ImageButton mSearchMenuItem = (ImageButton) layoutView.findViewById(R.id.moodlog_searchId);
		enableOnBack = builder.enableOnBack;
		if(enableOnBack) {
			mLeftMenuItem.setImageResource(R.drawable.icon_back);
			mLeftMenuItem.setVisibility(View.VISIBLE);
			mLeftMenuItem.setOnClickListener(this);
		}else {
			mLeftMenuItem.setVisibility(View.GONE);
		}
		
		enableAdd = builder.enableAdd;
		enableSubmit = builder.enableSubmit;
		enableProcess = builder.enableProcess;
		// One button serves add, submit and process and is hidden only when all three are off. The
		// Builder allows at most one of them, so the if/else chain picks the icon for that single
		// one.
		if(!enableAdd && !enableSubmit && ! enableProcess ) {
			mAddMenuItem.setVisibility(View.GONE);
		}else {
			mAddMenuItem.setVisibility(View.VISIBLE);
			mAddMenuItem.setOnClickListener(this);
			if (enableAdd)
				mAddMenuItem.setImageResource(R.drawable.add);
			else if (enableSubmit)
				mAddMenuItem.setImageResource(R.drawable.sumbit);
			else if(enableProcess)
				mAddMenuItem.setImageResource(R.drawable.issue_process);
		}
		
		enableCancle = builder.enableCancle;
		enableSearch = builder.enableSearch;
		// The second button serves cancel or search, and the Builder leaves at most one of them
		// on. If neither is on, the button is hidden.
		if(!enableCancle && !enableSearch) {
			mSearchMenuItem.setVisibility(View.GONE);
		}else {
			mSearchMenuItem.setVisibility(View.VISIBLE);
			mSearchMenuItem.setOnClickListener(this);
			if (builder.enableCancle)
				mSearchMenuItem.setImageResource(R.drawable.cancel);
			else
				mSearchMenuItem.setImageResource(R.drawable.searchnoword);
		}
		
		title = builder.title;
		showTitle();
	}
	
	/**
	 * The view is made visible only for a non-empty title, but the text is written either way. So
	 * setTitle("") clears the text and leaves the visibility as it was.
	 */
	private void showTitle() {
		if (!TextUtils.isEmpty(title)) {
			mTitleMenuItem.setVisibility(View.VISIBLE);
			mTitleMenuItem.setText(title);
		}
		mTitleMenuItem.setText(title);
	}
	
	public void setTitle(String title){
		this.title = title;
		showTitle();
	}
	
	@Override
	public void onClick(View view) {
		// One listener serves all three buttons, so the clicked view's id selects the action.
		switch (view.getId()) {
		case R.id.moodlog_addId:
			notifyAddOrSubmitOrProcess();
			break;
		case R.id.moodlog_icon:
			// A back click with no callback registered does nothing.
			if(onBackCallable != null) onBackCallable.onBack();
			break;
		case R.id.moodlog_searchId:
			notifySearchOrCancle();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Submit is checked before add and before process, but the Builder never leaves more than one
	 * of these flags true. If the enabled action has no callback, the click is dropped.
	 */
	private void  notifyAddOrSubmitOrProcess() {
		if(enableSubmit && onSubmitCallable != null){
			onSubmitCallable.onSubmit();
		}else if(enableAdd && onAddCallable != null){
			onAddCallable.onAdd();
		}else if(enableProcess && onProcessCallable != null){
			onProcessCallable.onProcess();
		}
	}
	
	/**
	 * Same rule as the add button: the enabled action's callback runs if present, otherwise
	 * nothing happens.
	 */
	private void notifySearchOrCancle() {
		if(enableCancle && onCancleCallable != null){
			onCancleCallable.onCancle();
		}else if(enableSearch && onSearchCallable != null){
			onSearchCallable.onSearch();
			
		}
	}

	/**
	 * Creating a Builder already changes the activity's action bar, even if build() is never
	 * called.
	 */
	public static final class Builder {
		
		/**
		 * Stays null when the activity has no support action bar, which makes the built TitleBar
		 * inert.
		 */
		private  View actionBarView = null;
		
		private boolean enableSubmit = false;
		private boolean enableOnBack = false;
		private boolean enableCancle = false;
		private boolean enableAdd = false;
		private boolean enableSearch = false;
		private boolean enableProcess = false;
		
		private String title = "";
		
		private OnSubmitCallable onSubmitCallable;
		private OnAddCallable onAddCallable;
		private OnBackCallable onBackCallable;
		private OnCancleCallable onCancleCallable;
		private OnSearchCallable onSearchCallable;
		private OnProcessCallable onProcessCallable;
		
		/**
		 * Blanks the default title and hides the home icon. It then inflates the custom layout
		 * with no parent and installs it with MATCH_PARENT in both directions, so it fills the
		 * bar.
		 */
		public Builder(AppCompatActivity appCompatActivity){
			ActionBar actionBar = appCompatActivity.getSupportActionBar();
			if(actionBar != null){
				actionBar.setTitle("");
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				View actBarCustView = LayoutInflater.from(appCompatActivity).inflate(R.layout.activity_moodlog_actionbar, null);
				ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				actionBar.setCustomView(actBarCustView, layoutParams);
				actionBarView = actBarCustView;
			}
		}
		
		/**
		 * The last of enableSubmit, enableAdd and enableProcess to be called wins. For example,
		 * enableAdd().enableSubmit() leaves only submit on.
		 */
		public Builder enableSubmit(){
			enableSubmit = true;
			enableAdd = false;
			enableProcess = false;
			return this;
		}
		
		public Builder enableAdd(){
			enableAdd = true;
			enableSubmit = false;
			enableProcess = false;
			return this;
		}
		
		public Builder enableProcess(){
			enableAdd = false;
			enableSubmit =false;
			enableProcess = true;
			return this;
		}
		
		public Builder enableOnBack(){
			enableOnBack = true;
			return this;
		}
		
		/**
		 * enableCancle and enableSearch are exclusive the same way: the later call turns the other
		 * off.
		 */
		public Builder enableCancle(){
			enableCancle = true;
			enableSearch = false;
			return this;
		}
		
		public Builder enableSearch(){
			enableSearch = true;
			enableCancle = false;
			return this;
		}
		
		/**
		 * Callbacks are stored regardless of the flags. A callback for an action that is not
		 * enabled is kept but never called.
		 */
		public Builder addOnSubmitCallable(OnSubmitCallable onSubmitCallable){
			this.onSubmitCallable = onSubmitCallable;
			return this;
		}
		
		public Builder addOnAddCallable(OnAddCallable onAddCallable){
			this.onAddCallable = onAddCallable;
			return this;
		}
		
		public Builder addOnBackCallable(OnBackCallable onBackCallable){
			this.onBackCallable = onBackCallable;
			return this;
		}
		
		public Builder addOnCancleCallable(OnCancleCallable onCancleCallable){
			this.onCancleCallable = onCancleCallable;
			return this;
		}
		
		public Builder addOnSearchCallable(OnSearchCallable onSearchCallable){
			this.onSearchCallable = onSearchCallable;
			return this;
		}
		public Builder addOnProcessCallable(OnProcessCallable onProcessCallable){
			this.onProcessCallable = onProcessCallable;
			return this;
		}
		
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		
		public TitleBar build() {
			return new TitleBar(this);
		}
	}
	
	/**
	 * Each single-method callback is invoked from onClick when its action is enabled.
	 */
	public interface OnSubmitCallable {
		public void onSubmit();
	}
	
	public interface OnAddCallable {
		public void onAdd();
	}
	
	public interface OnBackCallable {
		public void onBack();
	}
	
	public interface OnCancleCallable {
		public void onCancle();
	}
	
	public interface OnSearchCallable {
		public void onSearch();
	}
	public interface OnProcessCallable{
		public void onProcess();
	}
}

/*
 * Stand-in for FlycoDialog's com.flyco.dialog.widget.ActionSheetDialog (library not served by any
 * registry). Written from this app's calls in DialogUtils.showActionSheetDialog: the
 * (Context, String[], View) constructor, the title/item/cancel styling setters and
 * setOnOperItemClickL.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * A sheet at the bottom of the screen: an optional title, the items as a list, and a separate
 * cancel button. A click on an item calls the OnOperItemClickL (without one, the sheet just
 * closes); cancel closes the sheet. While the sheet is up, the view given to the constructor (if
 * any) is shrunk a little behind it, and restored when the sheet goes away.
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {
    /**
     * Plain labels only; the library's sheet can also take menu items with icons, which this stub
     * cannot show.
     */
    private String[] mItems;
    private View mAnimateView;
    private OnOperItemClickL mOnOperItemClickL;

    private TextView mTvTitle;
    private View mVLineTitle;
    private ListView mLv;
    private TextView mTvCancel;

    private boolean mIsTitleShow = true;
    private String mTitle = "提示";
    private float mTitleTextSize = 14.5f;
    private int mTitleTextColor = Color.parseColor("#8F8F8F");
    private int mTitleBgColor = Color.parseColor("#ddffffff");
    private int mItemTextColor = Color.parseColor("#44A2FF");
    private float mItemTextSize = 17.5f;
    private int mCancelTextColor = Color.parseColor("#44A2FF");
    private float mCancelTextSize = 17.5f;
    private int mLvBgColor = Color.parseColor("#ddffffff");
    private int mDividerColor = Color.parseColor("#D7D7D9");
    private float mCornerRadius = 5;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items == null ? new String[0] : items;
        mAnimateView = animateView;
        widthScale(0.95f);
        showAnim(new BounceBottomEnter());
        dismissAnim(new SlideBottomExit());
    }

    @Override
    public View onCreateView() {
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.TRANSPARENT);

        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        root.addView(mTvTitle, new LinearLayout.LayoutParams(match, wrap));

        mVLineTitle = new View(mContext);
        root.addView(mVLineTitle, new LinearLayout.LayoutParams(match, 1));

        mLv = new ListView(mContext);
        mLv.setCacheColorHint(Color.TRANSPARENT);
        mLv.setFadingEdgeLength(0);
        mLv.setVerticalScrollBarEnabled(false);
        mLv.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        root.addView(mLv, new LinearLayout.LayoutParams(match, 0, 1));

        mTvCancel = new TextView(mContext);
        mTvCancel.setGravity(Gravity.CENTER);
        mTvCancel.setText("取消");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(match, dp2px(48));
        cancelParams.topMargin = dp2px(7);
        cancelParams.bottomMargin = dp2px(7);
        root.addView(mTvCancel, cancelParams);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(mCornerRadius);
        mLlTop.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setBackgroundDrawable(CornerUtils.cornerDrawable(mTitleBgColor,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        mVLineTitle.setBackgroundColor(mDividerColor);

        float listTop = mIsTitleShow ? 0 : radius;
        mLv.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor,
                new float[]{listTop, listTop, listTop, listTop, radius, radius, radius, radius}));
        mLv.setDivider(new android.graphics.drawable.ColorDrawable(mDividerColor));
        mLv.setDividerHeight(1);
        mLv.setAdapter(new ItemAdapter());
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                } else {
                    dismiss();
                }
            }
        });

        mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCancelTextSize);
        mTvCancel.setTextColor(mCancelTextColor);
        mTvCancel.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor, radius));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (mAnimateView != null) {
            mAnimateView.animate().scaleX(0.95f).scaleY(0.95f).setDuration(300).start();
        }
    }

    @Override
    public void superDismiss() {
        if (mAnimateView != null) {
            mAnimateView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        super.superDismiss();
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public ActionSheetDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public ActionSheetDialog titleBgColor(int titleBgColor) {
        mTitleBgColor = titleBgColor;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    /**
     * Item text size in sp.
     */
    public ActionSheetDialog itemTextSize(float itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    /**
     * The colour of the cancel button's text.
     */
    public ActionSheetDialog cancelText(int cancelTextColor) {
        mCancelTextColor = cancelTextColor;
        return this;
    }

    public ActionSheetDialog cancelTextSize(float cancelTextSize) {
        mCancelTextSize = cancelTextSize;
        return this;
    }

    /**
     * The background colour of the item list and the cancel button.
     */
    public ActionSheetDialog lvBgColor(int lvBgColor) {
        mLvBgColor = lvBgColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items get no pressed-state background here, since the list selector is transparent,
            // unlike the library's sheet, which shows a pressed colour on the touched item.
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));
            item.setGravity(Gravity.CENTER);
            item.setMaxLines(1);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setText(mItems[position]);
            item.setTextColor(mItemTextColor);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
            return item;
        }
    }
}

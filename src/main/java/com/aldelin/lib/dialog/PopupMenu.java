/*
 * Shows a list of text items, each with an optional icon, in a PopupWindow dropped below an anchor
 * view, and reports the position of the tapped item. The setters only store values in fields.
 * showAsDropDown reads them all when it builds a fresh ListView and configures the window, so
 * settings must be made before showing. While the menu is shown, the activity window's alpha can
 * be lowered, and the dismiss listener set in the constructor raises it back to 1 however the
 * popup closes.
 */
package com.aldelin.lib.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式菜单：在锚点View下方弹出一个菜单列表，每项可带图标；点击菜单项后关闭并回调其位置。
 * 可选择在显示期间调暗所在页面。
 */
public class PopupMenu {

    /**
     * Window alpha applied to the whole activity while the menu shows, so the page behind looks
     * dimmed; 1 restores it.
     */
    private static final float DIM_ALPHA = 0.7f;

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    /**
     * Width and height in px or a ViewGroup.LayoutParams constant; they reach the window only in
     * showAsDropDown.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mShowIcon = true;
    private boolean mDimBackground = true;
    private boolean mNeedAnimationStyle = true;
    private int mAnimationStyle;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public PopupMenu(Activity activity) {
        this.mActivity = activity;
        this.mPopupWindow = new PopupWindow(activity);
        // Because the popup is focusable and outside-touchable, a tap outside it dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Runs for every dismissal (outside tap, item click or dismiss()), so the dimming is
        // undone in one place; it reads mDimBackground at the moment the popup closes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDimBackground) {
                    setBackgroundAlpha(1f);
                }
            }
        });
    }

    public PopupMenu setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public PopupMenu setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public PopupMenu showIcon(boolean showIcon) {
        this.mShowIcon = showIcon;
        return this;
    }

    public PopupMenu dimBackground(boolean dim) {
        this.mDimBackground = dim;
        return this;
    }

    /**
     * The style is applied only when this is true and setAnimationStyle gave a non-zero resource;
     * otherwise the window keeps its default animation.
     */
    public PopupMenu needAnimationStyle(boolean need) {
        this.mNeedAnimationStyle = need;
        return this;
    }

    public PopupMenu setAnimationStyle(int animationStyle) {
        this.mAnimationStyle = animationStyle;
        return this;
    }

    /**
     * Appends, so repeated calls add to the items already present; positions reported to the
     * listener follow this order.
     */
    public PopupMenu addMenuList(List<MenuItem> items) {
        mMenuItems.addAll(items);
        return this;
    }

    public PopupMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
        return this;
    }

    /**
     * Builds the list and shows it below the anchor, moved by the given offsets.
     */
    public PopupMenu showAsDropDown(View anchor, int xOffset, int yOffset) {
        // A new ListView and adapter are made on each call, so each show reflects the current
        // items and flags.
        ListView listView = new ListView(mActivity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(4));
        listView.setBackground(background);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first restores the window alpha before the listener runs.
                mPopupWindow.dismiss();
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(position);
                }
            }
        });
        mPopupWindow.setContentView(listView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        if (mNeedAnimationStyle && mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // Dimming is applied before the window is shown; the dismiss listener reverses it.
        if (mDimBackground) {
            setBackgroundAlpha(DIM_ALPHA);
        }
        mPopupWindow.showAsDropDown(anchor, xOffset, yOffset);
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to px for the current density and truncates, e.g. at density 2.75, 12dp gives
     * 33.0 and so 33 px, and 4dp gives 11.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call builds a new row with 12dp padding, an
            // optional 20dp icon with a 10dp gap, then dark grey 15sp text.
            MenuItem item = mMenuItems.get(position);
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp2px(12);
            row.setPadding(padding, padding, padding, padding);
            // An icon id of 0 means no icon, and showIcon(false) hides the icons of all rows.
            if (mShowIcon && item.getIcon() != 0) {
                ImageView icon = new ImageView(mActivity);
                icon.setImageResource(item.getIcon());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(20), dp2px(20));
                lp.rightMargin = dp2px(10);
                row.addView(icon, lp);
            }
            TextView text = new TextView(mActivity);
            text.setText(item.getText());
            text.setTextColor(0xff333333);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(text);
            return row;
        }
    }

    /**
     * 菜单项：图标资源id（0 为无图标）和文字
     */
    public static class MenuItem {
        private int icon;
        private String text;

        public MenuItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public int getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * position is the index of the tapped item in the order the items were added by addMenuList.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}

package com.calvimex.android.widget.actionbar;

import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;

/**
 * Contract for a title bar with a back item, a centre title and rows of items on the left and
 * right. Item ids are what click callbacks report and what showItemView and hideItemView look up.
 */
public interface IActionBar {
    /**
     * 顶部导航条点击事件监听
     * @param iOnActionBarItemClickListener 点击监听事件
     */
    void setOnActionBarItemClickListener(
            IOnActionBarItemClickListener iOnActionBarItemClickListener);

    /**
     * 设置顶部导航栏背景颜色
     * @param color 颜色
     */
    void setActionBarBackground(@ColorInt int color);

    /**
     * 设定左边物理返回键的paddingLeft
     * @param paddingLeft paddingLeft
     */
    void setLeftBarPaddingLeft(int paddingLeft);

    /**
     * 设定左边物理返回键的paddingLeft、Right、top、bottom
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    void setLeftBarPadding(int left, int top, int right, int bottom);

    /**
     *  显示左边物理返回键
     * @param show true：显示；false：隐藏
     */
    void showLeftBarIcon(boolean show);

    /**
     * 设置中间标题文字
     * @param title ActionBar中间标题文字
     */
    void setCenterTitle(String title);

    /**
     * 设置中间标题文字大小
     * @param size title文字大小
     */
    void setCenterTitleSize(int size);

    /**
     * 设置中间标题文字颜色
     * @param color title文字颜色
     */
    void setCenterTitleColor(@ColorInt int color);

    /**
     * 在左边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     */
    void addTextItemLeft(int id, String iconfontText);

    /**
     * 在左边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     */
    void addTextItemLeft(int id, String iconfontText, int textSize);

    /**
     * 在左边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     * @param color text color
     */
    void addTextItemLeft(int id, String iconfontText, int textSize, @ColorInt int color);

    /**
     * 在左边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     * @param color text color
     * @param paddingLeft Item paddingLeft
     * @param paddingRight Item paddingRight
     */
    void addTextItemLeft(int id, String iconfontText, int textSize, @ColorInt int color,
                         @DimenRes int paddingLeft, @DimenRes int paddingRight);

    /**
     * 在右边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     */
    void addTextItemRight(int id, String iconfontText);

    /**
     * 在右边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     */
    void addTextItemRight(int id, String iconfontText, int textSize);

    /**
     * 在右边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     * @param color text color
     */
    void addTextItemRight(int id, String iconfontText, int textSize, @ColorInt int color);

    /**
     * 在右边添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize text size
     * @param color text color
     * @param paddingLeft Item paddingLeft
     * @param paddingRight Item paddingRight
     */
    void addTextItemRight(int id, String iconfontText, int textSize, @ColorInt int color,
                          @DimenRes int paddingLeft, @DimenRes int paddingRight);

    /**
     * 向左边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     */
    void addIconItemLeft(int id, int iconResId);

    /**
     * 向左边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     * @param paddingLeft Item paddingLeft
     * @param paddingRight Item paddingRight
     */
    void addIconItemLeft(int id, int iconResId, @DimenRes int paddingLeft,
                         @DimenRes int paddingRight);

    /**
     * 向左边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     * @param paddingLeft Item paddingLeft
     * @param paddingTop Item paddingTop
     * @param paddingRight Item paddingRight
     * @param paddingBottom Item paddingBottom
     */
    void addIconItemLeft(int id, int iconResId, @DimenRes int paddingLeft, @DimenRes int paddingTop,
                         @DimenRes int paddingRight, @DimenRes int paddingBottom);

    /**
     * 在右边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     */
    void addIconItemRight(int id, int iconResId);

    /**
     * 在右边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     * @param paddingLeft Item paddingLeft
     * @param paddingRight Item paddingRight
     */
    void addIconItemRight(int id, int iconResId, @DimenRes int paddingLeft,
                          @DimenRes int paddingRight);

    /**
     * 在右边添加图片Item
     * @param id id
     * @param iconResId 图片Res id
     * @param paddingLeft Item paddingLeft
     * @param paddingTop Item paddingTop
     * @param paddingRight Item paddingRight
     * @param paddingBottom Item paddingBottom
     */
    void addIconItemRight(int id, int iconResId, @DimenRes int paddingLeft,
                          @DimenRes int paddingTop, @DimenRes int paddingRight,
                          @DimenRes int paddingBottom);

    /**
     *  显示Item
     * @param id 需要显示的itemId
     */
    void showItemView(int id);

    /**
     * 隐藏Item
     * @param id 需要隐藏Item的Id
     */
    void hideItemView(int id);
}

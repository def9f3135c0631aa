package com.calvimex.android.widget.search;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public interface ISearchView {

    //    输入框类型——普通
    int TEXT = 0;
    //    输入框类型——数字
    int NUMBER = 1;
    //    输入框类型——身份证
    int IDCARD = 2;
    //    输入框类型——电话
    int PHONE = 3;
    //    输入框类型——邮箱
    int EMAIL = 4;


    /**
     * 设置是否显示左侧ImageView
     *
     * @param isShowSearchIcon boolean
     */
    void setShowSearchIcon(boolean isShowSearchIcon);

    /**
     * 设置左侧imageView图标
     *
     * @param searchIcon int
     */
    void setSearchIcon(@DrawableRes int searchIcon);

    /**
     * 设置searchView背景
     *
     * @param searchViewBgRes int
     */
    void setSearchBackgroundResource(int searchViewBgRes);

    /**
     * 设置searchView height
     *
     * @param searchViewHeight int
     */
    void setSearchViewHeight(int searchViewHeight);

    /**
     * 设置searchView字体size
     *
     * @param textSize int
     */
    void setSearchTextSize(int textSize);

    /**
     * 设置searchView字体color
     *
     * @param textColor int
     */
    void setSearchTextColor(@ColorInt int textColor);

    /**
     * 设置searchView输入类型
     *
     * @param searchType int
     */
    void setSearchInputType(int searchType);

    /**
     * 设置searchView最大可输入字符数
     *
     * @param maxLength int
     */
    void setMaxSearchLength(int maxLength);

    /**
     * 设置是否显示清空imageView
     *
     * @param isShowClearIcon boolean
     */
    void setShowClearIcon(boolean isShowClearIcon);

    /**
     * 设置删除icon
     *
     * @param clearIcon int
     */
    void setClearIcon(@DrawableRes int clearIcon);

    /**
     * 设置editView是否可见
     *
     * @param isEnabled boolean
     */
    void isSearchEditEnabled(boolean isEnabled);

    /**
     * 设置searchcontent
     *
     * @param searchContent String
     */
    void setSearchContent(String searchContent);

    /**
     * 设置清空searchcontent
     */
    void setSearchContentClear();

    /**
     * 设置提示hint
     *
     * @param searchHint String
     */
    void setSearchHint(String searchHint);

    /**
     * 设置提示hint text color
     *
     * @param searchHintCorlor int
     */
    void setSearchHintColor(@ColorInt int searchHintCorlor);

    /**
     * 设置提示search text
     *
     * @param searchText String
     */
    void setSearchText(String searchText);

    /**
     * 设置是否显示search text
     *
     * @param isShowSearchText boolean
     */
    void setShowSearchText(boolean isShowSearchText);

    /**
     * 设置左部分textView是否显示
     *
     * @param isShowSearchLeftText boolean
     */
    void setShowSearchLeftTextView(boolean isShowSearchLeftText);

    /**
     * 是否显示左部分imageview
     *
     * @param isShowSearchLeftIcon boolean
     */
    void setShowSearchLeftIcon(boolean isShowSearchLeftIcon);

    /**
     * 设置左部分icon
     *
     * @param redId CompoundDrawables -font
     */
    void setSearchLeftIcon(@DrawableRes int redId);

    /**
     * 设置左部分text
     *
     * @param searchLeftText String
     */
    void setSearchLeftText(String searchLeftText);

    /**
     * 设置左部分searchLeftText size
     *
     * @param leftTextSize size
     */
    void setSearchLeftTextSize(int leftTextSize);

    /**
     * 设置左部分searchLeftText color
     *
     * @param leftTextColor int
     */
    void setSearchLeftTextColor(@ColorInt int leftTextColor);

    /**
     * 文本最大显示宽度（ems）
     *
     * @param leftTextMaxEms int
     */
    void setSearchLeftMaxEms(int leftTextMaxEms);

    /**
     * 设置searchcontent字体大小
     *
     * @param contentTextSize size
     */
    void setSearchContentSize(int contentTextSize);

    /**
     * 设置searchcontent字体颜色
     *
     * @param contentTextColour color
     */
    void setSearchContentColor(@ColorInt int contentTextColour);

    /**
     * 设置searchcontent光标颜色
     *
     * @param cursorColor color
     */
    void setSearchCursorColor(@ColorInt int cursorColor);

    /**
     * 右边事件监听
     *
     * @param clearListener IClearListener
     */
    void setOnClearClickListener(IClearListener clearListener);

    /**
     * 搜索事件监听
     *
     * @param searchListener ISearchListener
     */
    void setOnSearchClickListener(ISearchListener searchListener);

    /**
     * searchView接触事件
     *
     * @param searchViewListener ISearchViewListener
     */
    void setOnSearchViewClickListener(ISearchViewListener searchViewListener);

    /**
     * 实时监听search content content变化，也就是edittext change
     *
     * @param textChangeListener ITextChangeListener
     */
    void addEditChangeListener(ITextChangeListener textChangeListener);

    /**
     * search模式下，searchContent为空点击
     *
     * @param searchContentNullListener ISearchContentNullListener
     */
    void setSearchContentNullListener(ISearchContentNullListener searchContentNullListener);

    /**
     * searchview左侧textView监听
     *
     * @param searchLeftListener ISearchLeftListener
     */
    void setSearchLeftClickListener(ISearchLeftListener searchLeftListener);
}

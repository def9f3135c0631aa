/*
 * Static helpers that build, style and immediately show the library's dialogs: single- and
 * multi-choice lists, date and area pickers, a popup menu, confirm boxes, an action sheet, a
 * download progress dialog and platform ProgressDialogs. Each helper creates the dialog,
 * configures it through chained setters, calls show() and returns the instance so the caller can
 * update or dismiss it later. Most helpers read the public static animation fields at call time,
 * so changing the durations or SHOW_ANIMATION affects every dialog built afterwards. The helpers
 * that take a list return null instead of showing anything when given no items.
 */
package com.aldelin.lib.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.aldelin.lib.util.ResourceUtils;

import java.util.Date;
import java.util.List;

/**
 * Holds no state beyond the public static style fields; they are mutable and shared process-wide,
 * so a change made for one screen carries over to all later dialogs.
 */
public class DialogUtils {

    //显示动画总时间
    public static int ENTER_ANIMATION_TIME_MILLS = 300;
    /**
     * The exit duration is shorter than the entry one (200 ms vs 300 ms). Each duration is passed
     * together with an animator and only matters when SHOW_ANIMATION is true, because otherwise a
     * null animator is passed or nothing is set.
     */
    public static int EXIT_ANIMATION_TIME_MILLS = 200;

    //是否显示动画
    public static boolean SHOW_ANIMATION = true;

    //选项标题背景色
    public static int COLOR_OPTION_TITLE_BG = Color.parseColor("#fffafafa");
    //选项标题文本颜色
    public static int COLOR_OPTION_TITLE_TEXT = Color.parseColor("#8a000000");

    /**
     * 显示单选对话框
     */
    public static SingleOptionDialog showSingleOptionDialog(Context context,
                                                            List<String> optionList, String title,
                                                            SingleOptionDialog.SingleOptionDialogListener listener) {

        // A null or empty list yields null without building a dialog, so callers must null-check
        // the result.
        if (optionList == null || optionList.size() == 0) {
            return null;
        }

        SingleOptionDialog dialog = new SingleOptionDialog(context, optionList);

        // A null title falls back to the default prompt, but an empty string is shown as given.
        // The dialog takes 80% of the screen width and 75% of its height, and
        // layoutAnimation(null) clears the list's layout animation.
        dialog.setOnSingleOptionListener(listener)
                .title(title == null ? "请选择" : title).titleTextSizeSP(18)
                .titleBgColor(COLOR_OPTION_TITLE_BG)
                .titleTextColor(COLOR_OPTION_TITLE_TEXT)
                .titleGravity(Gravity.LEFT).itemGravity(Gravity.LEFT).cornerRadius(5)
                .widthScale(0.8f).heightScale(0.75f)
                .layoutAnimation(null)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();

        // Returned already showing so the caller can dismiss it programmatically.
        return dialog;
    }

    /**
     * 显示多选对话框
     */
    public static MultiOptionDialog showMultiOptionDialog(Context context,
                                                          List<String> optionList,
                                                          List<Integer> selectedIndexList,
                                                          String title,
                                                          MultiOptionDialog.MultiOptionDialogListener listener) {

        if (optionList == null || optionList.size() == 0) {
            return null;
        }

        MultiOptionDialog dialog = new MultiOptionDialog(context, optionList);
        // selectedIndexList pre-checks those positions before show(). Checkboxes sit on the right
        // while titles and items are left-aligned.
        dialog.setOnMultiOptionListener(listener)
                .setSelectedPosition(selectedIndexList)
                .title(title == null ? "请选择" : title).titleTextSizeSp(18)
                .titleBgColor(COLOR_OPTION_TITLE_BG)
                .titleTextColor(COLOR_OPTION_TITLE_TEXT)
                .titleGravity(Gravity.LEFT).itemGravity(Gravity.LEFT)
                .checkBoxGravity(Gravity.RIGHT)
                .cornerRadius(5)
                .widthScale(0.8f).heightScale(0.75f)
                .layoutAnimation(null)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();

        return dialog;
    }

    /**
     * 显示日期选择对话框
     *
     * @param context
     * @param pickType 日期选择类型
     * @param date     初始日期
     * @param listener 日期改变回调
     * @return
     */
    public static DatePickerDialog showDatePickerDialog(Context context, int pickType, Date date,
                                                        DatePickerDialog.DatePickerListener listener) {

        // Unlike the list helpers there is no guard here; listener, pickType and date go straight
        // to the dialog.
        DatePickerDialog dialog = new DatePickerDialog(context);
        dialog.setOnDatePickerListener(listener);
        dialog.setPickType(pickType);
        dialog.cornerRadius(5).widthScale(0.9f).heightScale(0.65f)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        // initData runs only after show(), so the initial date is applied to a dialog that is
        // already displayed.
        dialog.initData(date);

        return dialog;
    }

    /**
     * 显示地区选择对话框
     *
     * @param context
     * @param provinceCodes    省地区码列表
     * @param citiesCodes     市地区码列表
     * @param listener        地区改变回调
     * @return
     */
    public static AreaPickerDialog showAreaPickerDialog(Context context, String[] provinceCodes,
                                                        int[] citiesCodes,
                                                        AreaPickerDialog.AreaPickerListener listener) {

        AreaPickerDialog dialog = new AreaPickerDialog(context);
        dialog.setOnAreaPickerListener(listener);
        dialog.cornerRadius(5).widthScale(0.9f).heightScale(0.65f)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        // Province codes win over city codes when both are given; with neither, the no-argument
        // initData() is used. As with the date picker, data is loaded after show().
        if (provinceCodes != null) {
            dialog.initData(provinceCodes);
        } else if (citiesCodes != null) {
            dialog.initData(citiesCodes);
        } else {
            dialog.initData();
        }

        return dialog;
    }

    /**
     * 显示弹出式菜单
     *
     * @param activity
     * @param anchorView 该菜单的定位参照View
     * @param xOffset    x轴偏移
     * @param yOffset    y轴偏移
     * @param menuWidth  菜单宽度
     * @param menuItems  菜单项
     * @return
     */
    public static PopupMenu showPopMenuDialog(Activity activity, View anchorView,
                                              int xOffset, int yOffset, int menuWidth,
                                              List<PopupMenu.MenuItem> menuItems,
                                              PopupMenu.OnMenuItemClickListener listener) {
        // Convenience overload that always shows item icons.
        return showPopMenuDialog(activity, anchorView, xOffset, yOffset, menuWidth, menuItems, listener, true);
    }

    public static PopupMenu showPopMenuDialog(Activity activity, View anchorView,
                                              int xOffset, int yOffset, int menuWidth,
                                              List<PopupMenu.MenuItem> menuItems,
                                              PopupMenu.OnMenuItemClickListener listener, boolean showIcon) {

        // A missing anchor, activity or item list returns null without showing a menu.
        if (menuItems == null || menuItems.size() == 0 || anchorView == null || activity == null) {
            return null;
        }

        PopupMenu dialog = new PopupMenu(activity);
        int itemHeight = ResourceUtils.getDimensionPixelSize(activity, R.dimen.height_45_dp);
        // The height is the item count times one item height, plus a third of an item as padding,
        // using integer division. For example, with a 135 px item and 4 items, 4 * 135 + 135 / 3 =
        // 540 + 45 = 585 px.
        dialog.setHeight(menuItems.size() * itemHeight + itemHeight / 3) // 根据菜单项数量设置PopupMenu高度
                .setWidth(menuWidth)
                .showIcon(showIcon) // 是否显示菜单图标
                .dimBackground(true) // 背景昏暗
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.PopMenuAnimation)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(listener).
                showAsDropDown(anchorView, xOffset, yOffset);

        return dialog;
    }

    /**
     * 显示确认框，确定和取消按钮使用默认文本，默认左边为取消，右边为确定
     *
     * @param context
     * @param content       对话框显示内容
     * @param title         对话框标题，若为null，则显示默认标题
     * @param confirmButton 确认按钮点击监听
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title,
                                                  View.OnClickListener confirmButton) {

        // Passes null for the cancel listener, so tapping cancel only dismisses the dialog.
        return showConfirmDialog(context, content, title, "取消", "确定", null, confirmButton);
    }


    /**
     * 显示确认框，左边为取消，右边为确定
     *
     * @param context
     * @param content       对话框显示内容
     * @param title         对话框标题，若为null，则显示默认标题
     * @param leftText      左侧取消按钮显示文本
     * @param rightText     右侧确认按钮显示文本
     * @param confirmButton 确认按钮点击监听
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title,
                                                  String leftText, String rightText,
                                                  View.OnClickListener confirmButton) {

        // Same as the default overload but with caller-supplied button labels and no cancel
        // listener.
        return showConfirmDialog(context, content, title, leftText, rightText, null, confirmButton);
    }

    /**
     * 显示确认框，确定和取消按钮使用默认文本，默认左边为取消，右边为确定
     *
     * @param context
     * @param content        对话框显示内容
     * @param title          对话框标题，若为null，则显示默认标题
     * @param cancelButton   取消按钮点击监听
     * @param confirmButton  确认按钮点击监听
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title,
                                                  View.OnClickListener cancelButton, View.OnClickListener confirmButton) {

        // Uses the default labels with both listeners and delegates to the full overload.
        return showConfirmDialog(context, content, title, "取消", "确定", cancelButton, confirmButton);
    }

    /**
     * 显示确认框
     *
     * @param context
     * @param content        对话框显示内容
     * @param title          对话框标题，若为null，则显示默认标题
     * @param leftText       左侧取消按钮显示文本
     * @param rightText      右侧确认按钮显示文本
     * @param cancelButton   取消按钮点击监听
     * @param confirmButton  确认按钮点击监听
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title,
                                                  String leftText, String rightText,
                                                  View.OnClickListener cancelButton,
                                                  View.OnClickListener confirmButton) {

        ConfirmDialog dialog = new ConfirmDialog(context);
        // Animations are set only when enabled; when disabled, nothing is set here. Entry bounces
        // in from the top, whereas the list dialogs bounce in from the bottom.
        if (SHOW_ANIMATION) {
            dialog.showAnim(new BounceTopEnter(), ENTER_ANIMATION_TIME_MILLS);
            dialog.dismissAnim(new SlideBottomExit(), EXIT_ANIMATION_TIME_MILLS);
        }

        // Custom labels are applied only when both are non-empty; if either is empty, both buttons
        // keep the dialog's existing texts.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            dialog.btnText(leftText, rightText);
        }

        // A null title becomes the localized warn string resource. Style 1, the 15.5 button text
        // size and 85% width are fixed for every confirm box.
        dialog.title(title == null ? ResourceUtils.getString(context, R.string.warn) : title).
                cornerRadius(5).
                content(content).
                contentGravity(Gravity.CENTER).
                style(1).
                btnTextSize(15.5f, 15.5f).
                widthScale(0.85f).
                show();

        //设置监听器
        dialog.setOnBtnClickL(new OnBtnClickL() {

            // Left button: dismisses with the configured exit animation, then calls the cancel
            // listener with a null View, so listeners must not rely on their View argument.
            @Override
            public void onBtnClick() {
                //取消
                dialog.dismiss();
                if (cancelButton != null) {
                    cancelButton.onClick(null);
                }

            }
        }, new OnBtnClickL() {

            // Right button: the dismiss animation is cleared first so the dialog closes at once,
            // then the confirm listener runs, also with a null View.
            @Override
            public void onBtnClick() {

                //确定
                dialog.dismissAnim(null);
                dialog.dismiss();
                if (confirmButton != null) {
                    confirmButton.onClick(null);
                }
            }
        });

        return dialog;
    }

    /**
     * 显示ActionSheet式的对话框, 类似ios中从下滑出列表框，有取消按钮
     *
     * @param context
     * @param optionList       列表项
     * @param title            标题，若为null，则不显示标题
     * @param anchorView       对话框关联的View
     * @param listener         列表项点击监听
     * @return
     */
    public static ActionSheetDialog showActionSheetDialog(final Context context, List<String> optionList,
                                                          String title, View anchorView,
                                                          ActionSheetDialogListener listener) {

        if (optionList == null || optionList.size() == 0) {
            return null;
        }

        // The list is copied into an array because ActionSheetDialog takes String[]; the same
        // array later maps the clicked position back to its text.
        final String[] stringItems = new String[optionList.size()];
        for (int i = 0; i < optionList.size(); i++) {
            stringItems[i] = optionList.get(i);
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, anchorView);
        // Item and cancel text use the primary color and the list background is white, all
        // resolved from the app's resources.
        int primaryColor = ResourceUtils.getColor(context, R.color.colorPrimary);
        int grayColor = ResourceUtils.getColor(context, R.color.gray);
        int whiteColor = ResourceUtils.getColor(context, R.color.white);
        // Without a title, the title bar is hidden; with one, it gets gray text on a white
        // background matching the list.
        if (title == null) {
            dialog.isTitleShow(false)
                    .itemTextColor(primaryColor)
                    .itemTextSize(18)
                    .cancelText(primaryColor)
                    .cancelTextSize(18)
                    .lvBgColor(whiteColor)
                    .show();
        } else {
            dialog.title(title)
                    .titleTextSize_SP(16)
                    .titleTextColor(grayColor)
                    .itemTextColor(primaryColor)
                    .itemTextSize(18)
                    .cancelText(primaryColor)
                    .cancelTextSize(18)
                    .titleBgColor(whiteColor)
                    .lvBgColor(whiteColor)
                    .show();
        }

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The sheet is dismissed before the listener runs. The position indexes the copied
                // array, so later changes to optionList do not affect the reported value.
                dialog.dismiss();
                if (listener != null) {
                    listener.onActionSheetItemClick(position, stringItems[position]);
                }
            }
        });

        return dialog;
    }

    /**
     * 显示下载进度对话框
     *
     * @param context
     * @param title
     * @param isShowDetail     是否显示下载详情（下载大小、下载速度等）
     * @param isShowBottomBtn  是否显示底部按钮
     * @param btnText          底部按钮文本
     * @param onBtnClickListener 底部按钮点击回调
     * @param cancelable       是否可取消，为false时强制下载
     * @return
     */
    public static DownloadProgressDialog showDownloadProgressDialog(Context context,
                                                                    String title,
                                                                    boolean isShowDetail,
                                                                    boolean isShowBottomBtn,
                                                                    String btnText,
                                                                    DownloadProgressDialog.OnBtnClickListener onBtnClickListener,
                                                                    boolean cancelable) {
        // Animations go through DownloadProgressDialog's own overloads, which accept a null
        // animator when SHOW_ANIMATION is false.
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        dialog.showAnim(SHOW_ANIMATION ? new BounceTopEnter() : null, ENTER_ANIMATION_TIME_MILLS);
        dialog.dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS);
        // setIsShowDetail must come before show(), because the dialog reads it while inflating its
        // view. The cancelable flag is inverted into the force flag: false blocks back and
        // outside-touch cancel and keeps the dialog open after its button is pressed.
        dialog.title(title)
                .btnText(btnText)
                .widthScale(0.85f)
                .setIsShowDetail(isShowDetail)
                .setIsShowBottomBtn(isShowBottomBtn)
                .onBtnClickListener(onBtnClickListener)
                .setIsForce(!cancelable)
                .show();
        // The caller drives progress through updateProgress and must dismiss the dialog unless the
        // bottom button does so.
        return dialog;
    }

    /**
     * 显示水平进度条对话框，该对话框不会自动消失
     *
     * @param context      上下文
     * @param message      对话框的消息
     * @param maxProgress  最大进度值
     * @param cancelable   控制用户是否可以取消对话框
     * @return
     */
    public static ProgressDialog showHorizontialProgressDialog(Context context, String message,
                                                               int maxProgress, boolean cancelable) {
        // The dialog never closes by itself; the caller advances it with setProgress up to
        // maxProgress and dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.setMax(maxProgress);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * 显示旋转提示圈的对话框，该对话框不会自动消失
     *
     * @param context      上下文
     * @param message      对话框的消息
     * @param cancelable   控制用户是否可以取消对话框
     */
    public static ProgressDialog showSpinningProgressDialog(Context context, String message,
                                                            boolean cancelable) {
        // Spinner style shows indeterminate activity only; the returned instance must be dismissed
        // by the caller.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);

        progressDialog.show();

        return progressDialog;
    }

    /**
     *
     * actionSheet的选项点击回调接口
     */
    public interface ActionSheetDialogListener {
        /**
         * 列表项点击
         *
         * @param which
         *            点中项的Index
         * @param value
         *            点中项的值
         */
        void onActionSheetItemClick(int which, String value);
    }
}

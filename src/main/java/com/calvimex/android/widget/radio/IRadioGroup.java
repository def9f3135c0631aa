/*
 * Declares the contract for a group of selectable text options. Integer constants, grouped by
 * IntDef annotations, limit the style, layout orientation, icon side and text gravity arguments.
 * Methods load the option strings, select an option by index or by text, read back or clear the
 * selection, adjust appearance, and register IRadioCheckChangedListener callbacks.
 */
package com.calvimex.android.widget.radio;

import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IRadioGroup {
    /**
     * radio样式
     */
    int STYLE_DEFAULT           = 0;
    /**
     * radio左边带有方形的样式
     */
    int STYLE_RECTANGLE_CHECKBOX = 1;
    /**
     * radio左边带有圆圈的样式
     */
    int STYLE_CIRCLE_CHECKBOX    = 2;

    @IntDef({STYLE_DEFAULT, STYLE_RECTANGLE_CHECKBOX, STYLE_CIRCLE_CHECKBOX})
    @interface RadioIconStyle {}

    /* 排列方式 */
    /**
     * 横向排列
     */
    int HORIZONTAL = 0;
    /**
     * 竖向排列
     */
    int VERTICAL   = 1;

    /**
     * @see TQRadioGroup#setRadioGroupOrientation
     */
    @IntDef({HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface RadioOrientation {}

    /* radio图标在左边还是在右边 */
    /**
     * radio图标在左边
     */
    int LEFT  = 0;
    /**
     * radio图标在右边
     */
    int RIGHT = 1;

    /**
     * @see TQRadioGroup#setRadioIconOrientation
     */
    @IntDef({LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface OrientationType {}

    /* radio的文字方向 */
    /**
     * radio的文字居左
     */
    int GRAVITY_LEFT   = 0;
    /**
     * radio的文字居中
     */
    int GRAVITY_CENTER = 1;
    /**
     * radio的文字居右
     */
    int GRAVITY_RIGHT  = 2;

    /**
     * @see TQRadioGroup#setRadioTextGravity(int)
     */
    @IntDef({GRAVITY_LEFT, GRAVITY_CENTER, GRAVITY_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface RadioTextGravity {}

    /**
     * The option strings to show; the annotation marks null as not allowed.
     */
    void setDataList(@NonNull List<String> datas);

    List<String> getDataList();

    void setEnabled(boolean enabled);
    /* position 配置 */

    void setCheckedPosition(int position);

    /**
     * Selects by option text rather than by index, matching getCheckedName the way the int
     * overload matches getCheckedPosition.
     */
    void setCheckedPosition(String name);

    int getCheckedPosition();

    String getCheckedName();

    void clearCheckedPosition();
    /* 选中Position位置的text文字颜色颜色配置 */

    void setRadioTextColor(@ColorInt int color);

    /**
     * HORIZONTAL, LEFT, GRAVITY_LEFT and STYLE_DEFAULT all equal 0, so passing a constant from the
     * wrong group still compiles; only lint checks on the IntDef annotations catch it.
     */
    void setRadioGroupOrientation(@RadioOrientation int orientation);


    void setRadioIconOrientation(@OrientationType int orientation);

    void setRadioTextGravity(@RadioTextGravity int gravity);

    void setRadioTextSize(float sp);

    void setEditable(boolean enable);

    void setRadioIconCheckedColor(@ColorInt int iconCheckedColor);

    /**
     * Listeners can be removed one at a time or all together; each callback gets the group, the
     * position and the selected text.
     */
    void addOnCheckChangedListener(IRadioCheckChangedListener listener);

    void removeOnCheckChangedListener(IRadioCheckChangedListener listener);

    void removeAllOnCheckChangedListener();
}

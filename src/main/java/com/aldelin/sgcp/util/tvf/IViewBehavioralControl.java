package com.aldelin.sgcp.util.tvf;

import android.view.View;

import com.aldelin.sgcp.util.tvf.core.ControllerCore;

/**
 * view 行为控制接口
 */
public interface IViewBehavioralControl {
    /**
     * 对 view 进行控制
     *
     * @param behavior 当前包装的 view 的节点属性
     * @param view     可见元素 View
     * @param data     用于填充数据
     * @param top      最顶层的控制器是其管理者
     */
    void dispatchBehavior(ControllerCore.ViewAttribute behavior, View view, Object data, ViewBehavioralController top);
}

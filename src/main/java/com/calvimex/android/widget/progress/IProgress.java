/*
 * Groups the integer constant sets that the progress views use for style, arc shape, run direction
 * and load result. Each set is an IntDef annotation with source retention, so lint checks int
 * arguments at compile time while the values stay plain ints at runtime.
 */
package com.calvimex.android.widget.progress;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IProgress {

    /**
     * Progress style
     */

    @IntDef({ProgressType.LOAD, ProgressType.ARC, ProgressType.LINE,
            ProgressType.RING, ProgressType.WATER})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressType {
        // ProgressType numbers from 0, while ArcProgressType and ProgressStatus start at 1, so a
        // value from one set does not line up with another.
        int LOAD = 0;
        int ARC = 1;
        int LINE = 2;
        int RING = 3;
        int WATER = 4;
    }

    /**
     * Arc Progress style
     */

    @IntDef({ArcProgressType.DOT, ArcProgressType.RING, ArcProgressType.SECTOR})
    @Retention(RetentionPolicy.SOURCE)
    @interface ArcProgressType {
        //点构成
        int DOT = 1;
        //圆环
        int RING = 2;
        //扇形
        int SECTOR = 3;
    }

    /**
     * Progress run state
     */
    @IntDef({ProgressStatus.COUNT, ProgressStatus.COUNT_BACK})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressStatus {
        //进度条进度由0加到最大值
        int COUNT = 1;
        //进度条进度由最大值减到0
        int COUNT_BACK = 2;
    }

    @IntDef({ProgressLoadStatus.SUCCESS, ProgressLoadStatus.FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressLoadStatus {
        int SUCCESS = 0;
        int FAIL = 1;
    }

}

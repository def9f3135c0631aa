/*
 * Keeps one static LocalMedia list that setPreviewImages fills and getPreviewImages hands out
 * directly. The same instance is cleared and refilled on each set, so a list obtained earlier
 * changes with it. clear drops it back to null.
 */
package com.aldelin.lib.imgselector.view;

import com.aldelin.lib.imgselector.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单缓存
 */

public class TempDataCache {
    private static List<LocalMedia> PreviewImages;

    public static void setPreviewImages(List<LocalMedia> dataList){
        if (PreviewImages != null) {
            PreviewImages.clear();
        }else {
            PreviewImages = new ArrayList<>();
        }
        if(dataList != null && dataList.size() > 0){
            PreviewImages.addAll(dataList);
        }
    }

    public static List<LocalMedia> getPreviewImages() {
        return PreviewImages;
    }

    public static void clear(){
        if (PreviewImages != null) {
            PreviewImages.clear();
            PreviewImages = null;
        }
    }
}

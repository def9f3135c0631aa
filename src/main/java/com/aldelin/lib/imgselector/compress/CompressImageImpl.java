/*
 * Factory whose of method returns a CompressWithLuBan on every call, passing it the context,
 * config, images and listener unchanged.
 */
package com.aldelin.lib.imgselector.compress;

import android.content.Context;

import com.aldelin.lib.imgselector.model.TImage;

import java.util.ArrayList;

/**
 * 按压缩配置创建压缩器
 */
public class CompressImageImpl {

    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images,
                                   CompressImage.CompressListener listener) {
        return new CompressWithLuBan(context, config, images, listener);
    }
}

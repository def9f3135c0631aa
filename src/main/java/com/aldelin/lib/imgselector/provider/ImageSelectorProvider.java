package com.aldelin.lib.imgselector.provider;

import android.support.v4.content.FileProvider;

/**
 * 自定义一个ImageSelectorProvider继承自FileProvider
 */
public class ImageSelectorProvider extends FileProvider {
}

/*
 * Compression settings read through getters. Instances come only from Builder.create, and only
 * maxSize and saveDir can be changed afterwards.
 */
package com.aldelin.lib.imgselector.model;

import java.io.Serializable;

/**
 * Luban 压缩参数（大小单位 KB，宽高单位 px，0 表示不限）
 */
public class LubanOptions implements Serializable {

    /**
     * 小于等于该大小（KB）的图片不再压缩，只复制到输出目录
     */
    private int ignoreSize = 100;
    /**
     * 压缩后文件的目标大小（KB）
     */
    private int maxSize = 200;
    private int maxWidth;
    private int maxHeight;
    /**
     * 输出目录，为空时使用应用缓存目录
     */
    private String saveDir;

    private LubanOptions() {
    }

    public int getIngoreSize() {
        return ignoreSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        /**
         * Returns the same object on every call, holding the defaults: ignore 100 KB, max 200 KB,
         * width and height 0, and no save dir.
         */
        public LubanOptions create() {
            return options;
        }
    }
}

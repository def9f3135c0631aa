/*
 * Holds the path of one local image, set only by the constructor.
 */
package com.aldelin.lib.imgselector.model;

import java.io.Serializable;

/**
 * 本地图片（相册中的一项）
 */
public class LocalMedia implements Serializable {

    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

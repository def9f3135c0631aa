/*
 * Describes one picked image. of() sets the original path and the source, while the compressed
 * path and the compressed flag stay null and false until their setters run.
 */
package com.aldelin.lib.imgselector.model;

import java.io.Serializable;

/**
 * 一张所选图片：原图路径、来源（相机或相册），以及压缩后的路径
 */
public class TImage implements Serializable {

    /**
     * CAMERA marks images taken with the camera; OTHER marks any other source.
     */
    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private String compressPath;
    private FromType fromType;
    private boolean compressed;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}

/*
 * Holds the LubanOptions for the compressor. The constructor is private, so ofLuban is the only
 * way to create one, and getLubanOptions returns the object passed to it.
 */
package com.aldelin.lib.imgselector.compress;

import com.aldelin.lib.imgselector.model.LubanOptions;

import java.io.Serializable;

/**
 * 压缩配置，目前只有 Luban 压缩一种
 */
public class CompressConfig implements Serializable {

    private LubanOptions lubanOptions;

    private CompressConfig(LubanOptions options) {
        this.lubanOptions = options;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }

    public LubanOptions getLubanOptions() {
        return lubanOptions;
    }
}

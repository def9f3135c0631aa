/*
 * Describes one image entry: path, name, folder, dimensions and id. Its thumbnail is held behind a
 * SoftReference, so the garbage collector may reclaim it and getThumbnail then returns null. Two
 * entries are equal when their paths match.
 */
package com.aldelin.sgcp.util.picture_browse;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Image implements Cloneable{
    public String path = null;
    public String name = null;
    public String dirPath = null;
	public boolean hasChilidImage = false;
	public int width = 0;
    public int height = 0;
    public int id = -1;

    private SoftReference<Bitmap> thumbnail = null;// 缩略图对象

    public void setThumbnail(Bitmap bt) {
        // A new bitmap is stored only if no usable thumbnail is held. A cleared or recycled one
        // counts as absent, but a live one is never replaced.
        if (getThumbnail() == null)
            thumbnail = new SoftReference<Bitmap>(bt);
    }

    /**
     * Shallow copy. The clone shares the same SoftReference and therefore the same thumbnail
     * bitmap.
     */
    public Object clone() {
    	Image o = null;
		try {
			o = (Image)super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.getLocalizedMessage());
		}
		return o;
	}

    public Bitmap getThumbnail() {

        if (thumbnail == null)
            return null;
        // A recycled bitmap is reported as null so callers never draw it.
        if (thumbnail.get() != null
                && (thumbnail.get()).isRecycled())
            return null;
        return thumbnail.get();
    }

    public void recycleThumbnail() {
        if (getThumbnail() != null)
            getThumbnail().recycle();
    }

    public String toString() {
        return path + "---" + name + "---" + width + "---" + height;
    }

    public boolean equals(Object o) {
        if(o == this){
            return true;
        }else{
            // Paths are compared by content, so equality does not depend on String identity.
            return o == null ? this == null :
                (o instanceof Image && (path == null ? ((Image) o).path == null
                        : path.equals(((Image) o).path)));
        }
    }
}

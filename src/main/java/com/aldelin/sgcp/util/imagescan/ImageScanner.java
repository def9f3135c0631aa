/*
 * Queries the device media store for JPEG and PNG images ordered by modification date and groups
 * their file paths by the name of each image's parent folder. It then turns each group into an
 * ImageBean holding the folder name and one cover path. getImages fills and returns the instance
 * map mGroupMap, and subGroupOfImage takes such a map and appends one bean per folder to the
 * instance list. Neither collection is ever cleared, so repeated calls keep adding to what earlier
 * calls stored.
 */
package com.aldelin.sgcp.util.imagescan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldelin.sgcp.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private Context mContext;
    //获取图片目录并保存到HashMap中
    public HashMap<String, List<String>> mGroupMap = new HashMap<>();
    /**
     * Gains one bean per map entry on every subGroupOfImage call and is returned by reference.
     */
    public List<ImageBean> list = new ArrayList<>();
    public ImageScanner(Context context) {

        this.mContext = context;
    }

    //获取媒体库中的所有jpeg/png图片，并按所在目录分组
    public Map<String, List<String>> getImages() {
        Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mResolver = mContext.getContentResolver();
        // The two placeholders let either MIME type match. With no ASC or DESC on DATE_MODIFIED,
        // rows come oldest first, so each folder's list is in that order.
        Cursor mCursor = mResolver.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if(null == path || "".equals(path)){
                continue;
            }
            // Groups by bare folder name only. /a/Camera/x.jpg and /b/Camera/y.jpg both land under
            // "Camera".
            String pathName = new File(path).getParentFile().getName();
            if (!mGroupMap.containsKey(pathName)) {
                List<String> list = new ArrayList<>();
                list.add(path);
                mGroupMap.put(pathName, list);
            } else {
                (mGroupMap.get(pathName)).add(path);
            }
        }
        mCursor.close();
        return mGroupMap;
    }

    public List<ImageBean> subGroupOfImage(Map<String, List<String>> mGroupMap){
        // An empty map yields null rather than an empty list.
        if(mGroupMap.size() == 0){
            return null;
        }

        Iterator<Map.Entry<String, List<String>>> iterator = mGroupMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ImageBean imageBean = new ImageBean();
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            imageBean.setFolderName(key);
            // Takes the first path as the folder's cover. For a map from getImages, that is the
            // folder's least recently modified image.
            imageBean.setTopImagePath(value.get(0));
            list.add(imageBean);
        }
        return list;
    }
}

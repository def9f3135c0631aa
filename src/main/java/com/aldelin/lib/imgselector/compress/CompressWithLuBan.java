/*
 * Adapts a list of TImage items to the Luban compressor. compress() checks the list and collects
 * each original path into mFilePaths, then compressLuBan() hands those paths and the LubanOptions
 * limits to Luban. Luban reports back either by original path or by output File plus a
 * File-to-original-path map. Each handler finds the matching TImage by comparing
 * getOriginalPath(), marks it compressed with its new path, and forwards it to the
 * CompressListener. The TImage objects in mTImages are updated in place, so the caller's own list
 * reflects the results.
 */
package com.aldelin.lib.imgselector.compress;

import android.content.Context;

import com.aldelin.lib.imgselector.compress.luban.Luban;
import com.aldelin.lib.imgselector.compress.luban.OnCompressListener;
import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompressWithLuBan implements CompressImage {

    private CompressListener mListener;
    private Context mContext;
    private LubanOptions mOptions;
    /**
     * The caller's list itself; the handlers mutate these same TImage objects.
     */
    private ArrayList<TImage> mTImages;
    /**
     * Filled by compress() in mTImages order before compressLuBan() reads it.
     */
    private ArrayList<String> mFilePaths;

    //参数配置
    public CompressWithLuBan(Context context, CompressConfig config, ArrayList<TImage> images,
                             CompressListener listener) {
        mFilePaths = new ArrayList<>();
        // Only the Luban options are taken from config, so config must not be null.
        mOptions = config.getLubanOptions();
        this.mTImages = images;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public void compress() {
        // A null or empty list is reported as a single failure with a null image, and no finish
        // callback follows.
        if (mTImages == null || mTImages.isEmpty()) {
            mListener.onCompressFailed(null, " mTImages is null");
        } else {
            for (TImage image : mTImages) {
                // One null entry aborts the whole batch before Luban is started, and the listener
                // gets a null image.
                if (image == null) {
                    mListener.onCompressFailed(null, " There are pictures of compress  is null.");
                    return;
                }
                mFilePaths.add(image.getOriginalPath());
            }
            compressLuBan();
        }
    }

    private void compressLuBan() {
        Luban.with(mContext)
                .load(mFilePaths)
                .ignoreSize(mOptions.getIngoreSize())
                .setTargetDir(mOptions.getSaveDir())
                .setMaxSize(mOptions.getMaxSize())
                .setMaxHeight(mOptions.getMaxHeight())
                .setMaxWidth(mOptions.getMaxWidth())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart(String originalPath) {
                        handleStart(originalPath);
                    }

                    @Override
                    public void onSuccess(File file, Map<File, String> relationMap) {
                        handleCompressSuccess(file, relationMap);
                    }

                    @Override
                    public void onError(Luban.ErrorInfo errorInfo) {
                        handleCompressError(errorInfo);
                    }

                    @Override
                    public void onFinish(List<File> list, Map<File, String> relationMap) {
                        handleCompressFinish(list, relationMap);
                    }
                }).build().launch();
    }

    /**
     * 压缩开始
     *
     * @param originalPath 原图路径
     */
    private void handleStart(String originalPath) {
        if (originalPath == null)
            return;
        int size = mTImages.size();
        for (int index = 0; index < size; index++) {
            TImage image = mTImages.get(index);
            // Every image with an equal original path triggers a start event, so two entries
            // sharing a path produce two events.
            if (image.getOriginalPath().equals(originalPath)) {
                mListener.onCompressStart(originalPath);
            }
        }
    }

    /**
     * 压缩单个文件成功
     *
     * @param file        压缩后文件
     * @param relationMap 原图和压缩图的关系集合
     */
    private void handleCompressSuccess(File file, Map<File, String> relationMap) {
        // A null file has no entry to look up, so it is ignored without notifying the listener.
        if (file == null) {
            return;
        }
        int size = mTImages.size();
        for (int index = 0; index < size; index++) {
            TImage image = mTImages.get(index);
            // relationMap turns the output file back into its source path; a file missing from the
            // map gives null, and String.equals(null) is false, so no image matches.
            if (image.getOriginalPath().equals(relationMap.get(file))) {
                image.setCompressed(true);
                image.setCompressPath(file.getPath());
                mListener.onCompressSuccess(image);
            }
        }
    }

    /**
     * 压缩失败
     */
    private void handleCompressError(Luban.ErrorInfo errorInfo) {
        // Stays null when no image has the failed path; the listener is still told, with the
        // message alone.
        TImage image = null;
        int size = mTImages.size();
        for (int index = 0; index < size; index++) {
            TImage candidate = mTImages.get(index);
            if (candidate.getOriginalPath().equals(errorInfo.getOriginalPath())) {
                image = candidate;
                break;
            }
        }
        // For a failed path p the message reads p, then " is compress failed : ", then the error
        // text.
        mListener.onCompressFailed(image, errorInfo.getOriginalPath() + " is compress failed : " + errorInfo.getError());
    }

    /**
     * 压缩完成
     *
     * @param files       压缩图的文件
     * @param relationMap 原图和压缩图的关系集合
     */
    private void handleCompressFinish(List<File> files, Map<File, String> relationMap) {
        // With an empty result list no finish callback is sent at all.
        if (files.size() > 0) {
            ArrayList<TImage> images = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i) != null) {
                    // Files absent from relationMap are skipped and do not appear in the finished
                    // list.
                    String originPath = relationMap.get(files.get(i));
                    if (originPath != null) {
                        int size = mTImages.size();
                        for (int index = 0; index < size; index++) {
                            TImage image = mTImages.get(index);
                            // Result order follows files, not mTImages, and an image is added once
                            // per file that maps to its path.
                            if (image.getOriginalPath().equals(originPath)) {
                                image.setCompressed(true);
                                image.setCompressPath(files.get(i).getPath());
                                images.add(image);
                            }
                        }
                    }
                }
            }
            mListener.onCompressFinish(images);
        }
    }
}

package com.garsadex.ssl.service.utils.jni;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garsadex.ssl.service.https.CertType;

import java.io.File;

/**
 * Wraps the native certificate calls with a Java-side existence and password check, and turns
 * content or file Uris into file system paths.
 */
public class CertUtils {


    /**
     * 校验了证书密码是否正确
     *
     * @throws IllegalArgumentException 证书不存在时
     */
    public static boolean verityCertPasword(String certname, String certpwd) throws IllegalArgumentException {
        //校验证书是否存在
        if (!new File(certname).exists()) {
            // Existence is checked here, so a missing file is reported as IllegalArgumentException
            // rather than reaching the native call.
            throw new IllegalArgumentException("certpath not find, certpath = " + certname);


        }
        // The native result is returned as is; false means the password did not match.
        return CertUtils.nativeVerifyCertPassword(certname, certpwd);
    }


    /**
     * 获取证书类型
     *
     * @throws IllegalArgumentException 证书不存在或密码错误时
     */
    public static CertType getCertType(String certname, String certpwd) throws IllegalArgumentException {

        //校验证书
        if (!new File(certname).exists()) {
            throw new IllegalArgumentException("certpath not find, certpath = " + certname);


        }

        //校验密码
        if (!CertUtils.nativeVerifyCertPassword(certname, certpwd)) {
            // The password is verified first, so nativeGetCertType is only ever called with a
            // password that has passed the native check.
            throw new IllegalArgumentException("verity cert password failed.");
        }

        // The native int is mapped to CertType through CertType.valueOf.
        return CertType.valueOf(CertUtils.nativeGetCertType(certname, certpwd));
    }

    /**
     * 获取证书用户名
     *
     * @throws IllegalArgumentException 证书不存在或密码错误时
     */
    public static String getCertUsername(String certname, String certpwd) throws IllegalArgumentException {


        if (!new File(certname).exists()) {
            throw new IllegalArgumentException("certpath not find, certpath = " + certname);
        }

        // Same order as getCertType: file exists, then password verified, then the username is
        // read.
        if (!CertUtils.nativeVerifyCertPassword(certname, certpwd)) {
            throw new IllegalArgumentException("verity cert password failed.");
        }

        return CertUtils.nativeGetCertUsername(certname, certpwd);
    }

    /**
     * 判断大于19走下面的函数
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String fromUriGetRealPath(Context context, Uri uri) {
        // Stays null when no branch matches, e.g. a non-primary storage volume or an unknown
        // scheme. A null uri returns "" instead, so callers must handle both.
        String filePath = null;
        if (uri == null) {
            return "";
        }
        // 4.4及之后的 是以 content:// 开头的，比如
        // content://com.android.providers.media.documents/document/image%3A235700
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids look like "type:rest", e.g. "primary:Download/a.p12" gives split[0]
                // = "primary" and split[1] = "Download/a.p12".
                final String[] split = docId.split(":");
                final String type = split[0]; // 文档类型
                if ("primary".equalsIgnoreCase(type)) {// 内部存储
                    // E.g. "<external storage dir>/Download/a.p12".
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {// downloads
                final String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    filePath = id.substring(4);
                } else if (TextUtils.isDigitsOnly(id)) {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getDataColumn(context, contentUri, null, null);
                }
            } else if (isMediaDocument(uri)) {// media 媒体
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null; // 要处理的uri
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 图片
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;// 视频
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;// 音频
                }
                final String selection = "_id=?";
                // split[1] is the row _id, e.g. "image:235700" selects _id = "235700".
                final String[] selectionArgs = new String[]{split[1]};
                if (contentUri != null) {
                    filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        } else {
            // 针对其他的标准的应用的，先做一个判断是不是content开头的，响应android 中规范的要求
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // google photos
                if (isGooglePhotosUri(uri)) {
                    // For this authority, the last path segment is used as the path with no query.
                    filePath = uri.getLastPathSegment();
                } else {
                    // This branch also handles Uris that are not document Uris on KitKat and
                    // later.
                    filePath = getDataColumn(context, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {// file开始的uri直接返回
                // A file Uri already carries the path.
                filePath = uri.getPath();
            }
        }

        return filePath;
    }

    /**
     * 获取 uri 的真实文件路径。这里主要考虑了 MediaStore 的情况。
     *
     * @param context       context
     * @param uri           MediaStore 的 uri 或者file 的 uri
     * @param selection     A filter declaring which rows to return,
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs.
     * @return filePath
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns null when the query gives no cursor or no rows.
        String path = null;
        // 参与查询提取地址的关键字
        String key = MediaStore.Images.Media.DATA;

        // Only the _data column is requested.
        String[] projection = {key};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (null == cursor) {
                return null;
            }
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider has no _data column.
                int column_index = cursor.getColumnIndexOrThrow(key);
                path = cursor.getString(column_index);
            }
        } finally {
            // The cursor is closed on every exit, including when an exception is thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }


    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // Exact authority match; a null authority gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }


    /**
     * 校验证书密码是否正确
     *
     * @param certname 证书路径
     * @param certpwd  证书密码
     * @return 是否正确
     */
    private static boolean nativeVerifyCertPassword(String certname, String certpwd) { return CertNatives.verifyCertPassword(certname, certpwd); }

    /**
     * 获取证书类型
     *
     * @param certname 证书路径
     * @param certpwd  证书密码
     * @return 证书类型值
     */
    private static int nativeGetCertType(String certname, String certpwd) { return CertNatives.getCertType(certname, certpwd); }


    /**
     * 获取证书用户名
     *
     * @param certname 证书路径
     * @param certpwd  证书密码
     * @return 证书用户名
     */
    private static String nativeGetCertUsername(String certname, String certpwd) { return CertNatives.getCertUsername(certname, certpwd); }

}

/*
 * Holds app-wide constants in one place: module keys, the local database name, version, table
 * names and list separator, storage directories, attachment limits, and string keys for image
 * viewing and attachment results. All of them are static final, and the storage paths are worked
 * out once, when the class is first loaded.
 */
package com.aldelin.sgcp.util;

import android.os.Build;
import android.os.Environment;

/**
 * 公共常量类
 * 
 * @ClassName CommonConstant
 */

public class CommonConstant {
	
	/**
	 * 功能模块名称和key值
	 */
	public static final String ALDELIN = "aldelin";
	public static final String SHFW = "shfw";// 社会服务
	public static final String ZHZF = "zhzf";// 综治执法
	public static final String SHZHZL = "shzhzl";// 社会治安综合治理
	public static final String SCJG = "scjg";
	public static final String BMFW = "bmfw";// 便民服务
	public static final String DJGL = "djgl";// 党建工作
	public static final String ZZGZ = "zzgz";

	public static final String HJBH = "hjbh";// 环境保护
	public static final String MDJF = "mdjf";
	public static final String TDCJ = "tdcj";

	/**
	 * 系统版本
	 */
	public static final int VERSION = Integer.valueOf(Build.VERSION.SDK_INT);

	/**
	 * 版本及更新相关属性
	 */
	public static final int ALDELIN_DATABASE_VERSION = 1;

	public static final String ALDELIN_DATABASE_NAME = "aldelinDB";

	/**
	 * 数据库公共分隔符
	 */
	public static final String SEPARATOR = ",";

	public static final String ISSUE_DRAFT_TABLE_NAME = "IssueDraft";// 问题下发草稿箱数据库

	public static final String DICTIONARY_DATA_TABLE_NAME = "dictionaryDatabase";// 问题下发字典数据库

	public static final String ORG_DATA_TABLE_NAME = "orgDatabase";// 问题下发组织机构数据库

	public static final String LINKAGETYPE = "linkageType";

	/**
	 * 图片最大缓存
	 */
	public final static int MAXIMUM_BITMAP_SIZE = 5;
	/**
	 * 附件上传/下载时的路径变量
	 */
	/* -- 联网缓存的路径 -- */
	public static final String ROOT_STORAGE_PATH = !Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) ? (Environment
			.getExternalStorageDirectory()
			+ "/tq_storage/") : "/udisk/tq_storage/";
	/**
	 * The root is picked once, at class load. Any external storage state other than MEDIA_REMOVED
	 * uses the external storage directory plus "/tq_storage/"; otherwise the root is
	 * "/udisk/tq_storage/". Every path here ends in a slash, so a file name can be appended
	 * directly, as in IMAGE_CACHE_PATH + "a.jpg".
	 */
	public static final String IMAGE_CACHE_PATH = ROOT_STORAGE_PATH + "cache/image/";
	public static final String FILE_CACHE_PATH = ROOT_STORAGE_PATH + "cache/file/";
	public static final String RECORDING_CACHE_PATH = ROOT_STORAGE_PATH + "cache/recording/";

	/* -- 联网缓存日志文件的路径 -- */
	public static final String LOGS_PATH = ROOT_STORAGE_PATH + "logs/";

	/* -- 联网缓存附件(文件/图片/音频)的路径 -- */
	public static final String IMAGE_PATH = ROOT_STORAGE_PATH + "attachments/images/";
	public static final String RECORDING_PATH = ROOT_STORAGE_PATH + "attachments/recordings/";

	/* -- 联网缓存文件导入图片的路径 -- */
	public static final String IDCARD_HEAD_PATH = ROOT_STORAGE_PATH + "wtimage/";

	public static final String GAODEMAP_SAVEPATH = ROOT_STORAGE_PATH + "map/";
	/**
	 * 最大附件数量
	 */
	public static final int MAX_ATTACHMENT_COUNT = 10;

	/**
	 * 最大上传文件的大小(M)
	 */
	public static final int MAX_UPLOAD_SIZE = 8;

	/**
	 * Sender and receiver must use these exact strings, since any mismatch in a key or in the
	 * suffix makes the lookup miss.
	 */
	public static final String VIEW_IMAGE_ACTIVITY_DATA = "view_image_data";
	public static final String VIEW_IMAGE_ACTIVITY_URL = "view_image_url";
	public static final String VIEW_IMAGE_ACTIVITY_SUFFIX = "(slImg)";
	public static final String ATTACHMENT_IMAGE_RESULT_TAG = "return_image_path";
}

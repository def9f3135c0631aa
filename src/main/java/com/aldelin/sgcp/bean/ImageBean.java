/*
 * Plain holder that is neither Serializable nor a BaseDomain, so it carries no id;
 * ImageGroupAdapter reads both fields for each cell.
 */
package com.aldelin.sgcp.bean;

/**
 * 本地相册中的一个图片文件夹：文件夹名和用作封面的第一张图片路径。
 */
public class ImageBean {

	private String folderName;// 文件夹名
	private String topImagePath;// 封面图片路径

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}

package com.aldelin.sgcp.bean;

/**
 * 服务记录的附件。
 */
public class ServiceRecordAttachment extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String fileName;// 文件名
	private String fileActualUrl;// 服务端地址

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileActualUrl() {
		return fileActualUrl;
	}

	public void setFileActualUrl(String fileActualUrl) {
		this.fileActualUrl = fileActualUrl;
	}
}

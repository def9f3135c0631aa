package com.aldelin.sgcp.bean;

import java.io.File;

/**
 * 附件：服务端附件带 fileActualUrl（下载地址），本地待上传的附件带 filePath（本地路径）。
 */
public class AttachFile extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String fileName;// 文件名
	private String fileActualUrl;// 服务端地址
	private String filePath;// 本地路径
	private String caseId;// 所属案件id

	public AttachFile() {
	}

	/**
	 * Describes a local file: its name and its path as File.getPath gives it, so the path can be
	 * compared with the paths of other File objects.
	 */
	public void setAttachFileByFile(File file) {
		this.fileName = file.getName();
		this.filePath = file.getPath();
	}

	/**
	 * The local file this attachment points to, or null when it has no local path.
	 */
	public File convertToFile() {
		if (filePath == null) {
			return null;
		}
		return new File(filePath);
	}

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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
}

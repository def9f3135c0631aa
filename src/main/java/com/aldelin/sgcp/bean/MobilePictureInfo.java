/*
 * Serializable holder of a single image address string. It is null until set, and nothing here
 * checks its form.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 首页轮播图片：largeResolutionPower 为大分辨率图片的地址。
 */
public class MobilePictureInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String largeResolutionPower;// 大分辨率图片地址

	public String getLargeResolutionPower() {
		return largeResolutionPower;
	}

	public void setLargeResolutionPower(String largeResolutionPower) {
		this.largeResolutionPower = largeResolutionPower;
	}
}

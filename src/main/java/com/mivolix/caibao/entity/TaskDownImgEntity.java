/*
 * Holds one image location string behind a plain getter and setter.
 */
package com.mivolix.caibao.entity;

/**
 * 下载图片应用集合
 * 
 */
public class TaskDownImgEntity {

	private String imgSDUrl;

	public String getImgSDUrl() {
		return imgSDUrl;
	}

	public void setImgSDUrl(String imgSDUrl) {
		this.imgSDUrl = imgSDUrl;
	}

}

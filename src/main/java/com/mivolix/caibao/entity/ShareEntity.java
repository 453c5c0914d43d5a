/*
 * Holds one share item as strings, filled by ShareAppList.getShareByAppid, which stores one entity
 * per channel id. No field is parsed or checked. giveJFBNumber and isComplete stay text rather
 * than a number and a boolean, so callers must convert them.
 */
package com.mivolix.caibao.entity;

/**
 * 分享内容实体，一个分享平台一条
 * 
 */
public class ShareEntity {

	private String contentId;// 分享内容ID
	private String content;// 分享文字
	private String imgUrl;// 分享图片地址
	private String shareUrl;// 分享链接
	private String giveJFBNumber;// 分享可获得的集分宝数
	private String isComplete;// 是否已分享过 "true"/"false"

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getGiveJFBNumber() {
		return giveJFBNumber;
	}

	public void setGiveJFBNumber(String giveJFBNumber) {
		this.giveJFBNumber = giveJFBNumber;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: an image message. */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	/**
	 * Only raw bytes are carried here; the SDK's class also takes an image path or URL.
	 */
	public byte[] imageData;
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: a text message. */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	/**
	 * The SDK's class also has a constructor that takes the text.
	 */
	public String text;
}

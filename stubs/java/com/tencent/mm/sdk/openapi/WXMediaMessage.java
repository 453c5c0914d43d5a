package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: a message and what it carries. */
public class WXMediaMessage {

	/**
	 * Empty here; the SDK's IMediaObject declares serialize, unserialize, type and checkArgs.
	 */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}

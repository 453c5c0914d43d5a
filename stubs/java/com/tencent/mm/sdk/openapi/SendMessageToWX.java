package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: sending a message to a chat (scene 0) or the timeline (1). */
public class SendMessageToWX {

	/**
	 * This stub has no scene constants and no Resp class, unlike the SDK.
	 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: a request sent to WeChat. */
public abstract class BaseReq {

	/**
	 * The SDK's BaseReq also declares getType and checkArgs, which are absent here.
	 */
	public String transaction;
}

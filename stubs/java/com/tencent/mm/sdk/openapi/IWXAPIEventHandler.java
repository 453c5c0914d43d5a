package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's open SDK: receives WeChat's requests and answers. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}

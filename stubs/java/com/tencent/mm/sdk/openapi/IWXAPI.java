package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for WeChat's open SDK (WeChat is another app on the phone and is not rebuilt):
 * the calls the app makes on it.
 */
public interface IWXAPI {

	/**
	 * Only four of the SDK's calls are here; openWXApp, unregisterApp and others are absent.
	 */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

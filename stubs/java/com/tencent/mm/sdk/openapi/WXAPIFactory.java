package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for WeChat's open SDK. WeChat itself is another app on the phone: a request is handed
 * to its package by intent, and its answer comes back to the calling app's WXEntryActivity with
 * the error code in the intent extra {@link #EXTRA_ERR_CODE}.
 */
public class WXAPIFactory {

	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here; the SDK uses it to check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = null;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Other request types are refused here, though the SDK sends them too.
				if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registeredAppId)
						.putExtra("callerPackage", context.getPackageName())
						.putExtra("scene", send.scene)
						.putExtra(EXTRA_TRANSACTION, send.transaction);
				if (send.message != null) {
					intent.putExtra(Intent.EXTRA_TEXT, send.message.description);
					if (send.message.mediaObject instanceof WXTextObject) {
						intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) send.message.mediaObject).text);
					} else if (send.message.mediaObject instanceof WXImageObject) {
						intent.putExtra("imageData", ((WXImageObject) send.message.mediaObject).imageData);
					}
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (RuntimeException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// onReq is never called here; the SDK's handleIntent also passes requests from
				// WeChat to it.
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

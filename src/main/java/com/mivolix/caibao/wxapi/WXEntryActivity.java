/*
 * Receives results sent back to the app by the WeChat SDK. onCreate creates the API object and
 * hands it the launching intent, and the API then calls onResp with this activity as handler.
 * onResp maps the error code to a message, tells the static absShare listener whether sharing
 * succeeded, and always closes the activity.
 */
package com.mivolix.caibao.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.mivolix.caibao.R;
import com.mivolix.caibao.activity.AbsShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Static, so one listener is shared by every instance. When it is null, the outcome is only
	 * shown as a toast.
	 */
	public static  AbsShare absShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			
			if(absShare != null) {
				absShare.callBack(true);
			}
			
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;

		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		//错误
		if (absShare != null && result != R.string.errcode_success) {
			// Every non-success code reports false. For example, a user cancel with a listener set
			// gives callBack(false) plus the cancel toast.
			absShare.callBack(false);
		}
		
		// On success with a listener the toast is skipped, but a failure always shows one.
		if (absShare == null || result != R.string.errcode_success) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		// The activity closes whatever the result, since it exists only to receive this callback.
		finish();
	}

}

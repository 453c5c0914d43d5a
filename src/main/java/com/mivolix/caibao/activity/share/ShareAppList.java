package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.os.Handler;

public class ShareAppList {

	public static int shareTotaoCount = 0;
	public static int shareTotalCount = 0;

	public interface IGetShareListCallBack {
		void callBack(boolean isSucceed, int num, String msg);
	}

	public static void getShareByAppid(Activity activity, String appId, String type, Handler handler) {
	}

	public static void getShareByAppid(Activity activity, String appId, String type, String num, Handler handler) {
	}

	public static void initShareCount(Activity activity) {
	}

	public static void doShareByAppId(Activity activity, String appId, String channelId, String contentId, String type,
			IGetShareListCallBack callBack) {
	}
}

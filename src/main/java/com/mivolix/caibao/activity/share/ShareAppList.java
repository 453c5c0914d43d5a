/*
 * Talks to the share service from background threads. One call fetches an app's share contents
 * keyed by channel id and hands them to a Handler. One reads today's rewarded count and the daily
 * limit into static fields. One reports a finished share and calls back on the UI thread. Every
 * request is a JSON body carrying the device id, posted through UrlService with a request code,
 * and a reply counts only when its Code is 0.
 */
package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.os.Handler;

import com.mivolix.caibao.entity.ShareEntity;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.UrlService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享列表：获取应用的分享内容、当天分享次数，上报分享结果
 */
public class ShareAppList {

	public static final int GET_SHARE_LIST_SUCCESS = 102;
	public static final int GET_SHARE_LIST_FAIL = 101;
	private static final String REQUEST_URL = "http://api.service.example/JBAPPExternalService/Service";

	/** 今天已获奖励的分享次数 */
	public static int shareTodayCount = 0;
	/** 每天可获奖励的分享次数 */
	public static int shareTotalCount = 0;

	/**
	 * Receives the result of doShareByAppId on the main thread. When isSucceed is false, num is 0
	 * and msg holds the reason.
	 */
	public interface IGetShareListCallBack {
		void callBack(boolean isSucceed, int num, String msg);
	}

	public static void getShareByAppid(Activity activity, String appId, String type, Handler handler) {
		// 不传集分宝数(JFBNumber 不放入参数)，由服务器按任务的集分宝数生成分享文字
		getShareByAppid(activity, appId, type, null, handler);
	}

	/**
	 * 获取分享列表，成功时 handler 收到 102，obj 为按渠道ID存放的分享内容；失败时收到 101
	 */
	public static void getShareByAppid(final Activity activity, final String appId, final String type,
			final String num, final Handler handler) {
		new Thread() {
			public void run() {
				Map<String, ShareEntity> shares = new HashMap<String, ShareEntity>();
				try {
					JSONObject params = new JSONObject();
					params.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(activity));
					params.put("AppId", appId);
					params.put("Type", type);
					// JSONObject.put with a null value removes the key, so a null num sends no
					// JFBNumber at all.
					params.put("JFBNumber", num);
					JSONObject json = new JSONObject(UrlService.requestPostJson(activity, REQUEST_URL, "202",
							params.toString()));
					// Any other Code, a missing List or a bad item drops to the fail message
					// below, so the handler always gets exactly one message.
					if (json.getInt("Code") == 0) {
						JSONArray list = json.getJSONObject("Value").getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							ShareEntity entity = new ShareEntity();
							entity.setContentId(item.getString("contentId"));
							entity.setContent(item.getString("content"));
							// imgUrl and shareUrl may be absent and then become empty strings.
							// Every other field is required, and one missing field fails the whole
							// list.
							entity.setImgUrl(item.optString("imgUrl"));
							entity.setShareUrl(item.optString("shareUrl"));
							entity.setGiveJFBNumber(item.getString("giveJFBNumber"));
							entity.setIsComplete(item.getString("isComplete"));
							// If two items share a channelId, only the later one is kept.
							shares.put(item.getString("channelId"), entity);
						}
						handler.sendMessage(handler.obtainMessage(GET_SHARE_LIST_SUCCESS, shares));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(GET_SHARE_LIST_FAIL);
			}
		}.start();
	}

	/** 获取当天已分享次数和每天可分享次数 */
	public static void initShareCount(final Activity activity) {
		new Thread() {
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(activity));
					JSONObject json = new JSONObject(UrlService.requestPostJson(activity, REQUEST_URL, "206",
							params.toString()));
					if (json.getInt("Code") == 0) {
						JSONObject value = json.getJSONObject("Value");
						// Written from this worker thread. On any failure both counts keep their
						// previous values, which start at 0.
						shareTodayCount = value.getInt("ShareCount");
						shareTotalCount = value.getInt("ShareTotalCount");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 上报一次分享，在主线程回调：成功时 num 为获得的集分宝数，失败时 msg 为原因
	 */
	public static void doShareByAppId(final Activity activity, final String appId, final String channelId,
			final String contentId, final String type, final IGetShareListCallBack callBack) {
		new Thread() {
			public void run() {
				boolean isSucceed = false;
				int num = 0;
				// The defaults describe failure, so an exception leaves isSucceed false, num 0 and
				// this message.
				String msg = "分享失败";
				try {
					JSONObject params = new JSONObject();
					params.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(activity));
					params.put("AppId", appId);
					params.put("ChannelId", channelId);
					params.put("ContentId", contentId);
					params.put("Type", type);
					JSONObject json = new JSONObject(UrlService.requestPostJson(activity, REQUEST_URL, "209",
							params.toString()));
					if (json.getInt("Code") == 0) {
						isSucceed = true;
						num = json.getJSONObject("Value").getInt("JFBNumber");
						msg = "";
						// Counts the reward locally, so shareTodayCount advances without another
						// initShareCount call.
						shareTodayCount++;
					} else {
						// The server's Msg replaces the default only when present.
						msg = json.optString("Msg", msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into finals because the anonymous Runnable can only capture final locals.
				final boolean succeed = isSucceed;
				final int jfbNum = num;
				final String result = msg;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callBack.callBack(succeed, jfbNum, result);
					}
				});
			}
		}.start();
	}
}

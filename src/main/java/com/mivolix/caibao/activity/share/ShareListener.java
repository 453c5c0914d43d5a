/*
 * Handles clicks on a row of share buttons: each click shows a progress dialog, then goes either
 * to the WX SDK or to a ShareSDK weibo platform. For a non-WX platform, a non-empty entry under
 * its name in the "ABUNDLE" preferences counts as authorized. Then the ShareEntity for its channel
 * id is turned into a share data map, and the result comes back through this object's
 * WeiboActionListener methods to absShare. Otherwise doOatuthed authorizes first, and doShareSend
 * records the name and re-enters shareToNoWX. For WX, a text or image message is built from
 * shareText or shareImg and the result returns through WXEntryActivity.absShare. The flags
 * isOauthing and isShare keep repeated clicks and the first authorization from starting a share
 * twice.
 */
package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.onekeyshare.ShareCore;

import com.mivolix.caibao.FirstNoticeMain;
import com.mivolix.caibao.R;
import com.mivolix.caibao.activity.AbsShare;
import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.entity.ShareEntity;
import com.mivolix.caibao.utils.ActivityUtil;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareListener implements View.OnClickListener, WeiboActionListener {
	
	/**
	 * Used for the preferences, for looking up platforms and for toasts; its parent owns the
	 * progress dialog.
	 */
	public Activity activity;
	/**
	 * Maps channel id to the content to share; when null, isOauthed is always false and
	 * getAppContextByChannelId always returns null.
	 */
	Map<String, ShareEntity> result;
	/**
	 * Receives share outcomes; the weibo callbacks call it without a null check, while the WX
	 * callback falls back to a toast when it is null.
	 */
	public AbsShare absShare;
	/**
	 * When non-null, WX gets an image message instead of a text message.
	 */
	public byte[] shareImg = null;//分享图片
	/**
	 * True sends with req.scene 1 and reports WX_PENGYOUQUAN; false sends with scene 0 and reports
	 * WX_HAOYOU.
	 */
	private boolean isWXShareScene = true;
	private boolean isOauthing = false;//授权中
	private boolean isShare = false;//授权后是否分享,防止第一次授权会执行两次分享
	public String shareText;//分享文字
	/**
	 * Must be set through setApi before the WX button is clicked, since shareToWX calls it without
	 * a null check.
	 */
	public IWXAPI api;

	public ShareListener() {
	}
	
	public ShareListener(Activity activity, Map<String, ShareEntity> result){
		this();
		this.activity = activity;
		this.result = result;
	}
	
	/**
	 * 微信分享 文字 图片
	 * @param activity
	 * @param isWXShareScene 分享场景
	 */
	public ShareListener(Activity activity, Map<String, ShareEntity> result, boolean isWXShareScene){
		this(activity, result);
		this.isWXShareScene = isWXShareScene;
	}

	/**
	 * 微信分享 图片
	 * @param activity
	 * @param shareImg 图片
	 */
	public ShareListener(Activity activity, Map<String, ShareEntity> result, byte[] shareImg){
		this(activity, result);
		this.shareImg = shareImg;
	}
	public void setApi(IWXAPI api) {
		this.api = api;
	}
	/**
	 * 微信分享 图片
	 * @param activity
	 * @param shareImg 图片
	 * @param isWXShareScene 分享场景
	 */
	public ShareListener(Activity activity, Map<String, ShareEntity> result, byte[] shareImg, boolean isWXShareScene){
		this(activity, result, shareImg);
		this.isWXShareScene = isWXShareScene;
	}
	
	
	public abstract class IShareCallback{
		void shareTo(String shareName){}
	}
	
	
	@Override
	public void onClick(View v) {
		// Shown for every click; the result callbacks or the WX send path dismiss it, not this
		// method.
		BaseUtils.showProgressDialog(activity.getParent());
		switch (v.getId()) {
		case R.id.share_line_weixin:
			shareToWX();
			break;
		case R.id.share_line_sina:
			// The platform name returned here is used both as the preferences key and to look up
			// the weibo.
			shareToNoWX(AbsShare.getShareName(AbsShare.SHARE_TO.SINA));
			break;
		case R.id.share_line_tencent:
			shareToNoWX(AbsShare.getShareName(AbsShare.SHARE_TO.TENCENT));
			break;
		case R.id.share_line_qzone:
			shareToNoWX(AbsShare.getShareName(AbsShare.SHARE_TO.QZONE));
			break;
		case R.id.share_line_renren:
			shareToNoWX(AbsShare.getShareName(AbsShare.SHARE_TO.RENREN));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享非微信平台
	 * @param shareName 分享的平台
	 */
	private void shareToNoWX(String shareName){
		if (isOauthed(shareName)) {//已认证,此方法回调OnComplete 或 onError
			// Set before sharing so that a pending authorization onComplete returns early and does
			// not start a second share.
			isShare = true;
			ShareEntity entity = getAppContextByChannelId(shareName);
			AbstractWeibo weibo = AbstractWeibo.getWeibo(activity, shareName);
			// Replaces any authorization listener, so the outcome of this share reaches
			// onComplete, onError or onCancel below.
			weibo.setWeiboActionListener(this);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("text", entity.getContent());
	        data.put("title", "分享");
			data.put("titleUrl", "http://www.shareapp.example");
	        data.put("site", "采宝");
	        data.put("siteUrl", "http://www.shareapp.example");
			// An empty or null image URL leaves the "imageUrl" key out of the map.
			if (entity.getImgUrl()!=null && entity.getImgUrl().length()>0) {
				data.put("imageUrl", entity.getImgUrl());
			}
			data.put("url", entity.getShareUrl());
			ShareCore shareCore = new ShareCore();
			shareCore.share(weibo, data);
		}else {
			isShare = false;
			doOatuthed(shareName);
		}
	}
	
	
	/**
	 * Returns true only when result is non-null and the preference for shareName is a non-empty
	 * string; any exception gives false.
	 */
	public boolean isOauthed(String shareName){
		boolean isOauthed = false;
		try {
			if (result!=null) {
				// doShareSend writes this file with the platform name as both key and value.
				SharedPreferences sharedPreFile = activity.getSharedPreferences("ABUNDLE", Context.MODE_PRIVATE);
				String string = sharedPreFile.getString(shareName, "");
				if (string!=null && string.length()>0) {
					isOauthed = true;
				}
			}
		} catch (Exception e) {
			isOauthed = false;
		}
		return isOauthed;
	}
	
	/**
	 * Converts the platform name to a channel id and returns that entry, or null when the map, the
	 * id or the entry is missing.
	 */
	public ShareEntity getAppContextByChannelId(String shareName){
		String channelId = AbsShare.getChannelByName(shareName);
		ShareEntity shareEntity = null;
		if (result!=null && channelId!=null) {
			ShareEntity entity = result.get(channelId);
			if (entity!=null) {
				shareEntity = entity;
			}
		}
		return shareEntity;
	}
	
	/**
	 * 授权微博
	 * @param weiboName
	 */
	public void doOatuthed(String weiboName){
		if (!isOauthing) {
			AbstractWeibo weibo = AbstractWeibo.getWeibo(activity, weiboName);
			if (weibo.isValid()) {
				doShareSend(weibo);
			}else {
				isOauthing = true;
				// A one-off listener for the authorization step; shareToNoWX later sets this
				// object back as the listener.
				weibo.setWeiboActionListener(new WeiboActionListener() {
					
					@Override
					public void onError(AbstractWeibo platform, int action, Throwable throwable) {
						// 失败
						isOauthing = false;
						BaseUtils.dismissProgressDialog();
					}
					
					@Override
					public void onComplete(AbstractWeibo platform, int action, HashMap<String, Object> res) {
						// 成功
						isOauthing = false;
						// If a share already began this round, the authorization result must not
						// start another.
						if(isShare){
							return;
						}
						isShare = true;
						// doShareSend stores the name, so the re-entered shareToNoWX takes the
						// authorized branch.
						doShareSend(weibo);
					}
					
					@Override
					public void onCancel(AbstractWeibo platform, int action) {
						// 取消授权
						isOauthing = false;
						BaseUtils.dismissProgressDialog();
					}
				});
				weibo.authorize();
			}
		}
	}
	
	private void shareToWX(){
		// The flag is set and cleared within this same call, around the send.
		if (!isOauthing) {//不重复分享
			if (!api.isWXAppInstalled()) {
				// On a first run the install prompt goes to BaseActivity's handler instead of
				// being shown here.
				if (BaseActivity.isFisrt) {
					// On first run the install prompt goes through BaseActivity's handler as
					// FISRT_SHOW_INST_WX instead of being shown here.
					BaseActivity.firstHandler.sendEmptyMessage(FirstNoticeMain.FISRT_SHOW_INST_WX);
				}else {
					ActivityUtil.showInatallWX(activity);
				}
			} else {
				isOauthing = true;
				// Static hook that WXEntryActivity calls with the result; it is replaced on every
				// share and reports the scene shared to: WX_PENGYOUQUAN or WX_HAOYOU.
				WXEntryActivity.absShare = new AbsShare() {
					
					@Override
					public void callBack(boolean isSuccess) {
						super.callBack(isSuccess);
						// With no absShare set, only a success is shown, as a toast; a failure
						// shows nothing.
						if (ShareListener.this.absShare!=null) {
							ShareListener.this.absShare.callBack(isSuccess, isWXShareScene ? AbsShare.SHARE_TO.WX_PENGYOUQUAN : AbsShare.SHARE_TO.WX_HAOYOU);
						}else {
							if (isSuccess) {
								Toast.makeText(ShareListener.this.activity, "分享成功！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				};
				WXMediaMessage msg = null;
				WXMediaMessage.IMediaObject mediaObject = null;
				// A null shareImg sends shareText as a text object; otherwise the bytes go as an
				// image and shareText is only the description.
				if (shareImg == null) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = shareText;
					mediaObject = textObj;
				} else {
					WXImageObject imgObj = new WXImageObject();
					imgObj.imageData = shareImg;
					mediaObject = imgObj;
				}
				msg = new WXMediaMessage();
				msg.mediaObject = mediaObject;
				msg.description = shareText;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Gives "text" followed by the current milliseconds, for example "text12345".
				req.transaction = buildTransaction("text");
				req.message = msg;
				// Scene 1 when isWXShareScene is true, 0 when it is false.
				req.scene = isWXShareScene ? 1 : 0;
				api.sendReq(req);
				// Cleared as soon as sendReq returns; the outcome arrives later through
				// WXEntryActivity.absShare.
				isOauthing = false;
				BaseUtils.dismissProgressDialog();
			}
		}
	}
	
	/**
	 * Draws the drawable at its intrinsic size into a bitmap and returns it PNG-encoded at quality
	 * 100, or null for a null drawable. It uses ARGB_8888 unless the drawable is opaque, in which
	 * case RGB_565. Being static and synchronized, calls run one at a time.
	 */
	public static synchronized byte[] drawableToByte(Drawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// Only the starting buffer size, four bytes per pixel: a 100x50 image reserves 20000
			// bytes, and the stream grows if needed.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			// 创建一个字节数组输出流,流的大小为size
			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
			// 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
		return null;
	}

	/**
	 * A null type gives only the milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	
	@Override
	public void onCancel(AbstractWeibo platform, int action) {
		// Clearing isShare lets the next click or authorization start a share again.
		isShare = false;
		absShare.callBack(false, platform.getName());
	}
	
	@Override
	public void onComplete(AbstractWeibo platform, int action,
			HashMap<String, Object> res) {
		isShare = false;
		absShare.callBack(true, platform.getName());
	}
	
	@Override
	public void onError(AbstractWeibo platform, int action, Throwable throwable) {
		// Exceptions thrown while reporting, including from absShare, are caught and printed so
		// the callback itself does not throw.
		try {
			BaseUtils.dismissProgressDialog();
			Log.e("onError", String.valueOf(throwable.getLocalizedMessage()));
			Log.e("onError", String.valueOf(throwable.getMessage()));
			isShare = false;
			absShare.callBack(false, platform.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 授权后进行分享
	 * @param weibo
	 */
	public void doShareSend(AbstractWeibo weibo){
		String name = weibo.getName();
		SharedPreferences prefers = activity.getSharedPreferences("ABUNDLE", Context.MODE_PRIVATE);
		prefers.edit().putString(name, name).commit();
		shareToNoWX(name);
	}
	
}

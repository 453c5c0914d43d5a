/*
 * A button that opens a dialog for picking social platforms, authorizes platforms that are not
 * linked yet, and shares preset content to each picked platform in turn; WeChat has its own
 * separate path. setActivity must run first: it stores the activity and app id and asks
 * ShareAppList for the type "1" list, which getDataHandler stores in result. Sending walks
 * shareMap one platform at a time. shareSend starts a share, this class gets the ShareSDK
 * callback, onComplete reports it through ShareAppList, and goNext either posts the next index to
 * shareHandler or reports the total through absShare.
 */
package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>提供分享功能</p>
 */
public class ShareButton extends Button implements View.OnClickListener, WeiboActionListener {
	private static final String REPLACE_APP_NAME = "[appname]";
	public static final String caibao_DES = "caibaoApp";
	
	/**
	 * The channel, entity and position of the platform being shared right now; shareSend sets them
	 * and onComplete and goNext read them. Because they are static, every ShareButton shares them.
	 */
	static String channelID; 
	static ShareEntity entity; 
	static int index;
	/**
	 * Reset to 0 only when goNext ends a run with a nonzero total.
	 */
	public static int countNum = 0; //分享累计次数
	/**
	 * Selects the list that the typed getAppContextByChannelId and setSharedByChannelId read: "1"
	 * reads result and any other value reads result3; doShareByAppId is also passed this type.
	 */
	public static String shareType = "1";  //分享类型 1:分享文字 3:自动分享文字
	public Dialog dialog;
	public IWXAPI api;
	/**
	 * When non-null, shareToWX sends these bytes as an image instead of text; drawableToByte can
	 * produce them.
	 */
	public byte[] shareImg = null;
	
	public String appId;
	public Activity activity;
	/**
	 * Selected platforms, with the platform name as value. In the dialog path the keys are row
	 * tags; in shareAutoSend they are channel ids. shareHandler finds each next platform by
	 * walking this map again, so the map must not change during a run.
	 */
	private Map<String, String> shareMap = new HashMap<String, String>();
	/**
	 * These four arrays are parallel and follow AbsShare.SHARE_NAMES 0 to 3 and the numeric row
	 * tags: the logo when linked, when not linked, and when selected.
	 */
	private int[] viewIds = {R.id.share_line_sina, R.id.share_line_tencent, R.id.share_line_qzone, R.id.share_line_renren};
	private int[] authedImgs = {R.drawable.logo1, R.drawable.logo2, R.drawable.logo3, R.drawable.logo4};
	private int[] noAuthedImgs = {R.drawable.logo1_2, R.drawable.logo2_2, R.drawable.logo3_2, R.drawable.logo4_2};
	private int[] imgsChecked = {R.drawable.logo1_1, R.drawable.logo2_1, R.drawable.logo3_1, R.drawable.logo4_1};
	/**
	 * Blocks a second authorize call while one is pending; every actionListener callback clears
	 * it.
	 */
	private boolean isOauthing = false;
	public AbsShare absShare;
	/**
	 * result holds the type "1" list loaded by setActivity and result3 the type "3" list loaded by
	 * shareAutoSend; both are keyed by channel id.
	 */
	Map<String, ShareEntity> result = null;
	Map<String, ShareEntity> result3 = null;
	/**
	 * Callback from the latest doOatuthed call; changeView runs it once authorization completes.
	 */
	private IShareCallback clickShare;
	private TextView noticeJfb;
	
	Handler getDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
		    	// Only GET_SHARE_LIST_SUCCESS carries the list. Until it arrives, result stays null and
		    	// onClick shows the failure toast.
		    	if(msg.what==ShareAppList.GET_SHARE_LIST_SUCCESS) {
					result = (Map<String, ShareEntity>) msg.obj;
		    	}
		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Action to run after a platform has been authorized.
	 */
	private static interface IShareCallback {
		void shareTo();
	}
	
	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
	}
	
	public ShareButton(Context context) {
		super(context);
		this.setOnClickListener(this);
	}
	
	// 设置出现分享对话框的activity
	public void setActivity(Activity activity, String appId) {
		this.activity = activity;
		this.appId= appId;
		// The list arrives later through getDataHandler, so result can still be null right after
		// this returns.
		ShareAppList.getShareByAppid(this.activity, appId, "1", getDataHandler);
		ShareAppList.initShareCount(activity);
	}
	
	// 通过channelId获取分享内容;
	public ShareEntity getAppContextByChannelId(String channelId) {
		// Reads only result, whatever shareType is; returns null while the list is missing or when
		// the channel is absent from it.
		ShareEntity share = null;
		if(result != null && channelId != null) {
			share = result.get(channelId);
		}
		
		return share;
	}
	
	// 通过channelId获取分享内容; 按分享类型区分
	public ShareEntity getAppContextByChannelId(String channelId, String type) {
		ShareEntity share = null;
		// Any type other than "1" looks in result3.
		if("1".equals(type)) {
			if(result != null && channelId != null) {
				share = result.get(channelId);
			}
		} else {
			if(result3 != null && channelId != null) {
				share = result3.get(channelId);
			}
		}
		
		
		return share;
	}
	
	// 通过分享成功后，更改分享列表中的分享值，不需要再调用分享接口
	public void setSharedByChannelId(String channelId) {
		// Setting isComplete to "true" stops setNoticeJifenbaoNum from counting that channel's
		// reward, without loading the list again.
		if("1".equals(shareType)) {
			if(result != null && channelId != null) {
				ShareEntity share = result.get(channelId);
				if(share != null) {
					share.setIsComplete("true");
				}
			}
		} else {
			if(result3 != null && channelId != null) {
				ShareEntity share = result3.get(channelId);
				if(share != null) {
					share.setIsComplete("true");
				}
			}
		}
	}
	
	public void setApiDefalut() {
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
	}
	
	public void setApi(IWXAPI wxAPi) {
		// A null argument falls back to setApiDefalut, so api is assigned either way.
		if(wxAPi == null) {
			setApiDefalut();
		} else {
			api = wxAPi;
		}
	}
	
	// 点击事件
	@Override
	public void onClick(View view) {
		// Does nothing while the dialog is showing. Otherwise the selection is cleared and a fresh
		// view is built, so no choice carries over from an earlier dialog.
		if(result == null) {
			Toast.makeText(activity, "获取分享信息失败", Toast.LENGTH_SHORT).show();
		} else if(dialog == null || !dialog.isShowing()){
			shareMap.clear();
			View shareView = LayoutInflater.from(this.getContext()).inflate(R.layout.share_view_layout, null);
			workShareView(shareView);
			
			dialog = new Dialog(activity, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(shareView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	// 主要功能
	public void  workShareView(View shareView) {
		// Each platform row gets the listener and logo that match whether it is already linked.
		for(int i=0; i<viewIds.length; i++) {
			viewIdAouthed(shareView, i);
		}
		
		shareView.findViewById(R.id.share_line_weixin_0).setOnClickListener(shareWXListener);
		shareView.findViewById(R.id.share_line_weixin_1).setOnClickListener(shareWXListener);
		
		View send = shareView.findViewById(R.id.share_send);
		send.setOnClickListener(shareBtnListener);
		View cancel = shareView.findViewById(R.id.share_cancel);
		cancel.setOnClickListener(shareBtnListener);
		
		ActivityUtil.setViewOnTouch(send, R.drawable.button1_click, R.drawable.button1);
		ActivityUtil.setViewOnTouch(cancel, R.drawable.button2_click, R.drawable.button2);
		
		TextView tv = ((TextView)shareView.findViewById(R.id.share_notice_txt1));
		// The notice text comes from the first channel's entry in result.
		ShareEntity share = getAppContextByChannelId(AbsShare.CHANNEL_IDS[0]);
		if(share != null) {
			tv.setText(share.getContent());
		}
		
		// Kept so that setNoticeJifenbaoNum can update the reward total as the selection changes.
		noticeJfb =  ((TextView)shareView.findViewById(R.id.share_notice_addjfb));
	}
	
	// 授权过的分享
	private void viewIdAouthed(View shareView, int index) {
		View view = shareView.findViewById(viewIds[index]);
		ImageView image = (ImageView)view.findViewById(R.id.share_img_logo);
		// The same index picks SHARE_NAMES and the image arrays, so their order must match
		// viewIds.
		if(isOauthed(AbsShare.SHARE_NAMES[index])) {
			view.setOnClickListener(shareListener);
			image.setImageResource(authedImgs[index]);
		} else {
			view.setOnClickListener(aouthListener);
			image.setImageResource(noAuthedImgs[index]);
		}
	}
	
	// 提示选中的平台可获得多少积分宝
	public void setNoticeJifenbaoNum() {
		int giveJFB = 0;
		int i=0;
		for(String name : shareMap.values()) {
			String channelID = AbsShare.getChannelByName(name);
			ShareEntity entity = getAppContextByChannelId(channelID);
			// i counts every selected platform, so only the first ones that still fit under the
			// total limit add points. Example: with shareTodayCount 3 and shareTotalCount 5, i = 0
			// and 1 count, but i = 2 gives 5, which does not. Integer.parseInt throws on a
			// non-numeric reward value.
			if(entity!=null && "false".equals(entity.getIsComplete())
					&& (ShareAppList.shareTodayCount+i)<ShareAppList.shareTotalCount) {
				giveJFB += Integer.parseInt(entity.getGiveJFBNumber());
			}
			
			i++;
		}
		// Shows "+0" when no selected platform can still earn points.
		noticeJfb.setText("+"+giveJFB);
	}
	
	// 点击分享
	View.OnClickListener shareBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.share_send) {
				if(shareMap.size() > 0) {
					// Forces the manual list so that shareSend reads result, even when an
					// automatic run left "3" behind.
					shareType = "1";
					BaseUtils.showProgressDialog(activity);
					Iterator<String> iterator = shareMap.values().iterator();
					// Only the first platform is sent here; goNext starts each later one through
					// shareHandler.
					if(iterator.hasNext()) {
						shareSend(iterator.next(), 0, shareHandler);
					}
				} else {
					Toast.makeText(activity, "请至少选择一个分享平台！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other id, here the cancel button, only closes the dialog.
				dialog.dismiss();
			}
		}
	};
	
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the index of the next platform, found by walking the map in the same
			// order as the first send. Example: with three selected, goNext after index 0 posts 1,
			// and the second value is sent.
			int count = msg.what;
			int i = 0;
			for(String shareName : shareMap.values()) {
				if(i == count) {
					shareSend(shareName, i, shareHandler);
					break;
				}
				i++;
			}
		}
	};
	
	// 已绑定过的平台 点击事件  微信分享特殊
	View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Row tags hold the platform index as text, such as "2". The tag is used both as the
			// shareMap key and to pick the images.
			String tag = view.getTag().toString();
			int index = Integer.parseInt(tag);
			ImageView imageb = (ImageView)view.findViewById(R.id.share_img_logo);
			// A second click deselects the row: the entry is removed and the linked logo comes
			// back.
			if(shareMap.get(tag) != null) { 
				shareMap.remove(tag);
				imageb.setImageResource(authedImgs[index]);
			} else {
				shareMap.put(tag, AbsShare.SHARE_NAMES[Integer.parseInt(tag)]);
				imageb.setImageResource(imgsChecked[index]);
			}
			
			setNoticeJifenbaoNum();
		}
	};
	
	// 授权点击事件
	View.OnClickListener aouthListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			final String tag = view.getTag().toString();
			final int index = Integer.parseInt(tag);
			// On success the row switches to shareListener and shows as selected, so later clicks
			// toggle it like any linked platform.
			doOatuthed(AbsShare.SHARE_NAMES[index], new IShareCallback() {
				@Override
				public void shareTo() {
					ImageView image = (ImageView)view.findViewById(R.id.share_img_logo);
					image.setImageResource(imgsChecked[index]);
					view.setOnClickListener(shareListener);
					shareMap.put(tag, AbsShare.SHARE_NAMES[index]);
					setNoticeJifenbaoNum();
				} 
			});
		}
	};
	
	// 微信分享事件
	View.OnClickListener shareWXListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag gives the WeChat scene; an untagged view uses 0.
			int sence = 0;
			if(view.getTag()!=null) {
				sence = Integer.parseInt(view.getTag().toString());
			}
			shareToWX(sence);
		}
	};
	
	/**
	 * All three outcomes clear isOauthing so that a new authorization can start; only onComplete
	 * runs clickShare, through changeView.
	 */
	WeiboActionListener actionListener = new WeiboActionListener() {
		@Override
		public void onError(AbstractWeibo weibo, int action, Throwable throwable) {
			isOauthing = false;
			Log.e("onError", String.valueOf(throwable.getMessage()));
		}
		
		@Override
		public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
			isOauthing = false;
			// Posting through the handler runs clickShare on the thread that created the handler.
			changeView.sendEmptyMessage(0);
		}
		
		@Override
		public void onCancel(AbstractWeibo weibo, int action) {
			isOauthing = false;
			Log.e("onCancel", "onCancel");
		}
	};
	
	// 授权成功后，更改界面
	Handler changeView = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(clickShare != null) {
				clickShare.shareTo();
			}
		}
	};
	
	/********************************************** 分享 *********************************************/
	// 普通分享
	private void shareSend(String shareName, int index, Handler shareHandler) {
		// Stored in static fields because onComplete, called later by ShareSDK, needs this share's
		// channel and entity.
		channelID = AbsShare.getChannelByName(shareName);
		entity = getAppContextByChannelId(channelID, shareType);
		ShareButton.index = index; 
		// With no entity the toast is shown and the run goes on to the next platform.
		if(entity == null) {
			Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
			goNext("获取数据失败！");
		} else {
			AbstractWeibo weibo = AbstractWeibo.getWeibo(activity, shareName);
			// This button receives the outcome, so onComplete, onError or onCancel moves the run
			// on.
			weibo.setWeiboActionListener(this);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("text", entity.getContent());
			data.put("title", "分享");
			data.put("titleUrl", "http://www.share-site.example");
			data.put("site", "示例应用");
			data.put("siteUrl", "http://www.share-site.example");
			// The image URL is added only when it is non-empty.
			if(entity.getImgUrl() != null && entity.getImgUrl().length()>0) {
				data.put("imageUrl", entity.getImgUrl());
			}
			data.put("url", entity.getShareUrl());
			ShareCore shareCore = new ShareCore();
			shareCore.share(weibo, data);
		}
	}
	
	// 自动分享
	public void shareAutoSend() {
		BaseUtils.showProgressDialog(activity);
		Handler getType3Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == ShareAppList.GET_SHARE_LIST_SUCCESS) {
					try {
						result3 = (Map<String, ShareEntity>) msg.obj;
						shareType = "3";
						shareMap.clear();
						
						// Checks platforms 0 to 3 and selects every linked one, keyed by channel
						// id.
						for(int i=0; i<=3; i++) {
							String shareName = AbsShare.SHARE_NAMES[i];
							if(isOauthed(shareName)) {
								shareMap.put(AbsShare.getChannelByName(shareName), shareName);
							}
						}
						
						if(shareMap.size() > 0) {
							Iterator<String> iterator = shareMap.values().iterator();
							if(iterator.hasNext()) {
								shareSend(iterator.next(), 0, shareHandler);
							}
						} else {
							Toast.makeText(activity, "您暂时没有授权任何平台", Toast.LENGTH_SHORT).show();
							BaseUtils.dismissProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseUtils.dismissProgressDialog();
					}
				}
			}
		};
		
		ShareAppList.getShareByAppid(activity, appId, "3", getType3Handler);
	}
	
	// 检查是否授权
	public boolean isOauthed(String shareName) {
		// A platform counts as linked when ShareSDK reports a valid stored authorization for it.
		AbstractWeibo weibo = AbstractWeibo.getWeibo(activity, shareName);
		return weibo.isValid();
	}
	
	// 授权
	public void doOatuthed(String shareName, IShareCallback share) {
		// While an authorization is pending, further calls are ignored and their callback is
		// dropped.
		if(!isOauthing) {
			isOauthing = true;
			this.clickShare = share;
			AbstractWeibo weibo = AbstractWeibo.getWeibo(activity, shareName);
			weibo.setWeiboActionListener(actionListener);
			weibo.authorize();
		}
	}
	
	// 微信分享
	private void shareToWX(int scence) {
		try {
			// 是否安装微信
			if(!api.isWXAppInstalled()) {
				if(BaseActivity.isFisrt) {
					BaseActivity.firstHandler.sendEmptyMessage(FirstNoticeMain.FISRT_SHOW_INST_WX); // 未安装微信
				} else {
					ActivityUtil.showInatallWX(activity);
				}
			}else{
				// WeChat uses index 4 of AbsShare.CHANNEL_IDS.
				final String channelID = AbsShare.CHANNEL_IDS[4];
				// Stored statically for WXEntryActivity to call. When WeChat answers success, it
				// reports the share for CHANNEL_IDS[4] and then closes the dialog.
				WXEntryActivity.absShare = new AbsShare() {
					@Override
					public void callBack(boolean isSusseed) {
						if(!isSusseed) return; // 取消或拒绝的分享不上报
						ShareEntity entity = ShareButton.this.getAppContextByChannelId(channelID);
						if(entity!=null){
							ShareAppList.doShareByAppId(ShareButton.this.activity, ShareButton.this.appId, channelID,
									entity.getContentId(), "1", new ShareAppList.IGetShareListCallBack() {
										@Override
										public void callBack(boolean isSusseed, int num, String data) {
											ShareButton.this.dialog.dismiss();
											ShareButton.this.absShare.callBack(isSusseed, num, data);
										}
									});
						}else{
							Toast.makeText(ShareButton.this.activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					}
				};
					
				// A missing entity makes getContent throw, and the catch turns that into the
				// failure toast.
				ShareEntity entity = getAppContextByChannelId(channelID);
				WXMediaMessage.IMediaObject mediaObject;
				// Text is sent unless image bytes were set; the description is the entity content
				// either way.
				if(shareImg==null){
					WXTextObject textObj = new WXTextObject();
					textObj.text = entity.getContent();
					mediaObject = textObj; 
				}else{
					WXImageObject imageObject = new WXImageObject();
					imageObject.imageData = shareImg;
					mediaObject = imageObject;
				}
				
				// 用媒体对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = mediaObject;
				msg.description = entity.getContent();
				
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
				req.message = msg;
				// The scene comes from the tapped view's tag.
				req.scene = scence;
				
				// 调用api接口发送数据到微信
				api.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
		}
	} 
	
	
	public synchronized static byte[] drawableToByte(Drawable drawable) {
		if (drawable != null) {
			// Renders the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 so
			// that transparency survives; opaque ones use RGB_565. A null drawable returns null.
			Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			
			// Initial buffer capacity is 4 bytes per pixel, for example 100 by 50 gives 20000; the
			// stream grows if the PNG needs more.
			int size = bmp.getWidth() * bmp.getHeight() * 4;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
		return null;
	}
	
	private String buildTransaction(final String type) {
		// The type followed by the current milliseconds, so requests get different ids unless two
		// start in the same millisecond.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public AbsShare getAbsShare() {
		return absShare;
	}

	public void setAbsShare(AbsShare absShare) {
		this.absShare = absShare;
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable throwable) {
		Log.e("onError", String.valueOf(throwable.getMessage()));
		goNext("分享失败");
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		// Reports the share using the static channelID and entity set by shareSend. On success the
		// earned num is added to countNum and the channel is marked done; goNext runs either way.
		ShareAppList.doShareByAppId(activity, appId, channelID, entity.getContentId(), shareType, new ShareAppList.IGetShareListCallBack() {
		@Override
		public void callBack(boolean isSusseed, int num, String msg) {
			if(isSusseed) {
				countNum+=num;
				setSharedByChannelId(channelID);
			}
			
			goNext(msg);
		}
	});
	}

	public void goNext(String msg) {
		// index is the position just finished. Example: with 3 platforms, index 0 and 1 post 1 and
		// 2 to shareHandler, and index 2 ends the run.
		if(index == shareMap.size()-1) //最后一个平台分享完成后回调结果
		{
			// Any points earned count as success and reset countNum. Otherwise the last message is
			// passed on, or "谢谢分享" when that message is empty.
			if(countNum!=0) {
				msg = "分享成功";
				absShare.callBack(true, countNum, msg);
				countNum = 0;
			} else {
				if(msg==null || msg.length()==0) {
					msg="谢谢分享";
				}
				absShare.callBack(false, countNum, msg);
			}
		} else {
			shareHandler.sendEmptyMessage(index+1);
		}
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Log.e("onCancel", "onCancel");
		goNext("分享取消");
	}
}

/*
 * A LinearLayout holding the share buttons and connecting them to one ShareListener. setActivity
 * gives every channel id the same text as its ShareEntity and installs an AbsShare that dismisses
 * the progress dialog and toasts the result. It then creates and registers the WX API and passes
 * it to the listener. setActivity relies on the buttons inflated by the AttributeSet constructor.
 */
package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivolix.caibao.R;
import com.mivolix.caibao.activity.AbsShare;
import com.mivolix.caibao.entity.ShareEntity;
import com.mivolix.caibao.utils.BaseUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ShareView extends LinearLayout{

	public IWXAPI api;
	private String wxAppId = "YOUR_WX_APP_ID";
	
	/**
	 * Inflates nothing; the buttons exist only when the view is built through the AttributeSet
	 * constructor.
	 */
	public ShareView(Context context) {
		super(context);
		
	}
	
	public ShareView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Inflated with a null root and then added, so the layout becomes a single child of this
		// LinearLayout.
		View shareView = LayoutInflater.from(getContext()).inflate(R.layout.share_view_layout, null);
		addView(shareView);
	}
	
	public void setActivity(Activity activity){
		// Uses the view tag's string form as the share text; without a tag nothing is wired.
		if (getTag() != null) {
			setActivity(activity, getTag()
					.toString());
		}
	}
	
	public void setActivity(Activity activity, String text){
		// 每个平台分享的都是这段文字：按渠道放入分享内容，微信分享同样用它
		Map<String, ShareEntity> result = new HashMap<String, ShareEntity>();
		for (String channelId : AbsShare.CHANNEL_IDS) {
			ShareEntity entity = new ShareEntity();
			entity.setContent(text);
			result.put(channelId, entity);
		}
		ShareListener shareListener = new ShareListener(activity, result);
		shareListener.shareText = text;
		// 分享结果提示给用户
		shareListener.absShare = new AbsShare() {
			@Override
			public void callBack(boolean success, String channelName) {
				BaseUtils.dismissProgressDialog();
				Toast.makeText(getContext(), success ? "分享成功！" : "分享失败", Toast.LENGTH_SHORT).show();
			}

			// The enum form converts to a platform name and reuses the String form, so WX results
			// show the same toast.
			@Override
			public void callBack(boolean success, SHARE_TO channelName) {
				callBack(success, getShareName(channelName));
			}
		};
		setListener(shareListener);
		// A new API object is created and registered on each setActivity call.
		api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
		api.registerApp(wxAppId);
		shareListener.setApi(api);
	}


	private void setListener(ShareListener shareListener) {
		findViewById(R.id.share_line_sina).setOnClickListener(shareListener);
		findViewById(R.id.share_line_qzone).setOnClickListener(shareListener);
		findViewById(R.id.share_line_renren).setOnClickListener(shareListener);
		findViewById(R.id.share_line_tencent).setOnClickListener(shareListener);
		findViewById(R.id.share_line_weixin).setOnClickListener(shareListener);
	}
	
}

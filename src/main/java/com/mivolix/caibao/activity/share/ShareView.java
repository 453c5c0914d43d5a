package com.mivolix.caibao.activity.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.caibao.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Share button bar. Only the two-argument constructor inflates share_view_layout; buttons get
 * listeners only after setActivity.
 */
public class ShareView extends LinearLayout{

	public IWXAPI api;
	private String wxAppId = "YOUR_WX_APP_ID";
	
	public ShareView(Context context) {
		super(context);
		
	}
	
	public ShareView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		View shareView = LayoutInflater.from(getContext()).inflate(R.layout.share_view_layout, null);
		addView(shareView);
	}
	
	public void setActivity(Activity activity){
		// Uses the view's tag as the text; without a tag nothing is wired.
		if (getTag() != null) {
			setActivity(activity, getTag()
					.toString());
		}
	}
	
	public void setActivity(Activity activity, String text){
		// With a null result map, isOauthed is always false, so every non-WeChat click goes
		// through doOatuthed.
		ShareListener shareListener = new ShareListener(activity, null);
		setListener(shareListener);
		// The API is created and registered before being handed over, because shareToWX uses it
		// without a null check.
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

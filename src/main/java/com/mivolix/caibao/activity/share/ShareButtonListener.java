/*
 * Forwards each ShareSDK callback to a WeiboActionListener held in a static field, so the delegate
 * from the latest constructor call serves every instance.
 */
package com.mivolix.caibao.activity.share;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

public class ShareButtonListener implements WeiboActionListener {

	static WeiboActionListener actionListener;
	
	/**
	 * Leaves any earlier delegate in place; with none ever set, the callbacks fail.
	 */
	public ShareButtonListener() {
	
	}
	
	public ShareButtonListener(WeiboActionListener actionListener) {
		ShareButtonListener.actionListener = actionListener;
	}
	
	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable throwable) {
		actionListener.onError(weibo, action, throwable);
	}
	
	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		actionListener.onComplete(weibo, action, res);
	}
	
	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		actionListener.onCancel(weibo, action);
	}
}

package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's posting (not rebuilt): a post with a text completes, one without a
 * text fails; the platform's listener is told either way.
 */
public class ShareCore {

	/**
	 * Posts nothing and tells the listener before returning; ShareSDK posts to the platform first.
	 */
	public boolean share(AbstractWeibo weibo, HashMap<String, Object> data) {
		WeiboActionListener listener = weibo.getWeiboActionListener();
		Object text = data.get("text");
		boolean hasText = text != null && text.toString().length() > 0;
		if (listener != null) {
			if (hasText) {
				listener.onComplete(weibo, AbstractWeibo.ACTION_SHARE, data);
			} else {
				listener.onError(weibo, AbstractWeibo.ACTION_SHARE, new IllegalArgumentException("no text to share"));
			}
		}
		return hasText;
	}
}

package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for ShareSDK (social sign-in and posting, not rebuilt): a platform's results. */
public interface WeiboActionListener {

	void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res);

	void onError(AbstractWeibo weibo, int action, Throwable throwable);

	void onCancel(AbstractWeibo weibo, int action);
}

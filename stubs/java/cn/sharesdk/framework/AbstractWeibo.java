package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (social sign-in and posting, not rebuilt): one platform by name.
 * Authorizing makes it valid, remembered on the phone, and reports onComplete.
 */
public class AbstractWeibo {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	private static final String PREFS = "sharesdk_stub_auth";

	private final Context context;
	private final String name;
	private WeiboActionListener listener;

	private AbstractWeibo(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		return new AbstractWeibo(context, name);
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return prefs().getBoolean(name, false);
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public WeiboActionListener getWeiboActionListener() {
		return listener;
	}

	/**
	 * Succeeds at once with an empty result; ShareSDK's authorize opens the platform's sign-in
	 * page and reports later.
	 */
	public void authorize() {
		prefs().edit().putBoolean(name, true).commit();
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

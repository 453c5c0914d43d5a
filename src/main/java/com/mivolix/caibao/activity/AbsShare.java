/*
 * Maps share channels between the SHARE_TO enum, platform names and numeric channel ids, which
 * line up by index. Subclasses override whichever callBack overload a share reports its result
 * through.
 */
package com.mivolix.caibao.activity;

public abstract class AbsShare {

	public static enum SHARE_TO {
		SINA, TENCENT, QZONE, RENREN, WX_PENGYOUQUAN, WX_HAOYOU
	}

	/**
	 * The order must match SHARE_TO and CHANNEL_IDS, since lookups use the same index in each.
	 */
	public static final String[] SHARE_NAMES = new String[] {
			"SinaWeibo",
			"TencentWeibo",
			"QZone",
			"Renren",
			"Wechat",
			"WechatMoments" };

	public static final String[] CHANNEL_IDS = new String[] {
			"1",
			"2",
			"3",
			"4",
			"5",
			"6" };

	public static String getShareName( SHARE_TO shareTo) {
		return SHARE_NAMES[shareTo.ordinal()];
	}

	public void callBack(boolean success) {
	}

	public void callBack(boolean success, int num, String text) {
	}

	public void callBack(boolean success, String channelName) {
	}

	public void callBack(boolean success, SHARE_TO channelName) {
	}

	/**
	 * An unknown or null name leaves the index at 0, which gives SINA.
	 */
	public static SHARE_TO getShareTo(String shareName) {
		int index = 0;
		for (int i = 0; i < SHARE_NAMES.length; i++) {
			if (SHARE_NAMES[i].equals(shareName)) {
				index = i;
				break;
			}
		}
		if (index >= SHARE_NAMES.length) {
			index = 0;
		}
		return SHARE_TO.values()[index];
	}

	/**
	 * Returns an empty string for an unknown name; for example, "QZone" gives "3".
	 */
	public static String getChannelByName(String shareName) {
		String channel = "";
		for (int i = 0; i < SHARE_NAMES.length; i++) {
			if (SHARE_NAMES[i].equals(shareName)) {
				channel = CHANNEL_IDS[i];
				break;
			}
		}
		return channel;
	}

}

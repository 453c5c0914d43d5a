/*
 * Final string constants, mostly short keys for stored account and share data.
 */
package com.mivolix.caibao.common;

public class Constants {

	public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

	public static final String ACCOUNT_TAOBAO_USER_ID = "userId";
	public static final String ACCOUNT_TAOBAO = "account_taobao";	
	public static final String ACCOUNT_TAOBAO_NICK = "nick";
	public static final String ACCOUNT_TAOBAO_TOKEN = "token";
	public static final String ACCOUNT_TAOBAO_REFRESH_TOKEN = "refreshToken";
	public static final String ACCOUNT_ABUNDLE = "ABUNDLE";

	public static final String SHARE_APP_LIST = "shareAppList";
	/**
	 * Same value as ACCOUNT_ABUNDLE, so either constant addresses the same key.
	 */
	public static final String SHARE_APP = "ABUNDLE";
	
	public static final String FIRST_NOTICE = "fisrtNotice";
	public static final String TAG_NOTICE = "tagNotice";
}

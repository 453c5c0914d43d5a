/*
 * Static string constants for the app, mostly key names. SourceCode, SettingPreferencesName and
 * pre_getUserInfo_state are not final, so any code can reassign them at runtime.
 */
package com.mivolix.caibao.common;

public class AppBaseDefin {

	/** 来源渠道 **/
	public static String SourceCode = "102";

	public static String SettingPreferencesName = "jb_app_pre";

	public static String pre_getUserInfo_state = "pre_getUserInfo_state";
	public static final String PHONE_AREA_NAME = "phone_area_name";

	public static final String ALIACCOUNT = "aliAccount";
	public static final String ISHAVEALIACCOUNT = "isHaveAliAccount";
	/** 是否绑定淘宝交易账户 **/
	public static final String ISTAOBAOACCREDIT = "isTaoBaoAccredit";
	public static final String TAOBAONICKNAME = "taoBaoNickName";
	
	public static final String DOWN_DIALOG_NUM = "down_show_dialog_num";
}

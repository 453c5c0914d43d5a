/*
 * Static helpers that read device identity and display details. The four telephony getters each
 * fetch the TelephonyManager system service on every call and return one of its values unchanged,
 * the screen helper reads the default display's metrics through an activity's window, and the
 * remaining getters return android.os.Build fields. No state is kept between calls.
 */
package com.mivolix.caibao.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class GetPhoneInfoUtils {

	//返回Android IMEI标识号		
	public static String getPhoneIMEI(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The value is passed straight through, null included; UrlService sends it as DeviceToken.
		return telephonyManager.getDeviceId();
	}

    public static String getPhoneSim(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    public static String getPhoneIMSI(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    public static String getPhoneNum(Context context){
		TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	public static String getScreenW_H(Activity mActivity)
	{
		DisplayMetrics dm = new DisplayMetrics();    		
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);		
		// Width comes before height, in pixels, so 1080 by 1920 gives "1080x1920".
		return String.valueOf(dm.widthPixels)+"x"+String.valueOf(dm.heightPixels);		
	}
	
 	public static String getPhoneBrand() {
 		  return android.os.Build.MANUFACTURER;
 		}
 		
 	public static String getPhoneBrand_model() {
 		  return android.os.Build.MODEL;
 		}
 	
 	public static String getPhoneOS_Ver(){
 		 return android.os.Build.VERSION.RELEASE;
 	}


}

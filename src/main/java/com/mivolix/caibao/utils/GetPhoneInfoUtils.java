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
		String phoneIMEI  = telephonyManager .getDeviceId();
		return phoneIMEI;
	}

    public static String getPhoneSim(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imSerialNumber = telephonyManager .getSimSerialNumber();
        return imSerialNumber;
    }

    public static String getPhoneIMSI(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String GSM_IMSI = telephonyManager.getSubscriberId();
        return GSM_IMSI;
    }

    public static String getPhoneNum(Context context){
		TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = mTelephonyMgr.getLine1Number();
		return phoneNum;
	}

	public static String getScreenW_H(Activity mActivity)
	{
		DisplayMetrics dm = new DisplayMetrics();    		
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);		
		int iPhoneWidth = dm.widthPixels;		
		int iPhoneHeight = dm.heightPixels;
		return String.valueOf(iPhoneWidth)+"x"+String.valueOf(iPhoneHeight);		
	}
	
 	public static String getPhoneBrand() {
 		  String phone_brand = android.os.Build.MANUFACTURER;
 		  return phone_brand;
 		}
 		
 	public static String getPhoneBrand_model() {
 		  String brand_model = android.os.Build.MODEL;
 		  return brand_model;
 		}
 	
 	public static String getPhoneOS_Ver(){
 		 String os_ver = android.os.Build.VERSION.RELEASE;
		 return os_ver;
 	}


}

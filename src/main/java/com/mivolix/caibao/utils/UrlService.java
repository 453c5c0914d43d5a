/*
 * Sends signed form POSTs and returns the response body as text. Both requestPostJson overloads
 * join fields into a source string, hash its UTF-8 bytes with digest using MD5, turn the hash into
 * lowercase hex with md5String, and send that as Sign with the other fields in a URL-encoded body.
 * The first overload collects device and app values itself, including a time-based MsgID from
 * getMsgId; the second takes every value from the caller. Request failures are logged and returned
 * as null, not thrown.
 */
package com.mivolix.caibao.utils;

import android.content.Context;
import android.util.Log;

import com.mivolix.caibao.common.AppBaseDefin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UrlService {

    public  static final String JB_REQUEST_URL ="http://api.service-host.example/JBAPPExternalService/Service";
    public  static final String APP_SDK_BASE_URL ="http://api.service-host.example/JBExternalService/Service";
    public  static final String SourceCode ="102";

    
    public static String requestPostJson(Context context,String url,String Action,String Param) {
    	
        Log.i("Param:",Param);        
       // This local shadows the class constant SourceCode, so the value signed and sent comes from
       // AppBaseDefin.
       String SourceCode = AppBaseDefin.SourceCode ;
    	 String DeviceToken = GetPhoneInfoUtils.getPhoneIMEI(context);
         String AppVersion = BaseUtils.getCurrentVersionName(context); 
         // Resolution is one second, so two calls within the same second get the same MsgID.
         String MsgID = getMsgId();	//yyyyMMddHHmmss
         String AppKey = "test";
         
  	     // Sign covers these values joined with no separators in exactly this order, so reordering
  	     // or changing any of them changes Sign. AppKey is signed but never sent, and a null
  	     // DeviceToken is appended as the text "null".
  	     String sourceString = SourceCode+DeviceToken+AppVersion+Action+MsgID+Param+AppKey;
  	     
  	     // The result is always 32 lowercase hex characters, since MD5 yields 16 bytes.
  	     String Sign = md5String(digest("md5", "utf-8",sourceString));
  	     
         List<NameValuePair> params = new ArrayList<NameValuePair>();
         params.add(new BasicNameValuePair("SourceCode", SourceCode));
         params.add(new BasicNameValuePair("DeviceToken", DeviceToken));
         params.add(new BasicNameValuePair("AppVersion", AppVersion));
         params.add(new BasicNameValuePair("Action", Action));
         params.add(new BasicNameValuePair("MsgID", MsgID));
         params.add(new BasicNameValuePair("Param", Param));
         params.add(new BasicNameValuePair("Sign", Sign));
         params.add(new BasicNameValuePair("Debug", "true"));
        
        try
        {
            HttpPost request = new HttpPost(url);
            Log.i("request url：", url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // A new client is built for every call, and the body is returned whatever the HTTP
            // status code is.
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            String s = EntityUtils.toString(httpResponse.getEntity());
            Log.i("响应:",s); 
              return s;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any network, encoding or parsing failure ends here, so callers must handle a null
            // result.
            return null;
        }
    }
    
    
    /**
     * Hashes the content's bytes in the given charset. If the algorithm name or charset is
     * unknown, the exception is printed and null is returned.
     */
    public static byte[] digest(String type, String charset, String content) {
        byte[] rev = null;
        try {
            MessageDigest md = MessageDigest.getInstance(type);
            rev = md.digest(content.getBytes(charset));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rev;
    }

    public static String md5String(byte[] md5Data) {
        StringBuilder res = new StringBuilder();
        String tt = "";
        for (byte temp : md5Data) {
            // Masking with 0xff reads the byte as unsigned, so byte -1 becomes "ff" instead of a
            // sign-extended "ffffffff".
            tt = Integer.toHexString(temp & 0xff);
            if (tt.length() == 1) {
                // Pads single digits so every byte takes two characters. For example, byte 10
                // gives "a", which becomes "0a".
                tt = "0" + tt;
            }
            res.append(tt);
        }
        return res.toString();
    }
    
    public static String getMsgId(){
    	// Gives 14 digits in the device's default time zone. A new formatter is made per call
    	// because SimpleDateFormat keeps internal state.
    	SimpleDateFormat   formatter   =   new SimpleDateFormat   ("yyyyMMddHHmmss");       
    	Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
    	return formatter.format(curDate);
    }
    
    public static String requestPostJson(String url,String SourceCode,String AgentID,String AgentID_Key, String AppID,String AppID_Key,
    String Action,String MsgId,String Param,String IsTester) {
    	
        Log.i("Param:",Param);        

  	     // Here both keys are signed but not sent, while AgentID and AppID are sent but not
  	     // signed.
  	     String sourceString = SourceCode+Action+MsgId+Param+AgentID_Key+AppID_Key;
  	     
  	     String Sign = md5String(digest("md5", "utf-8",sourceString));
  	     
         List<NameValuePair> params = new ArrayList<NameValuePair>();
         params.add(new BasicNameValuePair("SourceCode", SourceCode));
         params.add(new BasicNameValuePair("AgentID", AgentID));
         params.add(new BasicNameValuePair("AppID", AppID));
         params.add(new BasicNameValuePair("Action", Action));
         params.add(new BasicNameValuePair("MsgID", MsgId));
         params.add(new BasicNameValuePair("Param", Param));
         params.add(new BasicNameValuePair("Sign", Sign));
         // IsTester is sent as given and is not part of the signature.
         params.add(new BasicNameValuePair("IsTester", IsTester));

         try
         {
             HttpPost request = new HttpPost(url);
             Log.i("request url：", url);
             request.setHeader("Content-Type", "application/x-www-form-urlencoded");
             request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
             HttpResponse httpResponse = new DefaultHttpClient().execute(request);
             String s = EntityUtils.toString(httpResponse.getEntity());
             Log.i("响应:",s); 
               return s;
         }
         catch (Exception e)
         {
             e.printStackTrace();
             return null;
         }


     }

}

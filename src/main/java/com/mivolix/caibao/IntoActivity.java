/*
 * Splash screen that records the screen size in static fields and starts a background check of
 * partner apps. After three seconds it opens either the first-run notice group or the main screen,
 * then finishes itself. The partner check posts request 215 and keeps the listed apps that are
 * installed and not yet recorded in jb_preferences. It records those there and reports their app
 * ids with request 213. Both network calls run on the same worker thread, off the UI thread.
 */
package com.mivolix.caibao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntoActivity extends Activity {
	private boolean FirstBoot = true;
	public SharedPreferences settingPreferences;
	/**
	 * Set once in onCreate from the display metrics; other classes can read it as the screen size
	 * in pixels.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.into);
		settingPreferences = getSharedPreferences("jb_preferences", MODE_PRIVATE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Runs on its own thread, so it may still be working after this activity finishes.
		loadInstalled();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally so navigation happens even if the sleep is interrupted; an
					// empty fisrtNotice means FirstNoticeMain never recorded the notice as seen.
					String fisrtNotice = getSharedPreferences("ABUNDLE", MODE_PRIVATE).getString("fisrtNotice", "");
					if("".equals(fisrtNotice)){
						Intent i = new Intent(IntoActivity.this,FirstNoticeMain.class);
						startActivity(i);
					}else{
						Intent i = new Intent(IntoActivity.this,MainActivity.class);
						startActivity(i);
						// Resets statics that FirstNoticeMain would otherwise leave pointing at
						// its handler.
						BaseActivity.isFisrt = false;
						BaseActivity.firstHandler = null;
					}
					IntoActivity.this.finish();
				}
			}
		});
		t.start();
	}

	public void loadInstalled() {
		new Thread() {
			public void run() {
				String result = UrlService.requestPostJson(IntoActivity.this,
						"http://api.service.example/JBAPPExternalService/Service",
						"215", "");
				try {
					JSONObject root = new JSONObject(result);
					int code = root.getInt("Code");

					if (code == 0) { //正确返回
						JSONObject value = root.getJSONObject("Value");
						JSONArray list = value.getJSONArray("List");

						ArrayList<String> packageStrs = new ArrayList<String>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject json = list.getJSONObject(i);
							String packageStr = json.getString("packageName");
							String AppId = json.getString("appId");
							boolean b = BaseUtils.dudgeInstall(IntoActivity.this, packageStr);
							if(b){
								// Only apps not yet recorded are reported, so each installed app
								// id is sent once per stored preferences.
								if(settingPreferences.getString(packageStr, "").equals("")){
									SharedPreferences.Editor mEditor = settingPreferences.edit();
									mEditor.putString(packageStr, packageStr);
									mEditor.commit();
									packageStrs.add(AppId);
								}
							}
						}
						if(packageStrs != null && packageStrs.size()>0){
							installApk_json(packageStrs);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void installApk_json(final ArrayList<String> packageStrs) {
		try {
			// For ids a and b this builds {"AppList":[{"AppId":"a"},{"AppId":"b"}]}, with a comma
			// after every item but the last.
			StringBuffer sb = new StringBuffer("[");
			for(int i=0; i<packageStrs.size(); i++){
				sb.append("{\"AppId\":\"");
				sb.append(packageStrs.get(i));
				sb.append("\"");
				sb.append("}");
				if(i<packageStrs.size()-1){
					sb.append(",");
				}
			}
			sb.append("]");

			final String listJsonStr ="{\"AppList\":"+sb.toString()+"}";
			// Called from the loadInstalled worker thread, so this blocking request stays off the
			// UI thread.
			String result = UrlService.requestPostJson(this,"http://api.service.example/JBAPPExternalService/Service",
					"213",listJsonStr);
			Log.i("result_appid", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

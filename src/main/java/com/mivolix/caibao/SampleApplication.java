/*
 * Keeps the running Application in a static field set in onCreate, along with a Taobao key and a
 * task refresh flag.
 */
package com.mivolix.caibao;

import android.app.Application;

public class SampleApplication extends Application{
	
	public static final String TAOBAO_APP_KEY = "YOUR_TAOBAO_APP_KEY";
	public static SampleApplication app;
	public boolean taskRefresh = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

}

package com.mivolix.caibao;

import android.app.Activity;
import android.os.Handler;

public class FirstNoticeActivity extends Activity {
	public static Handler handler;
}

/*
 * Shows the first-run intro layout. Its button sends FISRT_TO_MAIN through the static handler, so
 * the screen that handles that constant must assign handler before the button can be tapped.
 */
package com.mivolix.caibao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * 首次运行的介绍页，点击进入后由FirstNoticeMain切换到主界面
 */
public class FirstNoticeActivity extends Activity {
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_noticed);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(FirstNoticeMain.FISRT_TO_MAIN);
			}
		});
	}
}

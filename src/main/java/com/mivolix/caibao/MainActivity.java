/*
 * Hosts the main screen, where a radio group picks one of three tabs. Each pick clears the frame
 * and adds that tab's view. The task and info tabs are child activities run by the group's local
 * activity manager and shown through their decor views. The share tab is a single inflated layout
 * that is kept and reused. The screen size is written into static fields for other code to read.
 */
package com.mivolix.caibao;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.mivolix.caibao.activity.Tab1TaskActivity;
import com.mivolix.caibao.activity.Tab2InfoActivity;
import com.mivolix.caibao.activity.share.ShareView;

/**
 * 主界面：任务、分享、我的三个标签，任务和我的以子Activity显示
 */
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	public static int screenWidth;
	public static int screenHeight;
	private FrameLayout tabContent;
	private View shareTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		setContentView(R.layout.activity_main);
		tabContent = (FrameLayout) findViewById(R.id.tabhost);
		RadioGroup mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);
		// Checking the task button fires onCheckedChanged, so the first tab appears through the
		// same path as a user tap.
		mainRadio.check(R.id.radio_button_task);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		tabContent.removeAllViews();
		switch (checkedId) {
		case R.id.radio_button_task:
			tabContent.addView(startTab("task", Tab1TaskActivity.class));
			break;
		case R.id.radio_button_share:
			// Inflated only on the first visit, so later visits add back the same ShareView with
			// whatever state it holds.
			if (shareTab == null) {
				shareTab = LayoutInflater.from(this).inflate(R.layout.tab2_share, null);
				((ShareView) shareTab.findViewById(R.id.share_view)).setActivity(this);
			}
			tabContent.addView(shareTab);
			break;
		case R.id.radio_button_info:
			tabContent.addView(startTab("info", Tab2InfoActivity.class));
			break;
		}
	}

	private View startTab(String id, Class<?> tab) {
		// The fixed id keys the child inside the local activity manager. Its decor view is what
		// the frame shows.
		return getLocalActivityManager().startActivity(id, new Intent(this, tab)).getDecorView();
	}

	/**
	 * Back is handed to the child activity the group reports as current, not handled here.
	 */
	@Override
	public void onBackPressed() {
		// 由当前标签页弹出退出确认
		getCurrentActivity().onBackPressed();
	}
}

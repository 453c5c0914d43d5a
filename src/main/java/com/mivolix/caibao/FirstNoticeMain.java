/*
 * Hosts the first-run notice and the main screen as two child activities in one ViewFlipper,
 * starting on the notice. Its handler is given to FirstNoticeActivity and to BaseActivity's static
 * firstHandler, so other screens send it message codes. FISRT_TO_MAIN slides to the main screen
 * and marks the notice as seen in the ABUNDLE preferences, which IntoActivity checks at launch.
 * The other codes open exit, WeChat-install or share dialogs on this group.
 */
package com.mivolix.caibao;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.utils.ActivityUtil;

public class FirstNoticeMain extends ActivityGroup {

	private ViewFlipper m_ViewFlipper;
	public static final int FISRT_TO_MAIN = 102;
	public static final int FISRT_SHOW_EXIT = 103;
	public static final int FISRT_SHOW_INST_WX = 104;
	public static final int FISRT_SHOW_SHARED = 105;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_notice_main);
		LocalActivityManager m_ActivityManager = getLocalActivityManager();
		// Clears any child activities left from an earlier creation so the ids "first" and "main"
		// start fresh.
		m_ActivityManager.removeAllActivities();
		m_ViewFlipper = (ViewFlipper) findViewById(R.id.fliper);
		View view1 = m_ActivityManager.startActivity("first",
				new Intent(this, FirstNoticeActivity.class)).getDecorView();
		m_ViewFlipper.addView(view1, 0);
		FirstNoticeActivity.handler = handler;

		View view2 = m_ActivityManager.startActivity("main",
				new Intent(this, MainActivity.class)).getDecorView();
		m_ViewFlipper.addView(view2, 1);
		// Child 0 is the notice and child 1 the main screen; onBackPressed relies on these
		// indices.
		m_ViewFlipper.setDisplayedChild(0);
		m_ViewFlipper.setLongClickable(true);
		// Static flags read by other screens; IntoActivity resets them to false and null when it
		// skips this group.
		BaseActivity.isFisrt = true;
		BaseActivity.firstHandler = handler;
	}

	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.e("handleMessage(Message msg)", String.valueOf(msg.what));
			switch (msg.what) {
				case FISRT_TO_MAIN:
					m_ViewFlipper.setInAnimation(inFromRightAnimation());
					m_ViewFlipper.setOutAnimation(outToLeftAnimation());
					m_ViewFlipper.showNext();
					getSharedPreferences("ABUNDLE", MODE_PRIVATE).edit().putString("fisrtNotice", "true").commit();
					break;
				case FISRT_SHOW_EXIT:
					ActivityUtil.showExit(FirstNoticeMain.this);
					break;
				case FISRT_SHOW_INST_WX:
					ActivityUtil.showInatallWX(FirstNoticeMain.this);
					break;
				case FISRT_SHOW_SHARED:
					ActivityUtil.showSharedDialog(FirstNoticeMain.this, "20");
					break;
				default:
					break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	/**
	 * Slides a view in from one parent width to the right over 500 ms, speeding up as it goes.
	 */
	public Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	@Override
	public void onBackPressed() {
		// On the main screen, back asks whether to exit; on the notice, it closes the group at
		// once.
		if(m_ViewFlipper.getDisplayedChild() ==1){
			ActivityUtil.showExit(this);
		}else{
			finish();
		}
	}

}

/*
 * Static helpers that build dialogs on a given activity: an exit confirmation, an install prompt
 * that opens a download page, a push message notice and a reward dialog showing an amount.
 * setViewOnTouch swaps a view's background on press and release, and the reward dialog reuses it
 * for its button. The exit, install and push dialogs choose their host between the activity and
 * its parent, so they can also be opened from an activity embedded in another.
 */
package com.mivolix.caibao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.activity.PublicHttpUrlActivity;

public class ActivityUtil {

	public static void setViewOnTouch(final View btn, final int downResouId, final int upResouId) {
		btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn.setBackgroundResource(downResouId);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn.setBackgroundResource(upResouId);
				}
				// Returning false leaves the touch event unconsumed, so the view's click listener
				// still fires.
				return false;
			}
		});
	}

	/**
	 * The dialog is built on activity.getParent(), or on the activity itself when it has no parent.
	 * Confirming finishes the given activity, not the parent.
	 */
	public static void showExit(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent() != null ? activity.getParent() : activity);
		builder.setMessage(R.string.user_exit_info);
		builder.setPositiveButton(R.string.user_sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});

		// An empty listener still closes the dialog, since AlertDialog dismisses itself after a
		// button's callback.
		builder.setNegativeButton(R.string.user_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
	
	/**
	 * Like showExit, the dialog is on activity.getParent() or, without one, on the activity. The
	 * download page opens in PublicHttpUrlActivity from the given activity.
	 */
	public static void showInatallWX(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent() != null ? activity.getParent() : activity);
		builder.setMessage("您没有安装微信，是否下载安装？");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(activity,
								PublicHttpUrlActivity.class);
						intent.putExtra("url", "http://weixin.qq.com");
						intent.putExtra("topTitle", "下载微信");
						activity.startActivity(intent);
					}
				});

		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
	
	/**
	 * 推送消息提示框
	 * 
	 * @param msg
	 */
	public static void showPushMsg(final Activity activity, String msg) {
		final Context dialogContext;
		// The host is chosen by BaseActivity.isFisrt alone, without the null check on the parent
		// that showExit makes, so the parent must exist whenever that flag is set.
		if (BaseActivity.isFisrt) {
			dialogContext = activity.getParent();
		} else {
			dialogContext = activity;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setMessage(msg);
		builder.setTitle("消息通知:");
		// Both buttons only close the dialog; the message is not acted on.
		builder.setPositiveButton("查看",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setNegativeButton("忽略",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();

	}

	// 显示领取数量的分享对话框

	public static void showSharedDialog(final Activity activity, String num) {
		final Dialog sharedDialog = new Dialog(activity, R.style.dialog);
		// Window features must be requested before setContentView, so this order is needed.
		sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View shareView = LayoutInflater.from(activity).inflate(
				R.layout.activity_dialog_sure, null);
		sharedDialog.setContentView(shareView);
		sharedDialog.show();
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharedDialog.dismiss();
			}
		};
		View jxxb = shareView.findViewById(R.id.share_send);
		// The button shows button1_click while pressed and button1 after release, and clicking it
		// closes the dialog.
		ActivityUtil.setViewOnTouch(jxxb, R.drawable.button1_click, R.drawable.button1);
		jxxb.setOnClickListener(click);
		TextView text1 = (TextView) shareView.findViewById(R.id.share_num_1);
		TextView text2 = (TextView) shareView.findViewById(R.id.share_num_2);
		// For num "50", the first view shows "+50" and the second shows "50".
		text1.setText("+" + num);
		text2.setText(num);
	}
}

/*
 * Base for screens that ask for confirmation before closing on back press. It also holds the
 * static isFisrt and firstHandler, which FirstNoticeMain sets and IntoActivity clears.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.mivolix.caibao.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现退出功能的基类，按返回键时弹出退出确认对话框
 */
public class BaseActivity extends Activity {
    private static Boolean isExit = false;

    Timer tExit = new Timer();

    public static boolean isFisrt = false;
    public static Handler firstHandler;
    
    TimerTask task;

    @Override
    public void onBackPressed() {
		// Builds the dialog on the parent activity, the group hosting this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setMessage(R.string.user_exit_info);
			builder.setPositiveButton(R.string.user_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming finishes only this child activity, not its parent.
				BaseActivity.this.finish();
			}
		});
		builder.setNegativeButton(R.string.user_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer thread when the screen is destroyed.
        tExit.cancel();
        super.onDestroy();
    }
}

/*
 * Static helpers for package and file checks, version and device id lookups, toasts, simple alerts
 * and masking an account string for display. One progress dialog is kept in a static field: each
 * show call first dismisses the one held there, then replaces it.
 */
package com.mivolix.caibao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.File;

public class BaseUtils {
	public static ProgressDialog progressDialog = null;

	/** 安装判断 */
	public static boolean dudgeInstall(Activity a, String packageName) {

		PackageInfo packageInfo = null;

		boolean isInstall;

		try {

			// NameNotFoundException leaves packageInfo null, which is how an absent package yields
			// false.
			packageInfo = a.getPackageManager().getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			// 找不到该包，说明程序未安装
		}

		if (packageInfo == null) {
			isInstall = false;
			System.out.println("没有安装");

		} else {
			isInstall = true;
			System.out.println("已经安装");

		}
		return isInstall;
	}

	/**
	 * Unlike the overload without a message, this one has no try block, so an exception from show
	 * reaches the caller.
	 */
	public static void showProgressDialog(Context context, String nodes) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(nodes);

		progressDialog.show();
	}

	/**
	 * 展示正在加载对话框
	 * 
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		try {
			dismissProgressDialog();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在请求，请稍后...");
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public static void toast(Context context, String nodes) {
		Toast.makeText(context, nodes, Toast.LENGTH_SHORT).show();
	}

	public static boolean isFileExist(String SDCardRootDir, String fileName) {
		// Plain concatenation, so SDCardRootDir must end with a separator.
		String path = SDCardRootDir + fileName;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * With no shown dialog this does nothing, and any exception from dismiss is swallowed.
	 */
	public static void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 功能描述: 获取设备唯一标识
	 * 
	 * @return
	 */
	public static String getDeviceId(Context con) {
		final DeviceUuidFactory duuidFactory = new DeviceUuidFactory(con);
		return duuidFactory.getDeviceUuid().toString();
	}

	/**
	 * <p>
	 * app版本号
	 * </p>
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentVersionName(Context context) {
		// Stays empty if the package lookup throws.
		String versionName = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = String.valueOf(pinfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void show_dialog(Activity activity, String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static String workZfb(String zfb) {
		if (zfb == null || zfb.length() <= 0) {
			return "无效";
		}
		int index = zfb.indexOf("@");

		if (index > 0) {
			String leftstr = zfb.substring(0, index);
			if (leftstr.length() > 3) {
				String addStr = "";
				for (int i = 0; i < leftstr.length() - 3; i++) {
					addStr += "*";
				}

				return leftstr.substring(0, 3) + addStr + zfb.substring(index);
			} else {
				return leftstr.substring(0, leftstr.length() - 1) + "*"
						+ zfb.substring(index);
			}
		} else {
			// With no "@" or one at the start, chars 4 to 7 are masked, e.g. "13812345678" becomes
			// "138****5678"; input under 7 chars throws StringIndexOutOfBoundsException.
			return zfb.substring(0, 3) + "****" + zfb.substring(7);
		}
	}
}

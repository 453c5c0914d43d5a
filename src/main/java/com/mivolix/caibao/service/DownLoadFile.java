/*
 * Downloads an install package on a background thread into caibao/apk under the storage root,
 * naming it after appName. A non-cancelable horizontal progress dialog shows the percent done. All
 * UI work is posted to the main looper. downDone closes the dialog and then either opens the
 * system installer on the file or shows a failure toast.
 */
package com.mivolix.caibao.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivolix.caibao.imgload.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用安装包，显示下载进度，下载完成后交给系统安装
 */
public class DownLoadFile {

	private Context context;
	private String appName;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownLoadFile(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	public void downFile(final String url) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载" + appName);
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				File file = new File(CommonUtil.getRootFilePath() + "caibao/apk/", appName + ".apk");
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						// A non-OK status becomes an exception so it takes the same failure path
						// as a network error.
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					final int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int n, count = 0;
					while ((n = is.read(buffer)) != -1) {
						os.write(buffer, 0, n);
						count += n;
						// With no length from the server the value is -1, so the bar stays still
						// but the download still completes.
						if (length > 0) {
							// Multiplied as a long because count * 100 in int overflows past about
							// 21 MB. Example: 512000 of 1024000 bytes gives 50.
							final int progress = (int) (count * 100L / length);
							handler.post(new Runnable() {
								public void run() {
									progressDialog.setProgress(progress);
								}
							});
						}
					}
					os.close();
					is.close();
					conn.disconnect();
					downDone(file);
				} catch (Exception e) {
					e.printStackTrace();
					// Removes the partial file so a half-written package is not offered for
					// install.
					file.delete();
					downDone(null);
				}
			}
		}.start();
	}

	/** 下载结束：成功则打开安装界面，失败则提示 */
	private void downDone(final File file) {
		handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (file == null) {
					Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start even when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
	}
}

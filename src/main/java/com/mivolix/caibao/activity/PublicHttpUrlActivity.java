/*
 * Opens a web page in its own screen. The title comes from the topTitle extra and the address from
 * the url extra. A WebViewClient shows the progress bar when a page starts and hides it when the
 * page finishes.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolix.caibao.R;

/**
 * 网页界面：标题为topTitle，打开url，加载时显示进度条
 */
public class PublicHttpUrlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_htt_url);
		((TextView) findViewById(R.id.public_top_title)).setText(getIntent().getStringExtra("topTitle"));
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_bocnet);
		WebView webView = (WebView) findViewById(R.id.webview);
		// Pages opened here may run JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// Loading starts after the client is set, so the first page's start and finish also drive
		// the progress bar.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

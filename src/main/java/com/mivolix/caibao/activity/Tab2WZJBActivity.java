/*
 * Loads one HTML text from the service in onCreate and shows it in a single TextView. A background
 * thread sends action 207 with the app version name, and handler parses the reply on the main
 * thread. Every failure path ends in a REQUEST_FALURE message, which dismisses the progress dialog
 * and shows a toast.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 玩赚家帮页面
 *
 */
public class Tab2WZJBActivity extends Activity{
	
	public final int REQUEST_SUCCESS = 1;		//请求成功
	public final int REQUEST_FALURE = -1;	//请求失败
	private TextView tab2_wzjb_textview;
	private String wzjb_text_content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2_wzjb);
		tab2_wzjb_textview = (TextView) findViewById(R.id.tab2_wzjb_textview);
		//判断网络连接情况
		if(TestNet.isNetworkAvailable(Tab2WZJBActivity.this)){
			//显示进度条
			BaseUtils.showProgressDialog(Tab2WZJBActivity.this);
			// Runs only when the network is available; otherwise no dialog is shown and the text
			// view keeps its layout content.
			new Thread(){
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("AppVersion", BaseUtils.getCurrentVersionName(Tab2WZJBActivity.this));
						
						String request_result = UrlService.requestPostJson(Tab2WZJBActivity.this, "http://api.service.example/JBAPPExternalService/Service", "207", params.toString());
						if (request_result != null && !"".equals(request_result)) {
							handler.sendMessage(handler.obtainMessage(REQUEST_SUCCESS, request_result));
						} else {
							handler.sendEmptyMessage(REQUEST_FALURE);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(REQUEST_FALURE);
					}
				}
			}.start();
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_FALURE:
					//请求数据失败
					BaseUtils.dismissProgressDialog();
					BaseUtils.toast(Tab2WZJBActivity.this, "对不起，请求数据失败。");
					break;
				case REQUEST_SUCCESS:
					//请求成功
					BaseUtils.dismissProgressDialog();
					String result = (String) msg.obj;
					
					JSONObject jsonStr;
					try {
						jsonStr = new JSONObject(result);
						// Value is a nested JSON string whose Content field is rendered through
						// Html.fromHtml.
						if ("0".equals(jsonStr.getString("Code"))) {
							JSONObject jsons = new JSONObject(jsonStr.getString("Value"));
							tab2_wzjb_textview.setText(Html.fromHtml(jsons.getString("Content")));
						}else {
							// A non-zero Code re-posts a failure message to this same handler, so
							// it gets the same toast as a failed request.
							handler.sendEmptyMessage(REQUEST_FALURE);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Parse errors also go through the failure message rather than showing a
						// toast here directly.
						handler.sendEmptyMessage(REQUEST_FALURE);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	}; 
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
}

/*
 * Shows the app version and a support phone number, and sends user feedback to the remote service.
 * Tapping the number asks for confirmation before dialing it. The feedback button posts non-blank
 * text on a worker thread, along with the device id, phone brand, model and the stored area name.
 * The result reaches handler on the UI thread, which dismisses the progress dialog and calls
 * show_dialog; that dialog's OK button closes the activity.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
* 关于界面：版本号、客服电话和意见反馈
*/
public class Tab2AboutJBActivity extends Activity{
	private TextView tab2_version_textview;
	private EditText tab2_feedback_value_textview;
	private TextView tab2_phone_textview;
	public SharedPreferences settingPreferences;
	private Button tab2_feedback_btn;
	public final int REQUEST_FEEDBACK_SUCCESS=1;
	public final int REQUEST_FEEDBACK_FALURE=-1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2_about_jb);
		// The stored "phone_area_name" is read when feedback is sent and defaults to an empty
		// string.
		settingPreferences = getSharedPreferences("jb_preferences", MODE_PRIVATE);
		tab2_feedback_btn = (Button)findViewById(R.id.tab2_feedback_btn);
		//反馈内容
		tab2_feedback_value_textview = (EditText)findViewById(R.id.tab2_feedback_value_textview);
		//版本号
		tab2_version_textview = (TextView)findViewById(R.id.tab2_version_textview);
		tab2_version_textview.setText("版本："+BaseUtils.getCurrentVersionName(this));
		//客服电话
		tab2_phone_textview = (TextView)findViewById(R.id.tab2_phone_textview);
		tab2_phone_textview.setText(Html.fromHtml("<u>010-55550100</u>"));
		// 绑定点击事件
		tab2_phone_textview.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(Tab2AboutJBActivity.this);
						builder.setTitle("温馨提示")
												.setMessage("确认拨打客服电话吗？")
												.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
													@Override
												public void onClick(DialogInterface dialog,int which) {
														// ACTION_CALL places the call directly rather than
														// opening the dialer, which requires the CALL_PHONE
														// permission.
														Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:01055550100"));
														startActivity(intent);
														dialog.dismiss();
												  }
											   }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
												}
											   }).show();
				}
	    });
		tab2_feedback_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				final String Content = tab2_feedback_value_textview.getEditableText().toString();
				// Blank or whitespace-only text is rejected with a toast; accepted text is sent
				// untrimmed.
				if(Content.trim()!=null && !"".equals(Content.trim()))
				{
					// Without a network, nothing is sent and no message or toast appears.
					if(TestNet.isNetworkAvailable(Tab2AboutJBActivity.this)){
						BaseUtils.showProgressDialog(Tab2AboutJBActivity.this);
						new Thread(){
							public void run() {
								try {
									JSONObject params = new JSONObject();
									params.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(Tab2AboutJBActivity.this));
									params.put("Content", Content);
									params.put("PhoneBrands", GetPhoneInfoUtils.getPhoneBrand());
									params.put("PhoneModel", GetPhoneInfoUtils.getPhoneBrand_model());
									params.put("Area", settingPreferences.getString("phone_area_name", ""));
									String request_url = "http://api.taskapp.example/JBAPPExternalService/Service";
									// Function number 105 selects the feedback call on the same
									// endpoint the task list uses with 200.
									String functionNO = "105";
									String request_result = UrlService.requestPostJson(Tab2AboutJBActivity.this, request_url, functionNO, params.toString());
									// An empty response is treated as a failed submission.
									if(request_result!=null && !"".equals(request_result)){
										JSONObject jsonobject = new JSONObject(request_result);
										int resultCode = jsonobject.getInt("Code");
										if (resultCode == 0) {
											//反馈提交成功
											handler.sendEmptyMessage(REQUEST_FEEDBACK_SUCCESS);
										} else {
											//反馈提交失败
											handler.sendEmptyMessage(REQUEST_FEEDBACK_FALURE);
										}
									}else{
										handler.sendEmptyMessage(REQUEST_FEEDBACK_FALURE);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Exceptions are reported as failure so the progress dialog
									// still closes.
									handler.sendEmptyMessage(REQUEST_FEEDBACK_FALURE);
								}
							}
						}.start();
					}
				}
				else
				{
					BaseUtils.toast(Tab2AboutJBActivity.this, "请输入有效的反馈内容");
				}
			}
		});	
	}
	/**
	 * Bound to the UI thread at field initialization; both branches dismiss the progress dialog
	 * before showing the result.
	 */
	Handler handler = new Handler( ) {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case REQUEST_FEEDBACK_SUCCESS:
					BaseUtils.dismissProgressDialog();
					show_dialog(Tab2AboutJBActivity.this, "提交成功", "谢谢您的反馈，我们会尽快处理！");
					break;
				case REQUEST_FEEDBACK_FALURE:
					BaseUtils.dismissProgressDialog();
					show_dialog(Tab2AboutJBActivity.this, "提交失败", "对不起，您的反馈信息提交失败！");
					 break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 信息提示框
	 *@param msg
	 */
	public static void show_dialog(final Activity activity, String title, String msg)
	{
		// Static so it needs only the activity passed in; OK finishes that activity, so both
		// success and failure leave the screen, while Back only closes the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
								    .setMessage(msg)
								    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog,int which) {
										   dialog.dismiss();
										   activity.finish();
										}
							         }).show();
	}
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		// Paired with the analytics call in onPause so session time is counted.
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

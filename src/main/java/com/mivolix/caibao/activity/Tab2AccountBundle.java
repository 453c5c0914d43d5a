/*
 * Binds a payout account. The screen shows the account saved in the jb_preferences file, formatted
 * by BaseUtils.workZfb. The button posts the typed account and the device id to the service on a
 * background thread. The reply reaches handler on the main thread. On success it saves the
 * account, updates Tab2InfoActivity's static fields and closes the screen; otherwise it shows a
 * failure toast.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;

import org.json.JSONObject;

/**
 * 绑定支付宝账号界面：显示当前绑定的账号，提交新的账号
 */
public class Tab2AccountBundle extends Activity implements View.OnClickListener {

	public final int BUNDLE_RESULT = 1;
	private EditText tab2_zhifubao2;
	private SharedPreferences settingPreferences;
	/**
	 * Set on each click so the handler saves exactly the account that was sent.
	 */
	private String aliAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2_account_bundle);
		settingPreferences = getSharedPreferences("jb_preferences",
				Activity.MODE_PRIVATE);
		// 当前绑定的账号，由我的信息页保存
		String bound = settingPreferences.getString("aliAccount", "");
		((TextView) findViewById(R.id.tab2_zhifubao)).setText("".equals(bound) ? "未绑定"
				: BaseUtils.workZfb(bound));
		tab2_zhifubao2 = (EditText) findViewById(R.id.tab2_zhifubao2);
		findViewById(R.id.tab2_ab_next_step).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		aliAccount = tab2_zhifubao2.getText().toString().trim();
		if ("".equals(aliAccount)) {
			BaseUtils.toast(this, "请输入支付宝账号");
			return;
		}
		// Without a network the click goes no further: no request is made and no message is sent.
		if (TestNet.isNetworkAvailable(this)) {
			BaseUtils.showProgressDialog(this);
			new Thread() {
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("DeviceToken", GetPhoneInfoUtils
								.getPhoneIMEI(Tab2AccountBundle.this));
						params.put("AliAccount", aliAccount);
						String request_result = UrlService.requestPostJson(
								Tab2AccountBundle.this,
								"http://api.service.example/JBAPPExternalService/Service",
								"104", params.toString());
						// The raw reply string travels as msg.obj under BUNDLE_RESULT, and parsing
						// waits until the main thread.
						handler.sendMessage(handler.obtainMessage(BUNDLE_RESULT,
								request_result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseUtils.dismissProgressDialog();
			try {
				// Success needs a non-null reply whose Code is 0. A null reply, any other Code or
				// unparsable JSON falls through to the failure toast.
				if (msg.obj != null
						&& new JSONObject((String) msg.obj).getInt("Code") == 0) {
					// 保存账号，我的信息页从此显示它
					settingPreferences.edit().putString("aliAccount", aliAccount)
							.putString("isHaveAliAccount", "true").commit();
					// Setting the static fields along with the preferences keeps
					// Tab2InfoActivity's in-memory copy in step with what was saved.
					Tab2InfoActivity.aliAccount = aliAccount;
					Tab2InfoActivity.isHaveAliAccount = "true";
					BaseUtils.toast(Tab2AccountBundle.this, "绑定成功");
					finish();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseUtils.toast(Tab2AccountBundle.this, "对不起，绑定失败");
		}
	};
}

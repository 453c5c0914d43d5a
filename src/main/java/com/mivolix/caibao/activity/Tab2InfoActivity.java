/*
 * Shows the user's account summary on a tab and lets the user exchange their balance. On creation,
 * and again on every later resume, it posts the device IMEI to the remote service on a background
 * thread; handlerTask then fills the text views from the reply, copies account fields into static
 * strings and saves several of them to the "jb_preferences" store. The exchange button reads those
 * static fields. If the user has no bound account it offers to open Tab2AccountBundle; otherwise
 * it shows a confirmation dialog whose submit button posts the balance. Every network result
 * returns through handlerTask, which dismisses the progress dialog before acting on the result.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Tab2InfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tab2_caibao_id_value_text, tab2_xbrw_wancheng_value_text,
			tab2_xbrw_num_value_text, tab2_fxrw_wancheng_value_text,
			tab2_fxrw_num_value_text;
	/**
	 * These are static, so they outlive this instance and are shared with other code. They hold
	 * values from the latest successful info reply and stay null until one arrives, which is why
	 * the exchange path checks userJFBNum for null.
	 */
	public static String userId, userJFBNum, isHaveAliAccount, taoBaoNickName,
			aliAccount;
	private JifenbaoView tab2_jifenbao_value_text, tab2_task_caibao_yue;
	private Button tab2_jifenbao_duihuan_text;
	private RelativeLayout tab2_account_bangding;
	private RelativeLayout tab2_caibao_riji;
	private RelativeLayout tab2_wanzhuan_caibao;
	private RelativeLayout tab2_about_caibao;
	/**
	 * This static handle is reassigned on every onCreate and is written from handlerTask after a
	 * successful info reply.
	 */
	public static SharedPreferences settingPreferences;
	Dialog dh_Dialog;
	/**
	 * These message codes for handlerTask must stay distinct from one another. The negative values
	 * mark failures and the positive values carry a reply string in msg.obj.
	 */
	public final int REQUEST_INFO_SUCCESS = 1;
	public final int REQUEST_DH_FAIL = -1;
	public final int DH_JFB_RESULT = 2;
	public final int REQUEST_INFO_FAIL = -2;
	/**
	 * This counts resumes. onResume skips the first one because onCreate has already started an
	 * info request; every later resume reloads the data.
	 */
	private int isFirstInto = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab3_information);
		settingPreferences = getSharedPreferences("jb_preferences",
				Activity.MODE_PRIVATE);
		initView();
		findViewById(R.id.tab2_account_bangding).setOnClickListener(this);
		getUserJBInfo();
	}

	public void initView() {
		tab2_task_caibao_yue = (JifenbaoView) findViewById(R.id.tab2_task_caibao_yue);
		tab2_task_caibao_yue.init();
		tab2_caibao_id_value_text = (TextView) findViewById(R.id.tab2_caibao_id_value_text);
		tab2_jifenbao_value_text = (JifenbaoView) findViewById(R.id.tab2_jifenbao_value_text);
		tab2_xbrw_wancheng_value_text = (TextView) findViewById(R.id.tab2_xbrw_wancheng_value_text);
		tab2_xbrw_num_value_text = (TextView) findViewById(R.id.tab2_xbrw_num_value_text);
		tab2_fxrw_wancheng_value_text = (TextView) findViewById(R.id.tab2_fxrw_wancheng_value_text);
		tab2_fxrw_num_value_text = (TextView) findViewById(R.id.tab2_fxrw_num_value_text);
		tab2_jifenbao_duihuan_text = (Button) findViewById(R.id.tab2_jifenbao_duihuan_text);
		tab2_account_bangding = (RelativeLayout) findViewById(R.id.tab2_account_bangding);
		tab2_caibao_riji = (RelativeLayout) findViewById(R.id.tab2_caibao_riji);
		tab2_wanzhuan_caibao = (RelativeLayout) findViewById(R.id.tab2_wanzhuan_caibao);
		tab2_about_caibao = (RelativeLayout) findViewById(R.id.tab2_about_caibao);
		tab2_account_bangding.setOnClickListener(this);
		tab2_caibao_riji.setOnClickListener(this);
		tab2_wanzhuan_caibao.setOnClickListener(this);
		tab2_about_caibao.setOnClickListener(this);
		tab2_jifenbao_duihuan_text.setOnClickListener(this);
	}

	public void showConvertedDialog() {
		// When this activity is hosted inside a parent activity, the dialog is built on the parent
		// so it attaches to that window; otherwise it uses this activity.
		if (this.getParent() == null) {
			dh_Dialog = new Dialog(Tab2InfoActivity.this, R.style.dialog);
		} else {
			dh_Dialog = new Dialog(this.getParent(), R.style.dialog);
		}
		dh_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(Tab2InfoActivity.this);
		View shareView = inflater.inflate(R.layout.tab1_task_acount_tx, null);

		TextView account_jbid_txt = (TextView) shareView
				.findViewById(R.id.account_jbid_txt);
		TextView account_tbzh_txt1 = (TextView) shareView
				.findViewById(R.id.account_tbzh_txt1);
		TextView account_tbzh_txt = (TextView) shareView
				.findViewById(R.id.account_tbzh_txt);
		account_jbid_txt.setText(userId);
		account_tbzh_txt1.setText(userJFBNum);
		// The account line prefers aliAccount, formatted through BaseUtils.workZfb, and falls back
		// to taoBaoNickName. If both are null or empty, the text from the layout stays.
		if (aliAccount != null && (!"".equals(aliAccount))) {
			account_tbzh_txt.setText(BaseUtils.workZfb(aliAccount));
		} else if (taoBaoNickName != null && (!"".equals(taoBaoNickName))) {
			account_tbzh_txt.setText(taoBaoNickName);
		}

		dh_Dialog.setContentView(shareView);
		dh_Dialog.show();
		Button dh_submit_btn = (Button) shareView
				.findViewById(R.id.dh_submit_btn);
		Button dh_cancel_btn = (Button) shareView
				.findViewById(R.id.dh_cancel_btn);
		// The dialog buttons share this class's onClick, so their ids are handled in the same
		// switch as the page's own views.
		dh_submit_btn.setOnClickListener(this);
		dh_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab2_jifenbao_duihuan_text:
			Log.i("isHaveAliAccount:", String.valueOf(isHaveAliAccount));
			// Only the exact string "false" triggers the binding prompt. A null value, before any
			// info reply arrives, goes straight to the confirmation dialog.
			if ("false".equals(isHaveAliAccount)) {
				Activity activity = Tab2InfoActivity.this.getParent();
				if (activity == null) {
					activity = Tab2InfoActivity.this;
				}
				new AlertDialog.Builder(activity)
						.setTitle("温馨提示")
						.setMessage("亲，绑定支付宝账号才能兑换集分宝哦")
						.setPositiveButton("绑定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										startActivity(new Intent(
												Tab2InfoActivity.this,
												Tab2AccountBundle.class));
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			} else {
				showConvertedDialog();
			}
			break;
		case R.id.dh_submit_btn:
			// The confirmation dialog is closed first, and then the exchange request starts with
			// its own progress dialog.
			dh_Dialog.dismiss();
			getDuihuanInfo();
			break;
		case R.id.dh_cancel_btn:
			dh_Dialog.dismiss();
			break;
		case R.id.tab2_account_bangding:
			startActivity(new Intent(Tab2InfoActivity.this,
					Tab2AccountBundle.class));
			break;
		case R.id.tab2_caibao_riji:
			startActivity(new Intent(Tab2InfoActivity.this,
					Tab2JBRJActivity.class));
			break;
		case R.id.tab2_wanzhuan_caibao:
			startActivity(new Intent(Tab2InfoActivity.this,
					Tab2WZJBActivity.class));
			break;
		case R.id.tab2_about_caibao:
			startActivity(new Intent(Tab2InfoActivity.this,
					Tab2AboutJBActivity.class));
			break;
		default:
			break;
		}
	}

	// 获取用户JB个人资料
	public void getUserJBInfo() {
		// When no network is available nothing happens: there is no toast, and the views keep
		// their earlier values.
		if (TestNet.isNetworkAvailable(this)) {
			BaseUtils
					.showProgressDialog(Tab2InfoActivity.this.getParent());
			// The request runs off the main thread. handlerTask is created as a field during
			// activity construction, so its messages are handled on the main thread, and views are
			// only touched there.
			new Thread() {
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("DeviceToken",
								GetPhoneInfoUtils.getPhoneIMEI(Tab2InfoActivity.this));
						String request_result = UrlService
								.requestPostJson(
										Tab2InfoActivity.this,
										"http://api.service.example/JBAPPExternalService/Service",
										"205", params.toString());
						// A null or empty reply, like any exception below, is reported as
						// REQUEST_INFO_FAIL.
						if (request_result == null || "".equals(request_result)) {
							handlerTask.sendEmptyMessage(REQUEST_INFO_FAIL);
							return;
						}
						handlerTask.sendMessage(handlerTask.obtainMessage(REQUEST_INFO_SUCCESS,
								request_result));
					} catch (Exception e) {
						e.printStackTrace();
						handlerTask.sendEmptyMessage(REQUEST_INFO_FAIL);
					}
				}
			}.start();
		}
	}

	// 获取用户兑换积分宝
	public void getDuihuanInfo() {
		// The balance is checked before any network work. For example, "0" or null shows the
		// low-balance toast, while "25" goes on to send JfbNumber 25.
		if (userJFBNum == null || Integer.parseInt(userJFBNum) <= 0) {
			BaseUtils.toast(Tab2InfoActivity.this, "亲，您的余额不足，请先赚取集分宝");
		} else {
			if (TestNet.isNetworkAvailable(this)) {
				BaseUtils.showProgressDialog(Tab2InfoActivity.this.getParent());
				new Thread() {
					public void run() {
						try {
							JSONObject params = new JSONObject();
							params.put("DeviceToken", GetPhoneInfoUtils
									.getPhoneIMEI(Tab2InfoActivity.this));
							// The whole current balance is sent as an int, so one exchange always
							// covers the entire balance.
							params.put("JfbNumber",
									Integer.parseInt(userJFBNum));
							String request_result = UrlService.requestPostJson(
									Tab2InfoActivity.this,
									"http://api.service.example/JBAPPExternalService/Service",
									"103", params.toString());
							if (request_result == null
									|| "".equals(request_result)) {
								handlerTask.sendEmptyMessage(REQUEST_DH_FAIL);
								return;
							}
							handlerTask.sendMessage(handlerTask.obtainMessage(
									DH_JFB_RESULT, request_result));

						} catch (Exception e) {
							e.printStackTrace();
							handlerTask.sendEmptyMessage(REQUEST_DH_FAIL);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * When the user presses OK, the account info reloads and the balance view refreshes, so the
	 * screen shows the state after the exchange.
	 */
	public void showDHResultDialog(String result) {
		Activity activity = Tab2InfoActivity.this.getParent();
		if (activity == null) {
			activity = Tab2InfoActivity.this;
		}
		new AlertDialog.Builder(activity)
				.setTitle("兑换结果")
				.setMessage(result)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						getUserJBInfo();
						tab2_task_caibao_yue.refreshJifenbao();
						dialog.dismiss();
					}
				}).show();
	}

	Handler handlerTask = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_INFO_SUCCESS:
				BaseUtils.dismissProgressDialog();
				try {
					String jsonStr = (String) msg.obj;
					JSONObject jsonobject = new JSONObject(jsonStr);
					// Code is read as an int here. In the exchange branch it is read with
					// getString and compared to "0", and a numeric 0 in the JSON satisfies both
					// checks.
					if (jsonobject.getInt("Code") == 0) {
						JSONObject entityJson = new JSONObject(
								jsonobject.getString("Value"));
						// The assignments inside setText update the shared static fields at the
						// same moment the views are filled.
						tab2_caibao_id_value_text.setText(userId = entityJson
								.getString("userKey"));
						tab2_jifenbao_value_text.setText(userJFBNum = entityJson
								.getString("totalGetJFBNumber"));
						// The completed count gets a trailing slash and the total sits in a
						// separate view, so together they read like "3/10".
						tab2_xbrw_wancheng_value_text
								.setText(entityJson.getString("completeTaskCount")
										+ "/");
						tab2_xbrw_num_value_text.setText(entityJson
								.getString("totalTaskCount"));
						tab2_fxrw_wancheng_value_text
								.setText(entityJson.getString("completeshareCount")
										+ "/");
						tab2_fxrw_num_value_text.setText(entityJson
								.getString("totalShareCount"));
						SharedPreferences.Editor mEditor = settingPreferences
								.edit();
						// The isHaveAliAccount value stored here, and kept in the static field, is
						// what onClick compares against "false".
						mEditor.putString("aliAccount", aliAccount = entityJson.getString("aliAccount"));
						mEditor.putString("isTaoBaoAccredit", entityJson.getString("isTaoBaoAccredit"));
						mEditor.putString("isHaveAliAccount", isHaveAliAccount = entityJson.getString("isHaveAliAccount"));
						mEditor.putString("taoBaoNickName", taoBaoNickName = entityJson.getString("taoBaoNickName"));
						mEditor.commit();
					} else {
						BaseUtils.toast(
								Tab2InfoActivity.this,
								"对不起，请求数据失败");
						// For a non-zero Code, userId becomes "-1" and the nickname is cleared.
						// userJFBNum and aliAccount keep their earlier values.
						userId = "-1";
						taoBaoNickName = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				tab2_task_caibao_yue.refreshJifenbao();
				break;
			case REQUEST_DH_FAIL:
				BaseUtils.dismissProgressDialog();
				BaseUtils.toast(Tab2InfoActivity.this, "兑换失败");
				break;
			case REQUEST_INFO_FAIL:
				BaseUtils.dismissProgressDialog();
				BaseUtils.toast(Tab2InfoActivity.this, "对不起，请求数据失败");
				break;
			case DH_JFB_RESULT:
				BaseUtils.dismissProgressDialog();
				String dh_jfb_str = (String) msg.obj;
				try {
					JSONObject dh_json = new JSONObject(dh_jfb_str);
					// On success, CashJFBNumber is taken from the nested Value object. Any other
					// Code shows the failure dialog, whose OK button also reloads the info.
					if ("0".equals(dh_json.getString("Code"))) {
						showDHResultDialog("恭喜您，本次成功兑换集分宝："
								+ new JSONObject(dh_json.getString("Value"))
										.getString("CashJFBNumber") + "个");
					} else {
						showDHResultDialog("对不起，兑换失败！请联系客服。");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
		if (tab2_task_caibao_yue != null) {
			tab2_task_caibao_yue.init();
		}
		// The first resume follows onCreate, which has already requested the info, so only later
		// resumes reload it.
		if(isFirstInto>0) getUserJBInfo();
		isFirstInto++;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("Tab2InfoActivity:", "I'm onPause。。。");
		MobclickAgent.onPause(this);
	}

}

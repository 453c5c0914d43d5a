/*
 * TextView that shows the user's jifenbao count, cached as a string in the caibao_jifenbao
 * preferences. Reads and local changes go through getJifenbaoNum, which adjusts the cached value
 * or, when nothing is cached, starts a server refresh. New values reach the view through
 * JifenbaoHandler, which stores the number and sets the text, so updates from the refresh thread
 * are applied on the handler's thread. addJifenbaoNoView changes the same cache without a view.
 */
package com.mivolix.caibao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.UrlService;

import org.json.JSONObject;

/**
 * 集分宝类型的数量显示控件
 * 
 * */
public class JifenbaoView extends TextView {
	public static final String JI_FEN_BAO = "caibao_jifenbao";

	public JifenbaoView(Context context) {
		super(context);
	}

	public JifenbaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JifenbaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 返回集分宝数量，先从share中取，没有的则从服务器端刷新并返回空串。addNums 增加或减少几个集分宝，
	 * 如果为0，则只获取当前集分宝数量.
	 * **/
	private String getJifenbaoNum(int addNums) {
		String num = "";
		try {
			SharedPreferences shared = getContext().getSharedPreferences(
					JI_FEN_BAO, Context.MODE_PRIVATE);
			if (shared != null) {
				String sn = shared.getString(JI_FEN_BAO, "");
				if (sn != null && sn.length() > 0) {
					if (addNums != 0) {
						// For example, a cached "10" with addNums -3 stores and returns "7".
						num = String.valueOf(Integer.parseInt(sn) + addNums);
						shared.edit().putString(JI_FEN_BAO, num).commit();
					} else {
						num = sn;
					}
				} else {
					// Returns the empty string now; the refreshed count arrives later through the
					// handler.
					refreshJifenbao();
				}
			} else {// 刷新
				refreshJifenbao();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return num;
	}

	public void init() {
		try {
			String num = getJifenbaoNum(0);
			// Shows empty text when no count is cached, until the refresh completes.
			this.setText(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加集分宝数量 返回false:表示没有添加
	 * **/
	public boolean addJifenbao(int addJifen) {
		boolean added = false;
		if (addJifen > 0) {
			try {
				String jifen = getJifenbaoNum(addJifen);
				if (jifen != null && jifen.length() > 0) {
					// The new count travels as the message's what code, so 15 becomes msg.what 15,
					// and the handler writes it to the cache again.
					handler.sendEmptyMessage(Integer.parseInt(jifen));
					added = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return added;
	}

	JifenbaoHandler handler = new JifenbaoHandler();

	class JifenbaoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// msg.what carries the count itself, so this stores and shows it on the handler's
				// thread.
				String num = String.valueOf(msg.what);
				getContext().getSharedPreferences(JI_FEN_BAO, Context.MODE_PRIVATE).edit()
						.putString(JI_FEN_BAO, num).commit();
				JifenbaoView.this.setText(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加集分宝数量，无需显示
	 * 
	 * @param context
	 *            上下文
	 * @param addJifen
	 *            增加的集分宝
	 * **/
	public static boolean addJifenbaoNoView(Context context, int addJifen) {
		boolean added = false;
		try {
			SharedPreferences shared = context.getSharedPreferences(JI_FEN_BAO,
					Context.MODE_PRIVATE);
			if (shared != null) {
				String sn = shared.getString(JI_FEN_BAO, "");
				if (sn != null && sn.length() > 0) {
					if (addJifen != 0) {
						String num = String.valueOf(Integer.parseInt(sn)
								+ addJifen);
						shared.edit().putString(JI_FEN_BAO, num).commit();
					}
				} else {
					// With no cached value the added amount becomes the whole count; adding 5
					// stores "5".
					shared.edit().putString(JI_FEN_BAO, addJifen + "").commit();
				}
			} else {
				shared.edit().putString(JI_FEN_BAO, addJifen + "").commit();
			}
			added = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return added;
	}

	/**
	 * 减少集分宝数量
	 * **/
	public void minusJifenbao(int minutsJifen) {
		if (minutsJifen >= 0) {
			// The amount is negated so getJifenbaoNum subtracts it; a negative argument changes
			// nothing.
			minutsJifen = -minutsJifen;
			try {
				String jifen = getJifenbaoNum(minutsJifen);
				handler.sendEmptyMessage(Integer.parseInt(jifen));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 从服务器刷新 加载用户的集分宝
	 **/
	public void refreshJifenbao() {
		new Thread() {
			public void run() {
				try {
					JSONObject param = new JSONObject();
					// The device IMEI identifies the user to the server in request 205.
					param.put("DeviceToken",
							GetPhoneInfoUtils.getPhoneIMEI(getContext()));
					String request_result = UrlService.requestPostJson(
							getContext(),
							"http://api.service.example/JBAPPExternalService/Service",
							"205", param.toString());
					if (request_result != null
							&& !"".equals(request_result)) {
						JSONObject jsonobject = new JSONObject(request_result);
						// Only a Code of 0 updates the count, taken from totalGetJFBNumber inside
						// the Value JSON string.
						if(jsonobject.getInt("Code") == 0){
							String value = jsonobject.getString("Value");
							JSONObject json = new JSONObject(value);
							String userJFBNum = json.getString("totalGetJFBNumber");
							handler.sendEmptyMessage(Integer.valueOf(userJFBNum));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

}

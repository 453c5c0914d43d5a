/*
 * Shows two paged record lists, task-completion records and exchange records, switched by two tab
 * buttons, with the task list loaded first. Every request goes through initData, which builds JSON
 * parameters on a background thread and posts the raw reply to handler. The handler parses the
 * reply on the main thread into the entity lists behind the two adapters. The fields tabRWJL_DHJL
 * (active list, 203 or 204), refType (0 refresh, 1 load more) and the two page counters are shared
 * by the click listeners, the worker thread and the handler, so they must be set before initData
 * is called.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.caibao.MainActivity;
import com.mivolix.caibao.R;
import com.mivolix.caibao.adapter.Jbrj_Dhjl_Adapter;
import com.mivolix.caibao.adapter.Jbrj_Wcrw_Adapter;
import com.mivolix.caibao.entity.Jbrj_Dhjl_Entity;
import com.mivolix.caibao.entity.Jbrj_Wcjl_Entity;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab2JBRJActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes for handler; a success message also carries the reply string in obj and the
	 * action code in arg1.
	 */
	public final int GET_RWJL_INFO_SUCCESS = 1;		//获取任务记录列表成功
	public final int GET_RWJL_INFO_FAIL = -1;		//获取记录失败
	
	private TextView jbrj_duihuan_value_textview;
	private ListView jbrj_rwjl_listview,jbrj_dhjl_listview;
	private LinearLayout jbrj_rwjl_llayout,jbrj_dhjl_llayout;
	private Button jbrj_task_jilu_btn,jbrj_duihuan_jilu_btn;
	private ArrayList<Jbrj_Wcjl_Entity> jbrj_Wcjl_Entitys;
	private ArrayList<Jbrj_Dhjl_Entity> jbrj_Dhjl_Entitys;
	private Jbrj_Wcrw_Adapter jbrj_Wcrw_Adapter;
	private Jbrj_Dhjl_Adapter jbrj_Dhjl_Adapter;
	private View listFoot, dhjlFoot;
	/**
	 * PageNo and DH_PageNo page the two lists separately; Count is the load-more page size, and 10
	 * is also the row count below which a page is treated as the last one.
	 */
	private int PageNo = 0,DH_PageNo = 0,Count = 10,tabRWJL_DHJL = 0,refType = 0;	//refType:0 刷新 1 滑动加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks a layout by exact screen width; any width other than 1080 or 720 uses the default
		// layout.
		int screenWidth = MainActivity.screenWidth;
		if (1080==screenWidth) {
			setContentView(R.layout.tab2_jbrj_1080);
		}else if(720==screenWidth){
			setContentView(R.layout.tab2_jbrj_720);
		}else {
			setContentView(R.layout.tab2_jbrj);
		}
		initView();
		// The active list is set before the first request so that a footer click pages the task
		// list.
		tabRWJL_DHJL = 203;
		initData("203");
	}
	
	//初始化控件信息
	public void initView() {
		JifenbaoView jifenbao = (JifenbaoView) findViewById(R.id.tab2_task_caibao_yue);
		jifenbao.init();
		jbrj_duihuan_value_textview = (TextView) findViewById(R.id.jbrj_duihuan_value_textview);
		jbrj_rwjl_listview = (ListView) findViewById(R.id.jbrj_rwjl_listview);
		jbrj_dhjl_listview = (ListView) findViewById(R.id.jbrj_dhjl_listview);
		jbrj_rwjl_llayout = (LinearLayout) findViewById(R.id.jbrj_rwjl_llayout);
		jbrj_dhjl_llayout = (LinearLayout) findViewById(R.id.jbrj_dhjl_llayout);
		jbrj_task_jilu_btn = (Button) findViewById(R.id.jbrj_task_jilu_btn);
		jbrj_duihuan_jilu_btn = (Button) findViewById(R.id.jbrj_duihuan_jilu_btn);
		jbrj_task_jilu_btn.setOnClickListener(this);
		jbrj_duihuan_jilu_btn.setOnClickListener(this);
		
		jbrj_Dhjl_Entitys = new ArrayList<Jbrj_Dhjl_Entity>();
		jbrj_Wcjl_Entitys = new ArrayList<Jbrj_Wcjl_Entity>();
		// Each list gets its own footer view because a view can be attached to only one parent.
		listFoot = LayoutInflater.from(this).inflate(R.layout.tab2_jl_more_item, null);
		dhjlFoot = LayoutInflater.from(this).inflate(R.layout.tab2_jl_more_item, null);
		jbrj_rwjl_listview.addFooterView(listFoot);
		jbrj_dhjl_listview.addFooterView(dhjlFoot);
		jbrj_Wcrw_Adapter= new Jbrj_Wcrw_Adapter(this, jbrj_Wcjl_Entitys);
		jbrj_rwjl_listview.setAdapter(jbrj_Wcrw_Adapter);	//设置数据
		jbrj_Dhjl_Adapter = new Jbrj_Dhjl_Adapter(this, jbrj_Dhjl_Entitys);
		jbrj_dhjl_listview.setAdapter(jbrj_Dhjl_Adapter);	//设置数据
		//给listFoot、dhjlFoot加事件
		View.OnClickListener moreListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the active list's counter advances; refType stays 1 until a tab button sets
				// it back to 0.
				if (tabRWJL_DHJL == 203) {
					PageNo++;
				}else {
					DH_PageNo++;
				}
				refType = 1;
				initData(String.valueOf(tabRWJL_DHJL));
			}
		};
		listFoot.setOnClickListener(moreListener);
		dhjlFoot.setOnClickListener(moreListener);
	}
	
	//网络请求数据
	public void initData(final String ActionCode) {
		//判断网络连接情况
		if(TestNet.isNetworkAvailable(Tab2JBRJActivity.this)){
			//显示进度条
			BaseUtils.showProgressDialog(Tab2JBRJActivity.this);
			// With no network, nothing happens: no dialog and no request. Otherwise the request
			// runs off the main thread, and its outcome returns only as a handler message, which
			// also dismisses the progress dialog.
			new Thread(){
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(Tab2JBRJActivity.this));
						// Refresh asks for page 0 with Count equal to the rows already shown, so
						// one reply covers everything loaded so far; after two load-mores showing
						// 30 task rows it sends PageNo 0, Count 30, and an empty list sends 10.
						if (refType == 0) {
							params.put("PageNo", 0);
							if ("203".equals(ActionCode)) {
								if (jbrj_Wcjl_Entitys!=null && jbrj_Wcjl_Entitys.size()>0) {
									params.put("Count",jbrj_Wcjl_Entitys.size());
								}else {
									params.put("Count", 10);
								}
							}else {
								if (jbrj_Dhjl_Entitys!=null && jbrj_Dhjl_Entitys.size()>0) {
									params.put("Count",jbrj_Dhjl_Entitys.size());
								}else {
									params.put("Count", 10);
								}
							}
						}else {
							// Load more asks for the active list's current page with the fixed
							// Count 10, so the first footer click sends PageNo 1.
							if ("203".equals(ActionCode)) {
								params.put("PageNo", PageNo);
							}else {
								params.put("PageNo", DH_PageNo);
							}
							params.put("Count", Count);
						}
						params.put("Type", 1);
						Log.i("ActionCode:", ActionCode);
						
						String request_result = UrlService.requestPostJson(Tab2JBRJActivity.this, "http://api.service.example/JBAPPExternalService/Service", ActionCode, params.toString());
						if (request_result != null && !"".equals(request_result)) {
							// arg1 carries the action code as an int so handler can tell which
							// list the reply is for; a null or empty reply counts as failure.
							handler.sendMessage(handler.obtainMessage(GET_RWJL_INFO_SUCCESS, Integer.parseInt(ActionCode), 0, request_result));
						} else {
							handler.sendEmptyMessage(GET_RWJL_INFO_FAIL);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GET_RWJL_INFO_FAIL);
					}
				}
			}.start();
		}
	}
	
	//处理相应的消息
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RWJL_INFO_SUCCESS:
				//请求成功
				BaseUtils.dismissProgressDialog();
				String result_str = (String) msg.obj;
				JSONObject json_str;
				JSONArray mJSONArray;
				try {
					json_str = new JSONObject(result_str);
					// With a nonzero Code, handling ends with no message, after the dialog has
					// already been dismissed.
					if (json_str.getInt("Code")==0) {
						if (msg.arg1==203) {
							String value = json_str.getString("Value");
							// An empty task array shows a toast, removes the footer and stops,
							// leaving the list and adapter unchanged.
							if (value==null || "[]".equals(value)) {
								BaseUtils.toast(Tab2JBRJActivity.this, "没有查询到任务记录");
								jbrj_rwjl_listview.removeFooterView(listFoot);
								return;
							}
							Jbrj_Wcjl_Entity mJbrj_Wcjl_Entity;
							mJSONArray = json_str.getJSONArray("Value");
							//创建临时集合
							ArrayList<Jbrj_Wcjl_Entity> tempList = new ArrayList<Jbrj_Wcjl_Entity>();
							for (int i = 0; i < mJSONArray.length(); i++) {
								mJbrj_Wcjl_Entity = new Jbrj_Wcjl_Entity();
								JSONObject mJSONObject = mJSONArray.getJSONObject(i);
								mJbrj_Wcjl_Entity.setTaskType(mJSONObject.getString("ruleName"));
								mJbrj_Wcjl_Entity.setTaskAppName(mJSONObject.getString("appName"));
								mJbrj_Wcjl_Entity.setCompleteTime(mJSONObject.getString("completeTime"));
								mJbrj_Wcjl_Entity.setTaskJFBNum("+"+mJSONObject.getString("jfbNumber"));
								//0 表示刷新，1表示滑动加载更多
								if (refType == 0) {
									if (jbrj_Wcjl_Entitys.size()>0) {
										//把解析一个存储一个
										jbrj_Wcjl_Entitys.set(i, mJbrj_Wcjl_Entity);
									}else {
										tempList.add(mJbrj_Wcjl_Entity);
									}
								}else {
									//把解析一个存储一个
									jbrj_Wcjl_Entitys.add(mJbrj_Wcjl_Entity);
								}
							}
							//UI集合刷新数据
							jbrj_Wcjl_Entitys.addAll(tempList);
							// A page shorter than 10 rows is taken as the last, so the footer is
							// removed and no more paging is offered.
							if (mJSONArray.length()<10) {
								jbrj_rwjl_listview.removeFooterView(listFoot);
							}
							//提示适配器数据改变
							jbrj_Wcrw_Adapter.notifyDataSetChanged();
						}else{
							// For exchange records, Value is itself a JSON string holding the
							// total SumJFB and the CashJFBList array; the total is shown before
							// the list is checked.
							JSONObject res_json = new JSONObject(json_str.getString("Value"));
							String SumJFB = res_json.getString("SumJFB");
							//设置兑换积分总数
							jbrj_duihuan_value_textview.setText(SumJFB);
							//如果兑换总数是0就表示没有兑换记录
							if (SumJFB.equals("0")) {
								BaseUtils.toast(Tab2JBRJActivity.this, "没有查询到兑换记录");
								jbrj_dhjl_listview.removeFooterView(dhjlFoot);
								return;
							}
							Jbrj_Dhjl_Entity mJbrj_Dhjl_Entity;
							mJSONArray = res_json.getJSONArray("CashJFBList");
							//创建临时集合
							ArrayList<Jbrj_Dhjl_Entity> tempList2 = new ArrayList<Jbrj_Dhjl_Entity>();
							for (int i = 0; i < mJSONArray.length(); i++) {
								mJbrj_Dhjl_Entity = new Jbrj_Dhjl_Entity();
								JSONObject mJSONObject = mJSONArray.getJSONObject(i);
								mJbrj_Dhjl_Entity.setDhNum("+"+mJSONObject.getString("JFBNumber"));
								mJbrj_Dhjl_Entity.setDhTime(mJSONObject.getString("RequestTime"));
								//0 表示刷新，1表示滑动加载更多
								if (refType == 0) {
									if (jbrj_Dhjl_Entitys.size()>0) {
										//把解析一个存储一个
										jbrj_Dhjl_Entitys.set(i, mJbrj_Dhjl_Entity);
									}else {
										tempList2.add(mJbrj_Dhjl_Entity);
									}
								}else {
									//把解析一个存储一个
									jbrj_Dhjl_Entitys.add(mJbrj_Dhjl_Entity);
								}
							}
							//UI集合刷新数据
							jbrj_Dhjl_Entitys.addAll(tempList2);
							if (mJSONArray.length()<10) {
								jbrj_dhjl_listview.removeFooterView(dhjlFoot);
							}
							//提示适配器数据改变
							jbrj_Dhjl_Adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_RWJL_INFO_FAIL:
				// Every failure path, including exceptions on the worker thread, ends here with
				// the dialog dismissed and a toast.
				BaseUtils.dismissProgressDialog();
				BaseUtils.toast(Tab2JBRJActivity.this, "对不起，请求数据失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}; 

	@Override
	public void onClick(View v) {
		// Each tab button swaps the two backgrounds and the visible panel, sets the active list
		// and refresh mode, then refreshes; the page counters are not reset, because a refresh
		// always asks for page 0.
		if (v.getId()==jbrj_task_jilu_btn.getId()) {
			jbrj_task_jilu_btn.setBackgroundResource(R.drawable.top_tab1);
			jbrj_duihuan_jilu_btn.setBackgroundResource(R.drawable.top_tab2);
			jbrj_rwjl_llayout.setVisibility(View.VISIBLE);
			jbrj_dhjl_llayout.setVisibility(View.GONE);
			tabRWJL_DHJL = 203;		//完成任务记录
			refType = 0;
			initData("203");
		}else if (v.getId()==jbrj_duihuan_jilu_btn.getId()) {
			jbrj_task_jilu_btn.setBackgroundResource(R.drawable.top_tab2);
			jbrj_duihuan_jilu_btn.setBackgroundResource(R.drawable.top_tab1);
			jbrj_rwjl_llayout.setVisibility(View.GONE);
			jbrj_dhjl_llayout.setVisibility(View.VISIBLE);
			tabRWJL_DHJL = 204;		//兑换记录
			refType = 0;
			initData("204");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
}

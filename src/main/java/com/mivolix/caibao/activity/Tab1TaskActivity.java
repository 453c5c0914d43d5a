/*
 * Shows a paged list of tasks fetched from a remote service and opens a download screen for the
 * task the user taps. initData creates the shared list taskEntitysAll and its adapter, then
 * getTaskList requests one page on a worker thread. Parsed TaskEntity lists go back to handlerTask
 * on the UI thread, which appends them, or replaces the list when arg1 is 1, and then notifies the
 * adapter. The footer view asks for the next page through PageNo and is removed once the last page
 * (PageNo == TotalPageNo-1) arrives. taskRefresh re-fetches from page 0 with a count equal to the
 * rows already shown, so pull-to-refresh keeps the same number of rows.
 */
package com.mivolix.caibao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.SampleApplication;
import com.mivolix.caibao.component.MyListView;
import com.mivolix.caibao.entity.TaskEntity;
import com.mivolix.caibao.imgload.ImageLoader;
import com.mivolix.caibao.imgload.LoaderAdapter;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务列表界面
 */
public class Tab1TaskActivity extends BaseActivity {
	/**
	 * Request code for the download screen; onActivityResult ignores results that do not carry it.
	 */
	private static final int REQUEST_CODE = 1;
	private MyListView myListView;
	private LoaderAdapter taskListAdapter;
	private ArrayList<TaskEntity> taskEntitysAll;

	private JifenbaoView tab1_task_caibao_yue;
	/**
	 * Message codes handled by handlerTask; they share values with REQUEST_CODE but travel on a
	 * different channel, so they never clash.
	 */
	public final int REQUEST_TASK_LIST_SUCCESS = 1;
	public final int REQUEST_TASK_LIST_COMPLETE = 2;
	public final int REQUEST_TASK_LIST_FAIL = -1;
	/**
	 * PageNo is the zero-based page last requested, TotalPageNo comes from the server's
	 * TotalPageNumber, and Count is the page size; for example, with TotalPageNumber 3, pages 0, 1
	 * and 2 are fetched and the footer goes away when page 2 arrives.
	 */
	private int PageNo = 0,TotalPageNo=0,Count=10;
	private String[] yi_an_zhuang;
	boolean flag = false;
	/**
	 * Footer view, kept in a field so handlerTask can remove it after the last page.
	 */
	private View v;
	/**
	 * 接收下载界面返回结果的通知
	 */
	public static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1_task);
		UmengUpdateAgent.update(this);
		initView();
		initData();
		// 下拉刷新
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// 读取数据
				taskRefresh();

			}
		});
		// 点击每一个条目进入下载界面
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(Tab1TaskActivity.this,
						Tab1TaskDownLoadActivity.class);
				// The index is offset by one, so row position 1 maps to entity 0 of
				// taskEntitysAll.
				i.putExtra("appId", taskEntitysAll.get(position - 1)
						.getTaskAPPId());
				i.putExtra("AdId", taskEntitysAll.get(position - 1)
						.getTaskAdId());
				// The result comes back through onActivityResult under REQUEST_CODE.
				startActivityForResult(i, REQUEST_CODE);

			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		tab1_task_caibao_yue = (JifenbaoView) findViewById(R.id.tab1_task_caibao_yue);
		tab1_task_caibao_yue.refreshJifenbao();
		myListView = (MyListView) findViewById(R.id.myListView);
		v = LayoutInflater.from(this).inflate(R.layout.tab1_task_more_item,
				null);
		myListView.addFooterView(v);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The page advances only if rows have already loaded; with an empty list, a click
				// retries page 0 instead of skipping ahead.
				if (taskEntitysAll != null && taskEntitysAll.size() > 0)
				{
					PageNo++;
				}else{
					PageNo=0;
				}
				getTaskList();
			}
		});
	}

	@Override
	protected void onRestart() {
		// Reloads the balance view when the user comes back from another screen.
		tab1_task_caibao_yue.refreshJifenbao();
		super.onRestart();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The adapter keeps this same list instance and handlerTask changes it in place, so the
		// field must not be reassigned after this line.
		taskEntitysAll = new ArrayList<TaskEntity>();
		taskListAdapter = new LoaderAdapter(this, taskEntitysAll);
		myListView.setAdapter(taskListAdapter);
		getTaskList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1101 is relayed to the static handler; other results are dropped.
		if (requestCode == REQUEST_CODE && resultCode == 1101) {
			if (handler != null) {
				handler.sendEmptyMessage(1101);
			}
		}
	}

	/**
	 * 更新界面-数据
	 */
	public void getTaskList() {
		if (TestNet.isNetworkAvailable(this)) {
			// The progress dialog is shown on the parent activity, and every handlerTask branch
			// dismisses it.
			BaseUtils.showProgressDialog(Tab1TaskActivity.this.getParent());
			// Network work runs off the UI thread; results are posted to handlerTask so the list
			// and adapter change only on the UI thread.
			new Thread() {
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("DeviceToken",
								GetPhoneInfoUtils.getPhoneIMEI(Tab1TaskActivity.this));
						params.put("PageNo", PageNo);
						params.put("Count", Count);
						params.put("Type", 0);
						String request_url = "http://api.taskapp.example/JBAPPExternalService/Service";
						String functionNO = "200";
						String request_result = UrlService.requestPostJson(
								Tab1TaskActivity.this, request_url, functionNO,
								params.toString());
						// A null or empty response counts as a failure.
						if (request_result != null
								&& !"".equals(request_result)) {
							JSONObject jsonobject = new JSONObject(
									request_result);
							int resultCode = jsonobject.getInt("Code");
							if (resultCode == 0) {
								// On Code 0, Value holds a JSON string that is parsed a second
								// time to reach TotalPageNumber and TaskList.
								JSONObject jsonobject2 = new JSONObject(
										jsonobject.getString("Value"));
								TotalPageNo=jsonobject2.getInt("TotalPageNumber");
								JSONArray jarray = jsonobject2.getJSONArray("TaskList");
								ArrayList<TaskEntity> taskEntitys = new ArrayList<TaskEntity>();
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject taskJson = jarray.getJSONObject(i);
									TaskEntity taskEntity = new TaskEntity();
									// A non-numeric Id throws here, and the catch below reports
									// the whole page as failed.
									taskEntity.setXuhao(Integer.parseInt(taskJson
											.getString("Id")));
									taskEntity.setTaskAppName(taskJson
											.getString("appName"));
									taskEntity.setTaskAppIconUrl(taskJson
											.getString("appLogoUrl"));
									taskEntity.setTaskAppDec(taskJson
											.getString("appSummary"));
									String jfbNum = taskJson
											.getString("givejfbNumber");
									// An empty reward is stored as "0  " so the row still shows a
									// number.
									if (jfbNum == null
											|| "".equals(jfbNum)) {
										jfbNum = "0  ";
									}
									taskEntity.setTaskJBNum(jfbNum);
									taskEntity.setTaskAPPId(taskJson
											.getString("appId"));
									taskEntity.setTaskAdId(taskJson
											.getString("adId"));
									taskEntity.setState(taskJson
											.getString("state"));

									taskEntitys.add(taskEntity);
								}
								// COMPLETE is queued before SUCCESS, so the toast and footer
								// removal happen before the last page is appended; for TotalPageNo
								// 5, page 4 triggers it.
								if (PageNo == TotalPageNo-1){
									handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_COMPLETE);
								}
								handlerTask.sendMessage(handlerTask.obtainMessage(
										REQUEST_TASK_LIST_SUCCESS, taskEntitys));
							} else {
								handlerTask
										.sendEmptyMessage(REQUEST_TASK_LIST_FAIL);
							}
						} else {
							handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_FAIL);
						}
					} catch (Exception e) {
						// Any exception is reported as a failure so the progress dialog still
						// closes.
						e.printStackTrace();
						handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_FAIL);
					}
				}
			}.start();
		}

	}

	/**
	 * 更新界面-数据
	 */
	public void taskRefresh() {
		if (TestNet.isNetworkAvailable(this)) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					int PageNo = 0; // 刷新从第一页取，已加载的页码不变
					try {							
						 JSONObject params2 = new JSONObject();
						 params2.put("DeviceToken", GetPhoneInfoUtils.getPhoneIMEI(Tab1TaskActivity.this));
						 params2.put("PageNo", PageNo);
						 // The count is the number of rows now shown, so one request reloads them
						 // all: after three pages of 10, it asks for 30 rows from page 0.
						 params2.put("Count", taskEntitysAll.size());
						 params2.put("Type", 0);						 
						 String request_url = "http://api.taskapp.example/JBAPPExternalService/Service";
						 String functionNO = "200";
						 String request_result = UrlService.requestPostJson(Tab1TaskActivity.this, request_url, functionNO, params2.toString());
						 if (request_result!=null && !"".equals(request_result)){
							 JSONObject jsonobject = new JSONObject(
									 request_result);
							 int resultCode = jsonobject.getInt("Code");
							 if (resultCode == 0) {
								 JSONObject jsonobject2 = new JSONObject(
											jsonobject.getString("Value"));
								 JSONArray jarray =jsonobject2.getJSONArray("TaskList");
								 ArrayList<TaskEntity> taskEntitys = new ArrayList<TaskEntity>();
								 for (int i = 0; i < jarray.length(); i++) {
									 JSONObject taskJson = jarray.getJSONObject(i);
									 TaskEntity taskEntity = new TaskEntity();
									 taskEntity.setXuhao(Integer.parseInt(taskJson.getString("Id")));
									 taskEntity.setTaskAppName(taskJson.getString("appName"));
									 taskEntity.setTaskAppIconUrl(taskJson.getString("appLogoUrl"));
									 taskEntity.setTaskAppDec(taskJson.getString("appSummary"));
									 String jfbNum = taskJson.getString("givejfbNumber");
									 if (jfbNum == null
												|| "".equals(jfbNum)) {
											jfbNum = "0  ";
									 }
									 taskEntity.setTaskJBNum(jfbNum);
									 taskEntity.setTaskAPPId(taskJson.getString("appId"));
									 taskEntity.setTaskAdId(taskJson.getString("adId"));
									 taskEntity.setState(taskJson.getString("state"));
									 taskEntitys.add(taskEntity);
								 }
								 if (PageNo == TotalPageNo-1){
									 handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_COMPLETE);
								 }
								 // arg1 = 1 tells handlerTask to clear the list before adding, so
								 // the refresh replaces the rows instead of appending them.
								 handlerTask.sendMessage(handlerTask.obtainMessage(REQUEST_TASK_LIST_SUCCESS, 1, 0, taskEntitys));
							 }
							 else 
							 {
								 handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_FAIL);
							 }
								
						 }
						 else 
						 {
							 handlerTask.sendEmptyMessage(REQUEST_TASK_LIST_FAIL);
						 }
					} catch (Exception e) {
						// Exceptions here are only logged; onPostExecute still ends the
						// pull-to-refresh.
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// 结束下拉刷新
					myListView.onRefreshComplete();
					// Clears the application-wide flag that onResume checks, so the same refresh
					// is not repeated.
					SampleApplication.app.taskRefresh = false;
				}
			}.execute();
		}
	}

	/**
	 * Created during field initialization on the UI thread, so messages from the worker threads
	 * are handled on that thread.
	 */
	Handler handlerTask = new Handler() {

		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case REQUEST_TASK_LIST_SUCCESS:
				BaseUtils.dismissProgressDialog();
				if (msg.arg1 == 1) { // 下拉刷新：换成重新取到的列表
					taskEntitysAll.clear();
				}
				// Both senders put an ArrayList<TaskEntity> in obj, which makes this unchecked
				// cast hold.
				taskEntitysAll.addAll((ArrayList<TaskEntity>) msg.obj);
				taskListAdapter.notifyDataSetChanged();

				break;
			case REQUEST_TASK_LIST_COMPLETE:
				BaseUtils.dismissProgressDialog();
				BaseUtils.toast(Tab1TaskActivity.this, "已经加载完所有数据啦");
				// Without the footer, no further page can be requested.
				myListView.removeFooterView(v);

				break;
			case REQUEST_TASK_LIST_FAIL:
				BaseUtils.dismissProgressDialog();
				BaseUtils.toast(Tab1TaskActivity.this, "对不起，请求数据失败");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Frees the image cache held by the adapter's loader when the screen is destroyed.
		ImageLoader imageLoader = taskListAdapter.getImageLoader();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		super.onDestroy();
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the application flag is set; onPostExecute resets it.
		if(SampleApplication.app.taskRefresh){
			taskRefresh();
		}
		// 友盟统计
		MobclickAgent.onResume(this);
		if (tab1_task_caibao_yue != null) {
			// Re-initializes the balance view each time the screen becomes visible.
			tab1_task_caibao_yue.init();
		}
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

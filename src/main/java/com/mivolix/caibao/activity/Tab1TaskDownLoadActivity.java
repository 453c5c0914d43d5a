/*
 * Shows one download-and-try task: the task details are fetched on a worker thread and applied to
 * the views through handlerTask, and the main button then downloads the app, launches it, or warns
 * first, depending on the task state and today's completed count. Once the task app is installed,
 * through the package-added receiver or a click on an already installed app, request_compelet_task
 * counts down tryTime seconds on another thread and then asks the server for the reward. A success
 * goes back through handlerTask, which fetches share text and shows the reward dialog. Fields such
 * as state, packageName, isDownload and isDevelopVersion stay unset until the details response is
 * handled. isTaskRun and time are shared between the countdown thread and onRestart.
 */
package com.mivolix.caibao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.caibao.R;
import com.mivolix.caibao.SampleApplication;
import com.mivolix.caibao.activity.share.ShareAppList;
import com.mivolix.caibao.activity.share.ShareButton;
import com.mivolix.caibao.adapter.TaskDownGalleryAdapter;
import com.mivolix.caibao.component.GuideGallery;
import com.mivolix.caibao.entity.ShareEntity;
import com.mivolix.caibao.entity.TaskDownImgEntity;
import com.mivolix.caibao.imgload.ImageLoader;
import com.mivolix.caibao.service.DownLoadFile;
import com.mivolix.caibao.utils.ActivityUtil;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.GetPhoneInfoUtils;
import com.mivolix.caibao.utils.TestNet;
import com.mivolix.caibao.utils.UrlService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener only for task_down_btn; the dialogs use their own listeners.
 */
public class Tab1TaskDownLoadActivity extends Activity implements
		OnClickListener {
	
	/**图集Entity**/
	private TaskDownImgEntity taskDownImgEntity;
	/**
	 * Backs the gallery adapter. It is created in operateViews after initData starts its request,
	 * which is fine because the response is handled on the main thread only after onCreate
	 * returns.
	 */
	private ArrayList<TaskDownImgEntity> taskDownImgEntitys;
	public SharedPreferences settingPreferences;
	/*显示图片*/
	private ImageLoader mImageLoader;
	private ImageView task_down_appicon;
	private ImageView task_complete_img;
	private ImageView task_down_caibao_img;
	private TextView task_down_state_text;
	private TextView task_down_title_text;
	private TextView task_down_app_name;
	private TextView task_down_app_dec;
	private TextView task_down_caibao_num;
	private TextView task_down_app_jianjie_info_text;
	private Button task_down_btn;
	private RelativeLayout task_down_rlayout;
	
	
	/**
	 * Message codes for handlerTask, sent by the details request thread and the completion
	 * countdown thread.
	 */
	public final int GET_TASK_APPINFO_SUCCESS = 1;
	public final int COMPELET_TASK_SUCCESS = 2;
	public final int COMPELET_TASK_FAILURE = 3;
	public final int GET_TASK_APPINFO_FAILURE = 4;
	/**应用自定义信息**/
	private String appId;
	private String AdId;
	
	
	public  String appName = "";
	/**
	 * Passed as the last argument of the completion request.
	 */
	private String mIsTester = "true" ;
	
	
	/**图集**/
	private TaskDownGalleryAdapter taskDownGalleryAdapter;
	private GuideGallery task_down_gallery;
	/**滚动**/
	private ScrollView down_scrollView;
	private ProgressDialog mProgressDialog;
	
	private ShareButton shareButton;
	private String TaskType;
	/**
	 * Only the exact string "false" allows completion requests; it keeps this default until the
	 * details response overwrites it.
	 */
	private String isDevelopVersion = "false";
	private String packageName;
	private String appUrl;
	private String agentID;
	private String agentKey;
	/**
	 * A numeric string parsed with Integer.parseInt in onClick and onRestart. It is set to "-1"
	 * when a download starts and changed to "-2" in onRestart once the app is found installed; -2
	 * or a positive value lets a click on an installed app start the countdown.
	 */
	private String isDownload;
	/**
	 * Number of seconds, as a string, that request_compelet_task loads into time before it counts
	 * down.
	 */
	private String tryTime;
	/**
	 * At 5 or more, the download button warns that no further reward will be earned.
	 */
	private int completeTaskCount = 0;
	
	private boolean refreshJindu = true;

	/**
	 * Loop flag for the countdown thread; onRestart clears it when the user comes back early, and
	 * onClick sets it again before a new countdown. It is volatile because it is written on the
	 * main thread and read on the worker.
	 */
	private volatile boolean isTaskRun = true;
	
	/**
	 * Seconds left in the countdown; the worker decrements it and onRestart reads it.
	 */
	private volatile int time = 0;
	
	/**
	 * "0" means the task is open, and "1" and "2" are the done states named in the handler; it
	 * stays null until the details arrive.
	 */
	private String state;
	
	private GetBroadcast packageReceiver;
	
	/**
	 * Moves share callback results onto the main thread: what 1 shows the reward dialog for arg1
	 * points, and what 2 shows msg.obj as a toast.
	 */
	Handler showDialogHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
			case 1:
				showSharedDialog(msg.arg1);
				break;
			case 2:
				Toast.makeText(Tab1TaskDownLoadActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
        };
    };
	
    
    /**
     * Created during field initialisation on the main thread, so background results are handled
     * there and can touch the views.
     */
    Handler handlerTask = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case GET_TASK_APPINFO_SUCCESS:
					// Closes the progress dialog that initData opened before it started the
					// request.
					BaseUtils.dismissProgressDialog();
					try {
						String resultStr = (String) msg.obj;
						JSONObject json = new JSONObject(resultStr);
						// Code 0 marks success; Value holds a JSON string that must be parsed a
						// second time.
						if (json.getInt("Code") == 0) {
							JSONObject entityJson = new JSONObject(json.getString("Value"));
							mImageLoader.DisplayImage(entityJson.getString("appLogoUrl"), task_down_appicon, false);
							appName = entityJson.getString("appName");
							task_down_app_name.setText(appName);
							task_down_title_text.setText(appName);
							TaskType = entityJson.getString("taskType");
							task_down_app_dec.setText(entityJson.getString("activationRuleDesc"));
							task_down_caibao_num.setText(entityJson.getString("jfbNumber"));
							task_down_app_jianjie_info_text.setText(Html.fromHtml(entityJson.getString("appDesc")));
							isDevelopVersion = entityJson.getString("isDevelopVersion");
							packageName = entityJson.getString("appPackage");
							// If the package is already installed, the button label becomes the
							// "open" text, and a click then takes the launch branch in onClick.
							if (packageName != null && !"".equals(packageName)) {
								if (BaseUtils.dudgeInstall(Tab1TaskDownLoadActivity.this, packageName)) {
									task_down_btn.setText("打开");
								}
							}
							agentID = entityJson.getString("agentID");
							agentKey = entityJson.getString("agentKey");
							isDownload = entityJson.getString("isDownload");
							tryTime = entityJson.getString("tryTime");
							//取已完成的下载任务个数
							completeTaskCount = Integer.parseInt(entityJson.getString("completeTaskCount"));
							state = entityJson.getString("state");
							//等于1表示任务已完成，等于2表示已安装过
							if(state.equals("1") ){
								task_down_caibao_img.setVisibility(View.GONE);
								task_down_caibao_num.setVisibility(View.GONE);
								task_down_rlayout.setVisibility(View.VISIBLE);
								task_complete_img.setBackgroundResource(R.drawable.done);
								task_down_state_text.setText("任务完成");
								task_down_state_text.setTextColor(Color.parseColor("#eb5169"));
							}else if(state.equals("2")){
								task_down_caibao_img.setVisibility(View.GONE);
								task_down_caibao_num.setVisibility(View.GONE);
								task_down_rlayout.setVisibility(View.VISIBLE);
								task_complete_img.setBackgroundResource(R.drawable.done_2);
								task_down_state_text.setText("已安装过");
								task_down_state_text.setTextColor(Color.parseColor("#b6b6b6"));
							}
							appUrl = entityJson.getString("appUrl");
	
							Log.i("appUrl:", appUrl);
	
							JSONArray imgArray = entityJson.getJSONArray("appImageInfo");
	
							// Appends one gallery entity per item in appImageInfo, then refreshes
							// the adapter once.
							for (int i = 0; i < imgArray.length(); i++) {
								JSONObject imgJson = imgArray.getJSONObject(i);
								taskDownImgEntity = new TaskDownImgEntity();
								taskDownImgEntity.setImgSDUrl(imgJson.getString("ImageUrl"));
								taskDownImgEntitys.add(taskDownImgEntity);
							}
							taskDownGalleryAdapter.notifyDataSetChanged();
	
						} else {
							BaseUtils.toast(Tab1TaskDownLoadActivity.this, "对不起，请求数据失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerTask.sendEmptyMessage(GET_TASK_APPINFO_FAILURE);
					}
					break;
	
				case COMPELET_TASK_SUCCESS:
					// Flags the application object so the task list is refreshed.
					SampleApplication.app.taskRefresh = true;
					String jfbNum = (String) msg.obj;
					// The reward amount arrives as a string; the reward dialog appears only after
					// the share text has been fetched.
					showDownlaodDialog(Integer.parseInt(jfbNum)); // 任务完成获得集分宝
					break;
	
				case COMPELET_TASK_FAILURE:
					BaseUtils.toast(Tab1TaskDownLoadActivity.this, "亲，完成任务未成功，不能获得集分宝");
					break;
	
				case GET_TASK_APPINFO_FAILURE:
					BaseUtils.dismissProgressDialog();
					BaseUtils.toast(Tab1TaskDownLoadActivity.this, "对不起，请求数据失败");
					break;
			}
			// Done after the switch; the base Handler method does nothing by default.
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1_task_download);
		settingPreferences = getSharedPreferences("jb_preferences",
				Context.MODE_PRIVATE);
		// getIntents must run before initView, because initView passes appId to shareButton.
		getIntents();
		initView();
		initData();
		operateViews();
		
		packageReceiver = new GetBroadcast();
		// The receiver lives as long as the activity: it is registered here and unregistered in
		// onDestroy.
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(packageReceiver, mFilter);
	}

	class GetBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// With the "package" data scheme the data string looks like "package:com.a.b", and
				// dropping the first 8 characters leaves "com.a.b".
				String packageName = intent.getDataString().substring(8);
				Log.i("Test", "---------------" + packageName);
				// get the intent
				Intent mIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				// Only the task's own package reacts, and only if it has a launch intent; the new
				// app is opened at once.
				if (mIntent != null && packageName.equals(Tab1TaskDownLoadActivity.this.packageName)) {
					startActivity(mIntent);
					//非模拟器激活
					if (!isEmulator(Tab1TaskDownLoadActivity.this) && isDevelopVersion.equals("false") && state.equals("0")) {// 不是开发版
						request_compelet_task();
					}
				}
			}
		}
	}


	/**
	 * Expects the launching intent to carry extras with "appId" and "AdId".
	 */
	public void getIntents() {
		appId = getIntent().getExtras().getString("appId");
		AdId = getIntent().getExtras().getString("AdId");
	}
	
	/**
	 * Closes the share button's own dialog after a share result comes back.
	 */
	public void dissShareDialog(){
		if(shareButton != null && shareButton.dialog != null){
			shareButton.dialog.dismiss();
		}
	}

	/**
	 * Reward dialog shown after a successful share. Both buttons close the activity; share_cancel
	 * first sets result code 1101 so the caller can tell the two apart.
	 */
	public void showSharedDialog(final int num) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View shareView = LayoutInflater.from(this).inflate(
				R.layout.tab1_task_download_shared, null);
		dialog.setContentView(shareView);
		dialog.show();
		
		TextView text = (TextView) shareView.findViewById(R.id.share_num_1);
		text.setText("+"+num);
		text = (TextView) shareView.findViewById(R.id.share_num_2);
		text.setText(num+"");
		
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.share_send) {  //统计集分宝
					finish();
				} else {  //返回大厅
					setResult(1101);
					finish();
				}
			}
		};
		
		View jxxb = shareView.findViewById(R.id.share_send);
		View wdjb = shareView.findViewById(R.id.share_cancel);
		
		
		ActivityUtil.setViewOnTouch(jxxb, R.drawable.button1_click,R.drawable.button1);
		ActivityUtil.setViewOnTouch(wdjb, R.drawable.button3_click,R.drawable.button3);

		jxxb.setOnClickListener(click);
		wdjb.setOnClickListener(click);
		JifenbaoView.addJifenbaoNoView(this, num);
	}

	/**
	 * Shows progress and asks ShareAppList for the share content of type "3" for this app and
	 * amount. The handler shows the reward dialog with the text of the first entry in
	 * AbsShare.CHANNEL_IDS; if the call fails, only the progress dialog is closed, in the finally
	 * block.
	 */
	public void showDownlaodDialog(final int num) {
		BaseUtils.showProgressDialog(this);
		// 获取分享信息
		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what == ShareAppList.GET_SHARE_LIST_SUCCESS){
						Map<String,ShareEntity> share3Data = (Map<String,ShareEntity>)msg.obj;
						String txt = share3Data.get(AbsShare.CHANNEL_IDS[0]).getContent();
						showDownlaodDialog(num,txt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					BaseUtils.dismissProgressDialog();
				}
			};
	    };
		ShareAppList.getShareByAppid(this, appId, "3", num+"", handler);
	}
	/**
	 * When BaseActivity.isFisrt is set, the dialog is attached to the parent activity, falling
	 * back to this one if there is no parent.
	 */
	public void showDownlaodDialog(final int num,String txt) {
		Activity activity = this;
		if (BaseActivity.isFisrt){
			activity =  getParent();
			if (activity==null){
				activity = this;
				Log.e("showDownlaodDialog", "Activity is null");
			}
		}
		final Dialog downlaodDialog = new Dialog(activity, R.style.dialog);
		downlaodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View shareView = LayoutInflater.from(this).inflate(
				R.layout.tab1_task_download_ed, null);
		downlaodDialog.setContentView(shareView);
		downlaodDialog.show();
		
		// share_send finishes the activity, share_cancel sets result 1101 and finishes, and the
		// only other view using this listener, share_yjfx, triggers shareButton.shareAutoSend.
		final OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				downlaodDialog.dismiss();
				if (v.getId() == R.id.share_send) {  //统计集分宝
					finish();
				} else if (v.getId() == R.id.share_cancel) { //返回大厅
					setResult(1101);
					finish();
				} else {
					if (shareButton != null){
						shareButton.shareAutoSend();
					}
				}
			}
		};
		
		
		TextView text = (TextView) shareView.findViewById(R.id.share_num_1);
		text.setText("+"+num);
		text = (TextView) shareView.findViewById(R.id.share_num_2);
		text.setText(num+"");
		
		TextView tv = (TextView)shareView.findViewById(R.id.share_notice_txt1);
		tv.setText(txt);
		
		View jxxb = shareView.findViewById(R.id.share_send);
		View wdjb = shareView.findViewById(R.id.share_cancel);
		View yjfx  = shareView.findViewById(R.id.share_yjfx);
		
		ActivityUtil.setViewOnTouch(jxxb, R.drawable.button1_click,R.drawable.button1);
		ActivityUtil.setViewOnTouch(wdjb, R.drawable.button3_click,R.drawable.button3);
		ActivityUtil.setViewOnTouch(yjfx, R.drawable.button4_click,R.drawable.button4);

		jxxb.setOnClickListener(click);
		wdjb.setOnClickListener(click);
		yjfx.setOnClickListener(click);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Looks up the views, wires the share button and its callback, and sets up a horizontal
		// progress dialog.
		mImageLoader = new ImageLoader(this);
		//最外层滚动view
		down_scrollView = (ScrollView)findViewById(R.id.down_scrollView);
		task_down_appicon = (ImageView)findViewById(R.id.task_down_appicon);
		task_complete_img = (ImageView)findViewById(R.id.task_complete_img);
		task_down_caibao_img = (ImageView)findViewById(R.id.task_down_caibao_img);
		task_down_state_text = (TextView)findViewById(R.id.task_down_state_text);
		task_down_title_text = (TextView)findViewById(R.id.task_down_title_text);
		task_down_app_name = (TextView) findViewById(R.id.task_down_app_name);
		task_down_app_dec = (TextView) findViewById(R.id.task_down_app_dec);
		task_down_caibao_num = (TextView) findViewById(R.id.task_down_caibao_num);
		task_down_app_jianjie_info_text = (TextView) findViewById(R.id.task_down_app_jianjie_info_text);
		
		task_down_gallery = (GuideGallery) findViewById(R.id.task_down_gallery);
		task_down_btn = (Button)findViewById(R.id.task_down_btn);
		task_down_btn.setOnClickListener(this);
		task_down_rlayout = (RelativeLayout)findViewById(R.id.task_down_rlayout);
		
		shareButton = (ShareButton)findViewById(R.id.share_view);
		// Relies on appId, which getIntents has already read.
		shareButton.setActivity(this, appId);
		shareButton.setApiDefalut();
		// Share results are posted to showDialogHandler rather than handled here, so the dialog
		// and toast work runs on the main thread that owns that handler.
		shareButton.absShare = new AbsShare(){
			/**
			 * 分享回调
			 */
			@Override
			public void callBack(boolean isSuccess,int num,String msg) {
				super.callBack(isSuccess);
				BaseUtils.dismissProgressDialog();
				dissShareDialog();
				if (isSuccess){
					
					Message message = new Message();
					message.what = 1;
					message.arg1 = num;
					showDialogHandler.sendMessage(message);
					
				}else{
					
					Message message = new Message();
					message.what = 2;
					message.obj = msg;
					showDialogHandler.sendMessage(message);
				}
			}
		};
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在下载，请稍后...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	/**
	 * 初始化图集适配器
	 */
	public void operateViews() {
		// Starts empty; the details handler fills it later.
		taskDownImgEntitys = new ArrayList<TaskDownImgEntity>();
		taskDownGalleryAdapter = new TaskDownGalleryAdapter(this, taskDownImgEntitys);
		task_down_gallery.setAdapter(taskDownGalleryAdapter);
	}


	/**
	 * 获取数据
	 */
	public void initData() {
		// With no network no request is sent and no message follows, so the page stays unfilled
		// without any notice.
		if (TestNet.isNetworkAvailable(this)) {
			BaseUtils.showProgressDialog(this);
			new Thread() {
				public void run() {
					try {
						// 请求参数
						JSONObject params = new JSONObject();
						params.put("DeviceToken",
								GetPhoneInfoUtils.getPhoneIMEI(Tab1TaskDownLoadActivity.this));
						params.put("AppId", appId);
						params.put("AdId", AdId);
						// A null or empty reply counts as failure, the same as an exception.
						String request_result = UrlService.requestPostJson(
								Tab1TaskDownLoadActivity.this,
								"http://api.jfb-tasks.example/JBAPPExternalService/Service", "201",
								params.toString());

						if (request_result != null
								&& !"".equals(request_result)) {
							handlerTask.sendMessage(handlerTask.obtainMessage(GET_TASK_APPINFO_SUCCESS, request_result));
						} else {
							handlerTask.sendEmptyMessage(GET_TASK_APPINFO_FAILURE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerTask.sendEmptyMessage(GET_TASK_APPINFO_FAILURE);
					}
				};
			}.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_down_btn:
			// Clicks are ignored until the details response has set state.
			if (state == null) { // 任务信息还没有取到
				break;
			}
			// Installed branch: it may start the completion countdown, then always launches the
			// app.
			if (BaseUtils.dudgeInstall(this, packageName)) {
				if (isDevelopVersion.equals("false") && !isEmulator(Tab1TaskDownLoadActivity.this)) {// 不是开发版且不是模拟器
					// -2 means the app was downloaded and installed from this page, as set in
					// onRestart; a positive value comes from the server.
					if (Integer.parseInt(isDownload) == -2
							|| Integer.parseInt(isDownload) > 0) {
						//如果已完成过不满足激活条件则不显示对话框
						if (state.equals("0")) {
							if (TestNet.isNetworkAvailable(Tab1TaskDownLoadActivity.this)) {
								// Re-arms the flag, so a countdown that onRestart stopped can run
								// again.
								isTaskRun = true;
								request_compelet_task();
							}
						}
					} 
				}
				Intent intent = getPackageManager().getLaunchIntentForPackage(
						packageName);
				startActivity(intent);
			} else {
				// Not installed: after 5 completed tasks a warning asks first, and confirming
				// still downloads.
				if (completeTaskCount >= 5) {
					new AlertDialog.Builder(Tab1TaskDownLoadActivity.this)
							.setTitle("温馨提示")
							.setMessage(
									"亲，您今天5个下载任务已经完成，继续下载体验将不会再获得集分宝奖励。")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											isDownload = "-1";
											downloadApk();
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} else {
					// Posted so the scroll happens after layout, when the full height is known.
					down_scrollView.post(new Runnable() {
				          @Override
				          public void run() {
				              down_scrollView.fullScroll(View.FOCUS_DOWN);
				          }
				      });
				    // The hint dialog appears for the first three open-task downloads, counted
				    // across launches in preferences; for example, at show_num 2 the hint shows,
				    // the tap saves 3, and the next download starts directly.
				    int show_num = settingPreferences.getInt("down_show_dialog_num", 0);
					Log.i("show_num:",String.valueOf(show_num));
					if(state.equals("0") && show_num < 3){
						showDownHintDialog();
					}else if (state.equals("0")) {
						downloadApk();
					} else {
							// For state "1" or "2" a warning explains that no reward follows; any
							// other value leaves the message empty.
							String tishi = "";
							if (state.equals("1")) {
								tishi = "你已经完成该任务，下载已完成任务的应用不会获得集分宝啦";
							} else if (state.equals("2")) {
								tishi = "你已经安装过该应用，继续下载体验不会获得集分宝啦";
							}
							new AlertDialog.Builder(Tab1TaskDownLoadActivity.this)
									.setTitle("温馨提示")
									.setMessage(tishi)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													downloadApk();
													dialog.dismiss();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
				}
			}
			break;
		}
	}
	
	/**
	 * Marks the download as started, reports it with the "208" request, then downloads appUrl,
	 * using the parent activity as the context when this one is embedded.
	 */
	public void downloadApk() {
		isDownload = "-1";
		downApk();
		DownLoadFile mDownLoadFile=null;
		if (getParent() == null) {
			mDownLoadFile = new DownLoadFile(this,appName);
		} else {
			mDownLoadFile = new DownLoadFile(getParent(),appName);
		}
		mDownLoadFile.downFile(appUrl);
	}
	
	/**
	 * When the user returns and the app is installed: a countdown with more than 1 second left is
	 * stopped, for example tryTime 30 returning after 10 seconds leaves time at 20, and an open
	 * task gets a "not long enough" toast.
	 */
	@Override
	protected void onRestart() {
		if (packageName != null && !"".equals(packageName)) {
			if (BaseUtils.dudgeInstall(this, packageName)) {
				task_down_btn.setText("打开");
				if(time > 1 && isDevelopVersion.equals("false")){
					isTaskRun = false;
					if (state.equals("0")) {
						BaseUtils.toast(Tab1TaskDownLoadActivity.this,"亲，您的体验时间不够，请重新体验");
					}
				}
				// Turns a started download into -2, which enables the countdown on a later click.
				if(isDownload.equals("-1")){
					isDownload = "-2";
				}
				
				// The install report for each app is sent until the server accepts it once;
				// acceptance is remembered under the key appId + "installTJ".
				String installTJ = settingPreferences.getString(appId + "installTJ", "");
				//-2 表示点击了下载，在此保持安装后的
				if(!"true".equals(installTJ) && Integer.parseInt(isDownload) == -2){
					new Thread(){
						public void run() {
							try {
								JSONObject params = new JSONObject();
								params.put(
										"DeviceToken",
										GetPhoneInfoUtils
												.getPhoneIMEI(Tab1TaskDownLoadActivity.this));
								params.put("AppId", appId);
								params.put("AdId", AdId);
								String result = UrlService.requestPostJson(
										Tab1TaskDownLoadActivity.this,
										"http://api.jfb-tasks.example/JBAPPExternalService/Service", "210",
										params.toString());
								JSONObject result_json = new JSONObject(result);
								if(result_json != null && !"".equals(result_json)){
									// The flag is stored only when Code is "0", so a failed report
									// is tried again on a later restart.
									if ("0".equals(result_json.getString("Code"))) {
										SharedPreferences.Editor editor = settingPreferences.edit();
										editor.putString(appId+"installTJ", "true");
										editor.commit();
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						};
					}.start();
				}
				
			}
		}
		super.onRestart();
		
	}

	/**
	 * 点击下载时启动线程向服务器发送请求
	 */
	public void downApk() {
		if (TestNet.isNetworkAvailable(Tab1TaskDownLoadActivity.this)) {
			new Thread() {
				public void run() {
					try {
						// 请求参数
						JSONObject params = new JSONObject();
						params.put("DeviceToken",
								GetPhoneInfoUtils.getPhoneIMEI(Tab1TaskDownLoadActivity.this));
						params.put("AppId", appId);
						params.put("AdId", AdId);
						UrlService.requestPostJson(Tab1TaskDownLoadActivity.this,
								"http://api.jfb-tasks.example/JBAPPExternalService/Service", "208",
								params.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * The counter is bumped only when the image button is tapped; the tap then does the same work
	 * as downloadApk.
	 */
	public void showDownHintDialog(){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.tab1_down_hint, null);
		ImageButton hintView = (ImageButton)view.findViewById(R.id.down_hint_imgBtn);
		hintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences.Editor mEditor = settingPreferences.edit();
				mEditor.putInt("down_show_dialog_num",settingPreferences.getInt("down_show_dialog_num", 0) + 1);
				mEditor.commit();
				isDownload = "-1";
				downApk();
				DownLoadFile mDownLoadFile = null;
				if (getParent() == null) {
					mDownLoadFile = new DownLoadFile(
							Tab1TaskDownLoadActivity.this, appName);
				} else {
					mDownLoadFile = new DownLoadFile(getParent(), appName);
				}
				mDownLoadFile.downFile(appUrl);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	/**
	 * 是否是模拟器
	 * @param context
	 * @return
	 */
	public static boolean isEmulator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && imei.equals("000000000000000")) {
				return true;
			}
			return (Build.MODEL.equals("sdk"))
					|| (Build.MODEL.equals("google_sdk"));
		} catch (Exception ioe) {
		}
		return false;
	}

	/**
	 * 完成任务
	 */
	public void request_compelet_task() {
		new Thread() {
			public void run() {
				try {
					Log.i("任务：", "开始请求任务...");
					time = Integer.parseInt(tryTime);
					// Checked once per second, so clearing isTaskRun in onRestart stops the loop
					// within about a second.
					while (isTaskRun) {
						Thread.sleep(1000);
						time = time - 1;
						Log.i("Task Time:", String.valueOf(time));
						if (time < 1) {
							// 请求参数
							JSONObject param = new JSONObject();
							param.put("DeviceToken",
									GetPhoneInfoUtils.getPhoneIMEI(Tab1TaskDownLoadActivity.this));
							param.put("TaskType", Integer.parseInt(TaskType));

							String request_result = UrlService
									.requestPostJson("http://api.jfb-tasks.example/JBExternalService/Service",
											UrlService.SourceCode,
											agentID, agentKey, appId, appId,
											"101",
											UrlService.getMsgId(),
											param.toString(),mIsTester);
							Log.i("任务:", request_result);
							if (request_result != null && !"".equals(request_result)) {
								JSONObject json = new JSONObject(request_result);
								if (json.getInt("Code") == 0) {
									//请求成功
									JSONObject jasonValue = new JSONObject(json.getString("Value"));
									handlerTask.sendMessage(handlerTask.obtainMessage(COMPELET_TASK_SUCCESS, jasonValue.getString("JFBNumber")));
								} else {
									handlerTask.sendEmptyMessage(COMPELET_TASK_FAILURE);
								}
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}

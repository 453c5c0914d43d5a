package com.mivolix.caibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.caibao.Host;
import com.mivolix.caibao.MainActivity;
import com.mivolix.caibao.R;
import com.mivolix.caibao.service.DownLoadFile;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.UrlService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The task tab as a user works it, against the backend stand-in (a tall 320 px wide phone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1600dp")
public class TaskTabTest {
	private static final String SERVICE = "http://api.service.example/JBAPPExternalService/Service";
	/**
	 * The fields below are set by openTaskTab and read by the detail helpers and tests afterwards.
	 */
	private ActivityController<MainActivity> main;
	private Tab1TaskActivity tab;
	private ListView list;

	/** Opens the app's main tabs (the task tab first) on a phone with this IMEI. */
	private void openTaskTab(String imei, int rows) {
		Host.start(imei);
		// a phone the user touches is in touch mode: the list lays out from its header row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		tab = (Tab1TaskActivity) main.get().getLocalActivityManager().getActivity("task");
		list = (ListView) tab.findViewById(R.id.myListView);
		// rows counts header and footer too: 12 is the header, ten tasks and the load-more footer;
		// 2 is header and footer with no tasks.
		await(() -> list.getCount() == rows, "task rows");
	}

	/** Taps the task in this row (1 = first task) and opens its detail, the tabs going to the back. */
	private Tab1TaskDownLoadActivity openDetail(String imei, int row) {
		openTaskTab(imei, 12);
		// Row and id take the same number, and row 0 is the header, so row 1 is the first task.
		list.performItemClick(list.getChildAt(row), row, row);
		// Pausing and stopping the tabs puts them behind the detail, which Host.openNext then
		// returns.
		main.pause().stop();
		Tab1TaskDownLoadActivity detail = (Tab1TaskDownLoadActivity) Host.openNext();
		TextView name = (TextView) detail.findViewById(R.id.task_down_app_name);
		await(() -> name.length() > 0, "task detail");
		return detail;
	}

	private static void await(BooleanSupplier condition, String what) {
		// When the 10000 ms run out, the failure message names what never came.
		assertTrue("no " + what, Host.idleUntil(condition, 10000));
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private JSONObject ask(String action, String param) throws Exception {
		String answer = UrlService.requestPostJson(RuntimeEnvironment.getApplication(), SERVICE, action, param);
		// Throws if the answer is not JSON or has no Value object.
		return new JSONObject(answer).getJSONObject("Value");
	}

	/** Whether an image view shows a downloaded image rather than the zw placeholder. */
	private boolean loaded(ImageView view) {
		// Pixel (1,1) of the placeholder is the reference; an image counts as loaded once its
		// pixel there differs.
		int placeholder = ((BitmapDrawable) tab.getDrawable(R.drawable.zw)).getBitmap().getPixel(1, 1);
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) != placeholder;
	}

	private Intent nextStarted() {
		// A one-element array lets the lambda hand out the intent it took, since captured locals
		// must be effectively final.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				"started activity");
		return next[0];
	}

	@Test
	public void listShowsTenTasksWithIconsAndMoreLoadsTheLastPage() {
		openTaskTab("861234567890101", 12);
		String texts = Host.texts(list);
		assertTrue(texts, texts.contains("\n天气通\n每小时天气与空气质量\n10\n快记账\n三秒记一笔账\n8\n"));
		assertTrue(texts, texts.contains("手电筒\n一键点亮\n4\n点击加载更多\n"));
		// Rows 1 to 10 are the first page's tasks; each icon is polled because images arrive after
		// the texts.
		for (int row = 1; row <= 10; row++) {
			ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.task_list_item_appicon);
			await(() -> loaded(icon), "icon in row " + row);
		}
		list.getChildAt(11).performClick();
		// Worked: 14 rows are the header and 13 tasks, with the footer gone once the last page is
		// in.
		await(() -> list.getCount() == 14, "second page");
		assertTrue(toasted("已经加载完所有数据啦"));
		texts = Host.texts(list);
		assertTrue(texts, texts.endsWith("手电筒\n一键点亮\n4\n计算器Pro\n科学计算与单位换算\n6\n拼图乐园\n轻松休闲拼图\n13\n"
				+ "象棋大师\n与电脑对弈中国象棋\n20\n"));
	}

	@Test
	public void pullingDownRefreshesTheList() throws Exception {
		openTaskTab("861234567890102", 12);
		// Marks app 2002 through action 213 before the refresh, so the reloaded second task row
		// shows the changed state.
		ask("213", "{\"AppList\":[{\"AppId\":\"2002\"}]}");
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// A drag from y 10 to y 400, 390 px down, takes the header's tip text through its three
		// states.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		assertEquals("松开刷新", tips.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals("正在刷新...", tips.getText().toString());
		await(() -> "下拉刷新".equals(tips.getText().toString()), "refresh done");
		assertTrue(Host.texts(list.getChildAt(2)).contains("快记账\n三秒记一笔账\n已安装过"));
	}

	@Test
	public void withoutNetworkNothingIsAsked() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The active network is marked disconnected before anything opens, so the tab starts with
		// no connection.
		shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		openTaskTab("861234567890103", 2);
		Host.idleUntil(() -> false, 1500);
		// After 1500 ms the list still holds only the header and footer, and no progress dialog
		// was shown.
		assertEquals(2, list.getCount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void detailShowsTextsScreenshotsAndState() throws Exception {
		Host.start("861234567890104");
		// Marks app 2002 before its detail opens, so the detail shows that state.
		ask("213", "{\"AppList\":[{\"AppId\":\"2002\"}]}");
		Tab1TaskDownLoadActivity detail = openDetail("861234567890104", 2);
		String texts = Host.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.startsWith("快记账\n快记账\n下载安装并打开体验2秒即可获得8个集分宝\n已安装过\n应用截图\n应用简介\n"
				+ "快记账\n随手记账，自动统计每月收支。\n下载\n分享\n"));
		Gallery gallery = (Gallery) detail.findViewById(R.id.task_down_gallery);
		// The gallery holds three screenshots.
		assertEquals(3, gallery.getCount());
		ImageView shot = (ImageView) gallery.getChildAt(0).findViewById(R.id.task_down_gallery_img);
		await(() -> loaded(shot) && loaded((ImageView) detail.findViewById(R.id.task_down_appicon)), "images");
	}

	@Test
	public void downloadShowsTheHintReportsTheClickAndHandsTheApkToTheInstaller() throws Exception {
		Tab1TaskDownLoadActivity detail = openDetail("861234567890105", 1);
		// The hint counter is seeded at 2 before the first tap.
		detail.getSharedPreferences("jb_preferences", 0).edit().putInt("down_show_dialog_num", 2).commit();
		View download = detail.findViewById(R.id.task_down_btn);
		download.performClick();
		// Tapping the hint's image button goes on to the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.down_hint_imgBtn).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at a real, non-empty file.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		String task = "{\"AppId\":\"2001\",\"AdId\":\"301\"}";
		// Polls the backend's record for task 2001 with ad 301 until it reports the click.
		await(() -> {
			try {
				return ask("201", task).getInt("isDownload") == 1;
			} catch (Exception e) {
				return false;
			}
		}, "download click");
		// the hint was shown for the third time: now the button downloads at once
		download.performClick();
		// The latest dialog has no hint button, so this tap showed no hint.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.down_hint_imgBtn));
		// The same apk is handed to the installer again.
		assertEquals(install.getData(), nextStarted().getData());
	}

	/** Installs an app with a launcher activity on the phone; returns the broadcast Android sends. */
	private static Intent install(String packageName) throws Exception {
		ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		// installPackage makes the package known; the launcher activity with its MAIN and LAUNCHER
		// filter lets it be resolved and started.
		phone.installPackage(app);
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		phone.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		phone.addIntentFilterForActivity(launcher, filter);
		// The broadcast is only built here; each caller picks the context that sends it and when.
		return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
	}

	@Test
	public void installedAppCompletesTheTaskOnceWithRewardAndCompletedRow() throws Exception {
		Tab1TaskDownLoadActivity detail = openDetail("861234567890106", 1);
		Intent added = install("com.example.task1");
		ComponentName launcher = new ComponentName("com.example.task1", "com.example.task1.Main");
		// Sent while the detail is open, the broadcast leads to the app's launcher activity being
		// started.
		detail.sendBroadcast(added);
		assertEquals(launcher, nextStarted().getComponent());
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.share_num_1) != null, "reward dialog");
		Dialog reward = ShadowDialog.getLatestDialog();
		String texts = Host.texts(reward.getWindow().getDecorView());
		assertTrue(texts, texts.contains("+10\n获得\n10\n个集分宝\n我在采宝体验了天气通，获得了10个集分宝，快来一起赚吧！\n"));
		// the same app installed again earns nothing
		detail.sendBroadcast(added);
		await(() -> toasted("亲，完成任务未成功，不能获得集分宝"), "refusal");
		reward.findViewById(R.id.share_cancel).performClick();
		// Restarting the tabs brings them to the front again before the row and balance are
		// polled.
		main.restart().resume();
		TextView balance = (TextView) tab.findViewById(R.id.tab1_task_caibao_yue);
		await(() -> Host.texts(list.getChildAt(1)).contains("天气通\n每小时天气与空气质量\n任务完成")
				&& balance.getText().toString().equals("10"), "completed row and balance");
	}

	@Test
	public void onlyTheTasksOwnInstallWhileItsScreenIsOpenIsOpened() throws Exception {
		Host.start("861234567890108");
		Intent task = new Intent(RuntimeEnvironment.getApplication(), Tab1TaskDownLoadActivity.class)
				.putExtra("appId", "2001").putExtra("AdId", "301");
		ActivityController<Tab1TaskDownLoadActivity> screen = Robolectric.buildActivity(Tab1TaskDownLoadActivity.class, task).setup();
		TextView name = (TextView) screen.get().findViewById(R.id.task_down_app_name);
		await(() -> name.length() > 0, "task detail");
		// An unrelated package installed while the screen is open starts nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(install("com.example.task2"));
		Host.idleUntil(() -> false, 500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screen.pause().stop().destroy();
		// The task's own package, once the screen is destroyed, starts nothing either.
		RuntimeEnvironment.getApplication().sendBroadcast(install("com.example.task1"));
		Host.idleUntil(() -> false, 500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unreachableBackendClosesTheDetailDialogAndTheButtonWaits() {
		Host.start("861234567890109");
		// The backend goes offline before the detail opens, so its first request already fails.
		Host.offline();
		Intent task = new Intent(RuntimeEnvironment.getApplication(), Tab1TaskDownLoadActivity.class)
				.putExtra("appId", "2001").putExtra("AdId", "301");
		Tab1TaskDownLoadActivity detail = Robolectric.buildActivity(Tab1TaskDownLoadActivity.class, task).setup().get();
		await(() -> toasted("对不起，请求数据失败") && !BaseUtils.progressDialog.isShowing(), "request failure");
		detail.findViewById(R.id.task_down_btn).performClick();
		// The latest dialog is not showing, so the tap put nothing up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		backend.Backend.start();
	}

	@Test
	public void failedRequestAndFailedDownloadAreTold() {
		Host.start("861234567890107");
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), Tab1TaskDownLoadActivity.class)
				.putExtra("appId", "2999").putExtra("AdId", "399");
		Tab1TaskDownLoadActivity detail = Robolectric.buildActivity(Tab1TaskDownLoadActivity.class, gone).setup().get();
		await(() -> toasted("对不起，请求数据失败"), "request failure");
		// DownLoadFile is driven directly on an apk URL for the same ids; its failure must be
		// toasted and no installer started.
		new DownLoadFile(detail, "gone").downFile("http://api.service.example/apk/2999.apk");
		await(() -> toasted("下载失败，请稍后重试"), "download failure");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

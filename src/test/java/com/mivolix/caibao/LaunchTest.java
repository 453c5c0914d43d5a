/*
 * Robolectric tests of the launch path and main screens. Each test starts Host with its own device
 * id, then either launches the app as the launcher would or builds a screen directly. It then
 * drives clicks and handler messages and checks the visible text, dialogs and started activities.
 * launch waits for the splash to finish and opens whatever it started; enter goes on through the
 * intro button into the tabs. Other tests cover back-to-exit, the install prompt opening the web
 * page, the first-run handler's dialogs, the push page and a manifest broadcast receiver.
 */
package com.mivolix.caibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.activity.Tab1TaskActivity;
import com.mivolix.caibao.activity.Tab2InfoActivity;

import cn.jpush.android.ui.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch, first-run intro, main tabs, exit, web page and push page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static String texts(Activity screen) {
		return Host.texts(screen.getWindow().getDecorView());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches from the launcher intent: the splash, then the screen it opens after 3 s. */
	private static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.mivolix.caibao", IntoActivity.class.getName());
		Activity into = Robolectric.buildActivity(IntoActivity.class, launcher).setup().get();
		// At first the splash shows only the app name.
		assertEquals("采宝\n", texts(into));
		// The splash finishes itself after its delay, and waiting up to 10 s for isFinishing
		// covers that delay.
		assertTrue(Host.idleUntil(into::isFinishing, 10000));
		// Opens what the splash asked to start: the intro on a first run, MainActivity afterwards.
		return Host.openNext();
	}

	/** A first launch up to the main tabs, entered from the intro as a user does. */
	private static FirstNoticeMain enter(String imei) {
		Host.start(imei);
		FirstNoticeMain first = (FirstNoticeMain) launch();
		assertTrue(texts(first).contains("欢迎使用采宝"));
		((ViewGroup) first.findViewById(R.id.fliper)).getChildAt(0).findViewById(R.id.btn)
				.performClick();
		// Runs what the click posted to the main looper before the caller checks the tabs.
		idle();
		return first;
	}

	private static AlertDialog dialog(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void firstLaunchShowsSplashIntroThenTabsWithTasks() {
		FirstNoticeMain first = enter("860000000005001");
		View intro = ((ViewGroup) first.findViewById(R.id.fliper)).getChildAt(0).findViewById(R.id.btn);
		// The activity that owns the intro button must not be destroyed by entering the tabs.
		assertFalse(((Activity) intro.getContext()).isDestroyed());
		// Waits until the expected task text appears, which needs background loading to finish.
		assertTrue(Host.idleUntil(() -> texts(first).contains("天气通"), 5000));
		assertFalse(texts(first).contains("欢迎使用采宝"));
	}

	@Test
	public void secondLaunchGoesStraightToMain() {
		enter("860000000005002");
		// The first entry was recorded, so a second launch skips the intro.
		assertTrue(launch() instanceof MainActivity);
	}

	private static void tab(MainActivity main, int radio, Class<?> screen) {
		main.findViewById(radio).performClick();
		Activity child = main.getCurrentActivity();
		assertEquals(screen, child.getClass());
		assertTrue(child.getWindow().getDecorView().isShown());
		// Share text must be gone, since each switch removes the previous tab's view.
		assertFalse(texts(main).contains("分享赚集分宝"));
	}

	@Test
	public void eachTabShowsItsScreen() {
		Host.start("860000000005003");
		// Built directly, skipping the splash and the intro.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Share comes first so each later switch also checks that the share view was removed.
		main.findViewById(R.id.radio_button_share).performClick();
		assertTrue(texts(main).contains("分享赚集分宝"));
		tab(main, R.id.radio_button_info, Tab2InfoActivity.class);
		tab(main, R.id.radio_button_task, Tab1TaskActivity.class);
	}

	@Test
	public void backOnTheMainPageAsksToExitAndSureFinishes() {
		// Back is checked both on the first-run host and on a directly built MainActivity.
		Activity[] pages = {enter("860000000005004"),
				Robolectric.buildActivity(MainActivity.class).setup().get()};
		for (Activity page : pages) {
			page.onBackPressed();
			idle();
			// Both pages show the same exit confirmation, and its positive button must finish the
			// page.
			dialog("确定要退出采宝吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void installWeChatDownloadOpensTheWebPage() {
		enter("860000000005005");
		// The message goes through the static firstHandler in BaseActivity, as app code would send
		// it.
		BaseActivity.firstHandler.sendEmptyMessage(FirstNoticeMain.FISRT_SHOW_INST_WX);
		idle();
		dialog("您没有安装微信，是否下载安装？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Activity web = Host.openNext();
		assertEquals("下载微信", texts(web).split("\n")[0]);
		WebView page = web.findViewById(R.id.webview);
		assertEquals("http://weixin.qq.com", shadowOf(page).getLastLoadedUrl());
		View progress = web.findViewById(R.id.progressbar_bocnet);
		// Robolectric loads nothing, so the bar stays visible until onPageFinished is called by
		// hand below.
		assertTrue(progress.isShown());
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://weixin.qq.com");
		assertFalse(progress.isShown());
	}

	@Test
	public void firstRunExitAndSharedMessagesShowTheirDialogs() {
		Host.start("860000000005006");
		FirstNoticeMain first = Robolectric.buildActivity(FirstNoticeMain.class).setup().get();
		// Messages go straight to the FirstNoticeMain handler without passing through the intro.
		first.handler.sendEmptyMessage(FirstNoticeMain.FISRT_SHOW_EXIT);
		idle();
		dialog("确定要退出采宝吗？");
		first.handler.sendEmptyMessage(FirstNoticeMain.FISRT_SHOW_SHARED);
		idle();
		// The shared dialog must show the reward amount with a plus sign.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("+20"));
	}

	@Test
	public void pushPageShowsItsMessage() {
		// The push page must show the message extra as its only text.
		Intent push = new Intent().putExtra(PushActivity.EXTRA_MESSAGE, "新任务上线了");
		assertEquals("新任务上线了\n",
				texts(Robolectric.buildActivity(MyPushActivity.class, push).setup().get()));
	}

	@Test
	public void weChatRefreshBroadcastReachesAppRegister() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
		// Exactly one receiver must be registered for the refresh action.
		assertEquals(1, receivers.size());
		app.sendBroadcast(refresh);
		idle();
		// A pending result shows that the receiver was actually invoked for this broadcast.
		assertNotNull(shadowOf(receivers.get(0)).getOriginalPendingResult());
		assertTrue(receivers.get(0) instanceof AppRegister);
	}
}

/*
 * Robolectric tests for sharing: a task detail's share dialog, the one-tap share after a
 * completion, and the share tab's bar. Each test acts as one user for the JVM run: it opens a
 * detail, waits for its share data, taps platforms in the dialog, reads the coin count from the
 * result dialog and then checks the balance the backend reports. WeChat is faked three ways: its
 * package is installed in the shadow package manager, the intents sent to it are read, and
 * WXEntryActivity is built with the answer code.
 */
package com.mivolix.caibao.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.mivolix.caibao.Host;
import com.mivolix.caibao.MainActivity;
import com.mivolix.caibao.R;
import com.mivolix.caibao.activity.BaseActivity;
import com.mivolix.caibao.activity.JifenbaoView;
import com.mivolix.caibao.activity.Tab1TaskDownLoadActivity;
import com.mivolix.caibao.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an app for jfb from its detail page, the one-tap share, and the share tab's bar. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** A user of this run only: the backend may outlive this JVM's tests. */
	private final String user = "867" + System.nanoTime() % 1000000000000L;
	/**
	 * Set by open or by Host.start; balance() and the WeChat helpers use it.
	 */
	private Application app;
	private Tab1TaskDownLoadActivity detail;
	private ShareButton button;

	/** A user opens task appId's detail and, once its share list and count are in, the share dialog. */
	private void open(String appId) {
		app = Host.start(user);
		// The count is static; zeroing it makes the wait below see this detail's own count.
		ShareAppList.shareTotalCount = 0;
		// AdId is 3 followed by the appId without its first two digits: 2001 gives 301.
		Intent intent = new Intent(app, Tab1TaskDownLoadActivity.class).putExtra("appId", appId)
				.putExtra("AdId", "3" + appId.substring(2));
		detail = Robolectric.buildActivity(Tab1TaskDownLoadActivity.class, intent).setup().get();
		button = (ShareButton) detail.findViewById(R.id.share_view);
		// Both the button's result and the share count must be in before the dialog is opened.
		assertTrue(Host.idleUntil(() -> button.result != null && ShareAppList.shareTotalCount > 0, 10000));
		button.performClick();
	}

	private void tap(int id) {
		button.dialog.findViewById(id).performClick();
		// Idling runs what the tap posted before the test reads the dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notice() {
		return ((TextView) button.dialog.findViewById(R.id.share_notice_addjfb)).getText().toString();
	}

	/** Sends the selection and returns the coins the result dialog shows. */
	private String send() {
		tap(R.id.share_send);
		return result();
	}

	private String result() {
		// The result dialog is recognised by its share_num_1 view and must be showing.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_num_1) != null
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog shown = ShadowDialog.getLatestDialog();
		// Dismissed so it is not left up over later steps; its text is still read after.
		shown.dismiss();
		return ((TextView) shown.findViewById(R.id.share_num_1)).getText().toString();
	}

	/** The balance as the backend gives it (205), shown by a fresh JifenbaoView. */
	private String balance() {
		// Clearing the stored values first means no value saved earlier can stand in for the
		// backend's answer.
		app.getSharedPreferences(JifenbaoView.JI_FEN_BAO, 0).edit().clear().commit();
		JifenbaoView view = new JifenbaoView(detail);
		view.init();
		assertTrue(Host.idleUntil(() -> view.getText().length() > 0, 5000));
		return view.getText().toString();
	}

	private void toast(String text) {
		assertTrue(Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	private void installWeChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = WXAPIFactory.WX_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(wx);
	}

	private Intent sentToWeChat() {
		Intent sent;
		// Takes started intents in order, skipping others, until one is addressed to WeChat's
		// package.
		while ((sent = shadowOf(app).getNextStartedActivity()) != null) {
			if (WXAPIFactory.WX_PACKAGE.equals(sent.getPackage())) {
				return sent;
			}
		}
		throw new AssertionError("nothing sent to WeChat");
	}

	private void weChatAnswers(int errCode) {
		// WeChat's answer comes in as a WXEntryActivity started with the error code extra.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode))
				.setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharesEachSelectedPlatformInTurnAndRewardsEachOnce() {
		open("2001");
		tap(R.id.share_send);
		toast("请至少选择一个分享平台！");
		tap(R.id.share_line_sina); // authorizes and selects
		tap(R.id.share_line_tencent);
		// Each platform is worth 2: sina and tencent give +4, and taking tencent out gives +2.
		assertEquals("+4", notice());
		tap(R.id.share_line_tencent); // toggles out, and in again
		assertEquals("+2", notice());
		tap(R.id.share_line_tencent);
		assertEquals("+4", send());
		assertEquals("4", balance());
	}

	@Test
	public void refusesARepeatedShareAndRewardsNoMoreThanTheDailyLimit() {
		open("2002");
		tap(R.id.share_line_sina);
		assertEquals("+2", send());
		button.performClick();
		tap(R.id.share_line_sina);
		// sina was already rewarded for this task, so the notice shows +0.
		assertEquals("+0", notice());
		tap(R.id.share_send);
		toast("这条分享已经得过集分宝了");
		button.performClick();
		tap(R.id.share_line_tencent);
		tap(R.id.share_line_qzone);
		tap(R.id.share_line_renren);
		assertEquals("+6", send());
		open("2003"); // 4 of 5 rewarded shares used today
		tap(R.id.share_line_sina);
		tap(R.id.share_line_tencent);
		// Daily limit worked: two sina and three more shares earned 2 + 6, and only one rewarded
		// share was left, so two platforms earn just +2, for a balance of 2 + 6 + 2 = 10.
		assertEquals("+2", send());
		assertEquals("10", balance());
	}

	@Test
	public void weChatShareEndsWithTheAnswerWeChatSends() {
		BaseActivity.isFisrt = false; // the intro was seen
		open("2004");
		tap(R.id.share_line_weixin_1);
		assertEquals("您没有安装微信，是否下载安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		installWeChat();
		tap(R.id.share_line_weixin_1);
		Intent sent = sentToWeChat();
		// weixin_1 sends scene 1, and weixin_0 below sends scene 0.
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("下载体验还能赚集分宝"));
		weChatAnswers(-2);
		toast("分享已取消");
		// After a cancel the dialog must stay open for the whole 1500 ms.
		assertFalse(Host.idleUntil(() -> !button.dialog.isShowing(), 1500)); // not reported
		weChatAnswers(-4);
		toast("分享被拒绝");
		tap(R.id.share_line_weixin_0);
		assertEquals(0, sentToWeChat().getIntExtra("scene", -1));
		// Only answer code 0 brings the result dialog, here with +2.
		weChatAnswers(0);
		assertEquals("+2", result());
		assertEquals("2", balance());
	}

	@Test
	public void oneTapShareAfterACompletionSharesToEveryAuthorizedPlatform() {
		open("2005");
		tap(R.id.share_line_sina);
		tap(R.id.share_line_renren);
		tap(R.id.share_cancel);
		// Called as after a completion worth 15 jfb; the dialog it shows carries the one-tap share
		// button.
		detail.showDownlaodDialog(15);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_yjfx) != null, 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.share_yjfx).performClick();
		// Only the two authorized platforms, sina and renren, are shared: 2 + 2.
		assertEquals("+4", result());
		assertEquals("4", balance());
	}

	@Test
	public void shareTabBarSharesItsText() {
		app = Host.start(user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button_share).performClick();
		ShareView bar = (ShareView) main.findViewById(R.id.share_view);
		bar.findViewById(R.id.share_line_qzone).performClick(); // authorizes, then shares once
		toast("分享成功！");
		installWeChat();
		bar.findViewById(R.id.share_line_weixin).performClick();
		// The bar's tag holds the text it shares, so WeChat must receive exactly that text.
		assertEquals(bar.getTag(), sentToWeChat().getStringExtra(Intent.EXTRA_TEXT));
	}
}

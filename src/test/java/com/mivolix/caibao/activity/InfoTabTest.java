package com.mivolix.caibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.caibao.Host;
import com.mivolix.caibao.MainActivity;
import com.mivolix.caibao.R;
import com.mivolix.caibao.utils.BaseUtils;
import com.mivolix.caibao.utils.UrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My info tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

	/**
	 * Endpoint for the app's own requests; earn posts to a different host.
	 */
	private static final String SERVICE = "http://api.service.example/JBAPPExternalService/Service";
	/**
	 * Set by info(); it stays null in tests that build their screen directly.
	 */
	private ActivityController<MainActivity> main;

	/** Earns tasks 2001.. as their agents report a completion (101), as the task screen does. */
	static void earn(String imei, int tasks) {
		// Worked: tasks = 2 posts for apps 2001 and 2002 with agent keys agentkey01 and
		// agentkey02; from i = 10 the string concatenation gives 20010.
		for (int i = 1; i <= tasks; i++) {
			String app = "200" + i;
			UrlService.requestPostJson("http://api.jfb-tasks.example/JBExternalService/Service", "102", "8801",
					"agentkey0" + i, app, app, "101", UrlService.getMsgId(),
					"{\"DeviceToken\":\"" + imei + "\",\"TaskType\":1}", "0");
		}
	}

	/** Opens the info tab in the main screen and waits for the user's data (205). */
	private Activity info() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Tapping the radio button switches the group to the info tab; the tab's activity is then
		// fetched under its id info.
		main.get().findViewById(R.id.radio_button_info).performClick();
		Activity info = main.get().getLocalActivityManager().getActivity("info");
		// The ID field stays empty until the profile answer is shown, so its first non-empty text
		// marks the data as loaded.
		assertTrue(Host.idleUntil(() -> text(info, R.id.tab2_caibao_id_value_text).length() > 0, 5000));
		return info;
	}

	private static String text(Object screen, int id) {
		// Dialog and Activity share no findViewById supertype, so the lookup branches; the view
		// found must be a TextView or the cast throws.
		View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static boolean alert(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// When there is no alert yet, or it was dismissed, this reads as no match; String.valueOf
		// also copes with a null message.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	private static void exchange(Activity info) {
		info.findViewById(R.id.tab2_jifenbao_duihuan_text).performClick();
	}

	@Test
	public void infoTabShowsIdBalanceAndCounts() {
		Host.start("868000000000001");
		earn("868000000000001", 1);
		Activity info = info();
		assertTrue(text(info, R.id.tab2_caibao_id_value_text).matches("\\d+"));
		assertEquals("10", text(info, R.id.tab2_jifenbao_value_text));
		// One earned task gives balance 10. The done and total counts sit in separate views, so
		// their texts are joined, 1 and /5 giving 1/5.
		assertEquals("1/5", text(info, R.id.tab2_xbrw_wancheng_value_text) + text(info, R.id.tab2_xbrw_num_value_text));
		assertEquals("0/5", text(info, R.id.tab2_fxrw_wancheng_value_text) + text(info, R.id.tab2_fxrw_num_value_text));
	}

	@Test
	public void exchangeWithoutAccountAsksToBind() {
		Host.start("868000000000002");
		// A fresh IMEI with nothing earned and no account bound.
		exchange(info());
		assertTrue(alert("亲，绑定支付宝账号才能兑换集分宝哦"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true and no time is allowed; it only lets queued work run
		// before openNext looks for the opened screen.
		Host.idleUntil(() -> true, 0);
		assertTrue(Host.openNext() instanceof Tab2AccountBundle);
	}

	@Test
	public void bindThenExchangeAll() {
		Host.start("868000000000003");
		earn("868000000000003", 1);
		Activity info = info();
		info.findViewById(R.id.tab2_account_bangding).performClick();
		// The main screen is paused while the bind screen is in front; the resume below brings the
		// tab back before the exchange.
		main.pause();
		Activity bundle = Host.openNext();
		((EditText) bundle.findViewById(R.id.tab2_zhifubao2)).setText("caibao2013@example.com");
		bundle.findViewById(R.id.tab2_ab_next_step).performClick();
		assertTrue(Host.idleUntil(bundle::isFinishing, 5000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		main.resume();
		exchange(info);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Masking keeps the first 3 characters of the name: caibao2013 has 10, so 7 stars follow
		// cai and the domain stays as it is.
		assertEquals("cai*******@example.com", text(confirm, R.id.account_tbzh_txt));
		assertEquals("10", text(confirm, R.id.account_tbzh_txt1));
		confirm.findViewById(R.id.dh_submit_btn).performClick();
		assertTrue(Host.idleUntil(() -> alert("恭喜您，本次成功兑换集分宝：10个"), 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls until the shown balance has gone from 10 to 0.
		assertTrue(Host.idleUntil(() -> text(info, R.id.tab2_jifenbao_value_text).equals("0"), 5000));
		// nothing left: refused before any request
		exchange(info);
		ShadowDialog.getLatestDialog().findViewById(R.id.dh_submit_btn).performClick();
		assertEquals("亲，您的余额不足，请先赚取集分宝", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindingShowsBoundAccountAndRefusesEmpty() {
		Host.start("868000000000004");
		// commit writes the saved account before the bind screen is built, so the screen shows it
		// on opening.
		RuntimeEnvironment.getApplication().getSharedPreferences("jb_preferences", 0).edit()
				.putString("aliAccount", "13812345678").commit();
		Activity bundle = Robolectric.setupActivity(Tab2AccountBundle.class);
		// A phone-style account is masked 3 + 4: 13812345678 shows 138, four stars, then 5678.
		assertEquals("138****5678", text(bundle, R.id.tab2_zhifubao));
		bundle.findViewById(R.id.tab2_ab_next_step).performClick();
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		// No dialog and no finish show that the empty input was refused before any request.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(bundle.isFinishing());
	}

	@Test
	public void coinDiaryListsTasksAndExchangesPageByPage() {
		Host.start("868000000000005");
		earn("868000000000005", 2);
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Binds an account, then makes 11 exchanges of 1 jfb each straight through the backend, so
		// the exchange list has 11 records.
		UrlService.requestPostJson(app, SERVICE, "104", "{\"AliAccount\":\"a@example.com\"}");
		for (int i = 0; i < 11; i++) {
			UrlService.requestPostJson(app, SERVICE, "103", "{\"JfbNumber\":1}");
		}
		Activity diary = Robolectric.setupActivity(Tab2JBRJActivity.class);
		ListView tasks = diary.findViewById(R.id.jbrj_rwjl_listview);
		assertTrue(Host.idleUntil(() -> tasks.getAdapter().getCount() == 2, 5000));
		// The regex strips the date lines so the row compares without its time.
		assertEquals("下载体验\n快记账\n+8\n", Host.texts(tasks.getChildAt(0)).replaceAll("\\d{4}-.*\n", ""));
		diary.findViewById(R.id.jbrj_duihuan_jilu_btn).performClick();
		ListView cash = diary.findViewById(R.id.jbrj_dhjl_listview);
		// The count is 11 here and still 11 after the footer goes, so this first count included
		// the footer: 10 records plus the footer.
		assertTrue(Host.idleUntil(() -> cash.getAdapter().getCount() == 11, 5000));
		assertEquals("11", text(diary, R.id.jbrj_duihuan_value_textview));
		// getView(10) is the eleventh row; the wait below passes only once clicking it has removed
		// the footer.
		cash.getAdapter().getView(10, null, cash).performClick();
		assertTrue(Host.idleUntil(() -> cash.getFooterViewsCount() == 0, 5000));
		assertEquals(11, cash.getAdapter().getCount());
	}

	@Test
	public void coinDiarySaysWhenEmpty() {
		Host.start("868000000000006");
		Activity diary = Robolectric.setupActivity(Tab2JBRJActivity.class);
		// A fresh IMEI has neither tasks nor exchanges: each list reports it with a toast, and the
		// total below reads 0.
		assertTrue(Host.idleUntil(() -> "没有查询到任务记录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		diary.findViewById(R.id.jbrj_duihuan_jilu_btn).performClick();
		assertTrue(Host.idleUntil(() -> "没有查询到兑换记录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("0", text(diary, R.id.jbrj_duihuan_value_textview));
	}

	private static void failed(String toast) {
		assertTrue(Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
				&& !BaseUtils.progressDialog.isShowing(), 5000));
		// Clearing the toasts keeps this failure's message from satisfying the next call's wait.
		ShadowToast.reset();
	}

	@Test
	public void unreachableBackendClosesEachProgressDialogAndSaysSo() {
		Host.start("868000000000010");
		earn("868000000000010", 1);
		UrlService.requestPostJson(RuntimeEnvironment.getApplication(), SERVICE, "104", "{\"AliAccount\":\"a@example.com\"}");
		Activity info = info();
		// From here every request fails; each step must end with its toast shown and the shared
		// progress dialog closed.
		Host.offline();
		exchange(info);
		ShadowDialog.getLatestDialog().findViewById(R.id.dh_submit_btn).performClick();
		failed("兑换失败");
		main.pause().resume(); // the profile (205) is asked again
		failed("对不起，请求数据失败");
		// a first run whose profile never came: nothing known to exchange
		Tab2InfoActivity.isHaveAliAccount = Tab2InfoActivity.userJFBNum = null;
		exchange(info);
		ShadowDialog.getLatestDialog().findViewById(R.id.dh_submit_btn).performClick();
		// With both fields null, the exchange is refused locally with the same toast a zero
		// balance gets.
		assertEquals("亲，您的余额不足，请先赚取集分宝", ShadowToast.getTextOfLatestToast());
		Robolectric.setupActivity(Tab2JBRJActivity.class);
		failed("对不起，请求数据失败");
		Robolectric.setupActivity(Tab2WZJBActivity.class);
		// This screen's failure text differs from the others by a trailing full stop.
		failed("对不起，请求数据失败。");
		backend.Backend.start();
	}

	@Test
	public void howToEarnShowsBackendText() {
		Host.start("868000000000007");
		Activity wzjb = Robolectric.setupActivity(Tab2WZJBActivity.class);
		// Polls until the backend's text arrives and begins with the expected heading.
		assertTrue(Host.idleUntil(() -> text(wzjb, R.id.tab2_wzjb_textview).startsWith("怎样赚集分宝"), 5000));
	}

	@Test
	public void aboutShowsVersionAndCalls() {
		Host.start("868000000000008");
		Activity about = Robolectric.setupActivity(Tab2AboutJBActivity.class);
		assertEquals("版本：1.0", text(about, R.id.tab2_version_textview));
		about.findViewById(R.id.tab2_phone_textview).performClick();
		// The positive button on the confirm alert is what leads to the dial intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true, 0);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number goes out as a tel: URI on an ACTION_CALL intent.
		assertEquals("tel:01055550100", call.getDataString());
	}

	@Test
	public void feedbackIsSentAndThankedEmptyRefused() {
		Host.start("868000000000009");
		Activity about = Robolectric.setupActivity(Tab2AboutJBActivity.class);
		EditText content = about.findViewById(R.id.tab2_feedback_value_textview);
		// Whitespace only counts as empty: it is refused with a toast and no progress dialog.
		content.setText("  ");
		about.findViewById(R.id.tab2_feedback_btn).performClick();
		assertEquals("请输入有效的反馈内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		content.setText("任务再多一些");
		about.findViewById(R.id.tab2_feedback_btn).performClick();
		assertTrue(Host.idleUntil(() -> alert("谢谢您的反馈，我们会尽快处理！"), 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The thanks alert's positive button finishes the screen within 1000 ms.
		assertTrue(Host.idleUntil(about::isFinishing, 1000));
	}
}

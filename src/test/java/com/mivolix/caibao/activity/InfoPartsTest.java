/*
 * Builds pieces directly on a bare Activity instead of reaching them through the app's screens:
 * the jfb dialogs, the shared-jfb dialog, the push alert and a task list row. Each check reads the
 * views' texts through Host.texts and taps buttons with performClick. Where a tap's effect is
 * posted, the test idles the main looper first.
 */
package com.mivolix.caibao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mivolix.caibao.Host;
import com.mivolix.caibao.R;
import com.mivolix.caibao.adapter.TaskListAdapter;
import com.mivolix.caibao.component.JFBDialog;
import com.mivolix.caibao.entity.TaskEntity;
import com.mivolix.caibao.utils.ActivityUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The parts no screen opens yet but a caller can: the jfb dialogs, push message and task rows. */
@RunWith(RobolectricTestRunner.class)
public class InfoPartsTest {

	/**
	 * A fresh empty Activity for each test, since JUnit makes a new instance per test method;
	 * every dialog here is shown on it.
	 */
	private final Activity screen = Robolectric.setupActivity(Activity.class);

	private static String texts(Dialog d) {
		return Host.texts(d.getWindow().getDecorView());
	}

	@Test
	public void jfbDialogButtonsCloseItAndOneLeavesTheScreen() {
		JFBDialog mine = new JFBDialog(screen, R.style.dialog, "12");
		mine.show();
		// The pattern needs the amount 12 as a first line and again on a later line, with (?s)
		// letting the gap span lines.
		assertTrue(texts(mine).matches("(?s)12\n.*12\n.*"));
		mine.findViewById(R.id.my_jb_btn).performClick();
		// my_jb_btn only closes the dialog; jxxb_btn, tapped below, also finishes the screen
		// behind it.
		assertFalse(mine.isShowing() || screen.isFinishing());
		JFBDialog more = new JFBDialog(screen, R.style.dialog, "12");
		more.show();
		more.findViewById(R.id.jxxb_btn).performClick();
		assertFalse(more.isShowing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sharedDialogShowsTheJfbAndCloses() {
		ActivityUtil.showSharedDialog(screen, "20");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d).matches("(?s)\\+20\n.*20\n.*"));
		d.findViewById(R.id.share_send).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void pushMessageIsShownAndDismissed() {
		// isFisrt is static, so it is set here instead of relying on what an earlier test left.
		BaseActivity.isFisrt = false;
		ActivityUtil.showPushMsg(screen, "新任务上线了");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("消息通知:", shadowOf(d).getTitle());
		assertEquals("新任务上线了", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the click posted before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void taskRowsShowNameDescriptionAndJfb() {
		TaskEntity task = new TaskEntity();
		task.setTaskAppName("天气通");
		task.setTaskAppDec("每天的天气");
		task.setTaskJBNum("10");
		ArrayList<TaskEntity> list = new ArrayList<TaskEntity>();
		list.add(task);
		ListView rows = new ListView(screen);
		// The list is put on the screen so it gets laid out; idling then lets it build its first
		// row.
		screen.setContentView(rows);
		rows.setAdapter(new TaskListAdapter(screen, list));
		shadowOf(Looper.getMainLooper()).idle();
		View row = rows.getChildAt(0);
		// A row prints its name, description and jfb count, one line each.
		assertEquals("天气通\n每天的天气\n10\n", Host.texts(row));
	}
}

/*
 * Drives the app from launch as one long run. It starts the host with an IMEI from the imei system
 * property and builds the launcher activity. It then keeps taking each next opened screen from
 * Host until none is left, printing each screen after a fixed wait.
 */
package com.mivolix.caibao;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as its host and the backend stand-in running:
 * the launcher intent opens IntoActivity, and each screen it then opens is printed as its texts;
 * on the first-run intro the enter button is tapped and the main tabs are printed.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Passing -Dimei picks the phone; without it the fixed default is used.
		Host.start(System.getProperty("imei", "860000000000001"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.mivolix.caibao", IntoActivity.class.getName());
		Activity screen = Robolectric.buildActivity(IntoActivity.class, launcher).setup().get();
		show(screen);
		// The launcher screen gets up to 10000 ms to finish before the loop asks what it opened.
		Host.idleUntil(screen::isFinishing, 10000);
		while ((screen = Host.openNext()) != null) {
			// The condition never holds, so only the 3000 ms limit ends this wait, giving the new
			// screen time before it is printed.
			Host.idleUntil(() -> false, 3000);
			show(screen);
			if (screen instanceof FirstNoticeMain) {
				// 点击介绍页（翻页的第一页）的进入按钮，切换到主界面
				((ViewGroup) screen.findViewById(R.id.fliper)).getChildAt(0).findViewById(R.id.btn)
						.performClick();
				Host.idleUntil(() -> false, 3000);
				show(screen);
			}
		}
	}

	private static void show(Activity screen) {
		// Each screen prints as a header with its class's simple name, for example == IntoActivity
		// ==, then its texts.
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(Host.texts(screen.getWindow().getDecorView()));
	}
}

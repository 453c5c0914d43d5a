/*
 * Sets up the simulated phone for Robolectric tests. start boots the test backend, turns one
 * sandbox feature flag off, grants phone-state permission, sets the device id the app reads and
 * marks external storage as mounted. offline stops that backend. idleUntil pumps the main looper
 * while background threads finish. openNext launches whatever activity the app last asked for.
 * texts flattens the visible text of a view tree for assertions.
 */
package com.mivolix.caibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The phone the app runs on under Robolectric: its IMEI, SD card, backend and host fixes. */
public final class Host {

	private Host() {
	}

	public static Application start(String imei) {
		backend.Backend.start();
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The fake flag set replaces the static FEATURE_FLAGS field, so Flags reports the sandbox
		// flag as false.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Application app = RuntimeEnvironment.getApplication();
		// The device id can only be read once this permission is granted.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** The backend goes out of reach, as with no signal, until the next start. */
	public static void offline() {
		// Reads the private server field by reflection, stops the server with no delay, then
		// clears the field.
		com.sun.net.httpserver.HttpServer server = ReflectionHelpers.getStaticField(backend.Backend.class, "server");
		server.stop(0);
		ReflectionHelpers.setStaticField(backend.Backend.class, "server", null);
	}

	/** Runs the main looper until the condition holds; false after the time limit. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling runs what worker threads have posted so far. The loop repeats because they
			// may post more after each pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Checked after the condition, so a condition met on the last pass still returns true.
			// For example, 10000 ms allows at most about 500 passes with the 20 ms sleep.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Opens the activity the app started last, as Android would, or null when there is none. */
	public static Activity openNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without an explicit component cannot be mapped to a class, so null is
		// returned.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup drives the activity through create, start and resume and makes it visible, as
			// a real launch would.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a user sees on a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden views and everything under them are skipped, so only what the user sees is
		// collected.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so blank labels add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

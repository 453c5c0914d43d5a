package com.umeng.update;

import android.content.Context;

/** Stand-in for Umeng's app-update service (not rebuilt): it never finds an update. */
public class UmengUpdateAgent {

	/**
	 * Empty here; Umeng's agent asks its server for a newer version.
	 */
	public static void update(Context context) {
	}
}

/*
 * Shadow TelephonyManager that keeps the device ID in one static field, so every instance,
 * whichever context made it, answers with the last ID set.
 */
package com.mivolix.caibao;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host fix: one IMEI for the phone. Robolectric keeps it per TelephonyManager, and each context an
 * ActivityGroup gives its children makes its own, so the children sent no DeviceToken.
 */
@Implements(TelephonyManager.class)
public class ShadowPhone extends ShadowTelephonyManager {

	private static String imei;

	@Override
	public void setDeviceId(String deviceId) {
		imei = deviceId;
	}

	@Implementation
	@Override
	protected String getDeviceId() {
		// The inherited call still runs, but its per-instance answer is dropped for the shared
		// one.
		super.getDeviceId();
		return imei;
	}
}

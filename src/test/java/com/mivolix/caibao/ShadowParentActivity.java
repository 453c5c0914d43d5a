/*
 * Robolectric shadow for every Activity that answers getParent() from the framework's own mParent
 * field and, after the usual finish, passes that finish on to the parent.
 */
package com.mivolix.caibao;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host fix: getParent() answers the parent an ActivityGroup really gave its child. */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected Activity getParent() {
		// Reflection reads the field that holds the attached parent, so it is null for a top-level
		// activity.
		return ReflectionHelpers.getField(activity, "mParent");
	}

	/** Host fix: as on Android, a child that finishes asks its parent to finish (finishFromChild). */
	@Implementation
	protected void finish() {
		super.finish();
		// For a top-level activity the check leaves only the plain finish.
		if (getParent() != null) {
			getParent().finishFromChild(activity);
		}
	}
}

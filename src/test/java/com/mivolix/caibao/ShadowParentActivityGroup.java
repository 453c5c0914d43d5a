package com.mivolix.caibao;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host fix: the same for ActivityGroups, which Robolectric shadows on their own. */
@Implements(ActivityGroup.class)
public class ShadowParentActivityGroup extends ShadowParentActivity {
}

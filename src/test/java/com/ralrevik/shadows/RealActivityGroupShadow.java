/*
 * Declares no methods, so ActivityGroup's own code runs with only ShadowActivity's behaviour.
 */
package com.ralrevik.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}

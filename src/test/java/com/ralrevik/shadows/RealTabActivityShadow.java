/*
 * Declares no methods, so TabActivity's own code runs with only ShadowActivity's behaviour.
 */
package com.ralrevik.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivity {
}

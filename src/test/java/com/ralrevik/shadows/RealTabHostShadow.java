package com.ralrevik.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so its tab activities are created as on a device. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}

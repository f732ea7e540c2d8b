/*
 * Declares no methods, so TabHost.TabSpec runs its own code.
 */
package com.ralrevik.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}

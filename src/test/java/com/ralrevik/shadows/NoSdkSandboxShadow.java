/*
 * Replaces SdkSandboxActivityAuthority.isSdkSandboxActivityIntent, which is not part of the public
 * SDK, so it is shadowed by class name.
 */
package com.ralrevik.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SDK 35's launch path asks this; Robolectric can't answer. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
		// No intent counts as a sandbox activity intent, so launches take the ordinary path.
		return false;
	}
}

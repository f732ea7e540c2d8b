/* Stand-in for the GIF view library: a plain view that plays nothing. */
package com.ant.liao;

import android.content.Context;
import android.view.View;

public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}
}

/* Stand-in for the ad service's banner view: an empty layout that shows no ad. */
package com.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdViewLayout extends LinearLayout {

	private AdViewInterface adViewInterface;

	public AdViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}
}

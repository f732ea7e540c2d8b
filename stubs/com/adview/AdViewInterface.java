/* Stand-in for the ad service's callback interface: the stand-in shows no ad, so nothing calls it. */
package com.adview;

public interface AdViewInterface {

	public void onClickAd();

	public void onDisplayAd();
}

/* Stand-in for the ad service's targeting settings: keeps the channel, which no ad uses here. */
package com.adview;

public class AdViewTargeting {

	public enum Channel {
		GOOGLEMARKET
	}

	private static Channel channel;

	public static void setChannel(Channel c) {
		channel = c;
	}
}

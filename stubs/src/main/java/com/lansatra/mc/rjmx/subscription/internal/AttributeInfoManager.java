// Stand-in for the console's attribute info manager: the default update interval.
package com.lansatra.mc.rjmx.subscription.internal;

public final class AttributeInfoManager {
	private static final int DEFAULT_UPDATE_INTERVAL = 1000;

	private AttributeInfoManager() {
	}

	/** In milliseconds. */
	public static int getDefaultUpdateInterval() {
		return DEFAULT_UPDATE_INTERVAL;
	}
}

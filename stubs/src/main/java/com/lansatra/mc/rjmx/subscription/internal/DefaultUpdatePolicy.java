// Stand-in for the console's default update policy: reads at the default update interval.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public final class DefaultUpdatePolicy implements IUpdatePolicy {
	private DefaultUpdatePolicy() {
	}

	public static DefaultUpdatePolicy newPolicy() {
		return new DefaultUpdatePolicy();
	}

	public int getUpdateTime() {
		return AttributeInfoManager.getDefaultUpdateInterval();
	}
}

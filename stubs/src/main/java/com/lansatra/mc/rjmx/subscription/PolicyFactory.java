// Stand-in for the console's update policy factory: the one-shot and the default policy.
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.subscription.internal.DefaultUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.OneShotUpdatePolicy;

public final class PolicyFactory {
	private PolicyFactory() {
	}

	public static IUpdatePolicy createOneShotPolicy() {
		return new OneShotUpdatePolicy();
	}

	public static IUpdatePolicy createDefaultUpdatePolicy() {
		return DefaultUpdatePolicy.newPolicy();
	}
}

// Stand-in for the console's one-shot update policy: the attribute is read once only.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public final class OneShotUpdatePolicy implements IUpdatePolicy {
	public int getUpdateTime() {
		return 0;
	}
}

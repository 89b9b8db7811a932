// Stand-in for the console's custom update policy: reads at a fixed interval in milliseconds.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public final class SimpleUpdatePolicy implements IUpdatePolicy {
	private final int m_updateTime;

	private SimpleUpdatePolicy(int updateTime) {
		m_updateTime = updateTime;
	}

	public static SimpleUpdatePolicy newPolicy(int updateTime) {
		return new SimpleUpdatePolicy(updateTime);
	}

	public int getUpdateTime() {
		return m_updateTime;
	}
}

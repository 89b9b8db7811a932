// Stand-in for the console's update policy helpers: the policies kept by the connection's subscription service.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public final class UpdatePolicyToolkit {
	private UpdatePolicyToolkit() {
	}

	public static IUpdatePolicy getUpdatePolicy(IConnectionHandle handle, AttributeDescriptor descriptor) {
		return handle.getService(ISubscriptionService.class).getUpdatePolicy(descriptor);
	}

	public static void setUpdatePolicy(IConnectionHandle handle, AttributeDescriptor descriptor,
			IUpdatePolicy policy) {
		handle.getService(ISubscriptionService.class).setUpdatePolicy(descriptor, policy);
	}

	/** The interval of the attribute's policy in milliseconds; 0 for one-shot. */
	public static int getUpdateTime(IConnectionHandle handle, AttributeDescriptor descriptor) {
		return getUpdatePolicy(handle, descriptor).getUpdateTime();
	}
}

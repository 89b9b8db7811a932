// Stand-in for the console's subscription service: attribute values on request and the update policy of each attribute.
package com.lansatra.mc.rjmx.subscription;

public interface ISubscriptionService {
	/** An event holding the attribute's current value, or null when it cannot be read. */
	AttributeValueEvent getLastAttributeValueEvent(AttributeDescriptor descriptor);

	/** The policy set for the attribute, the default policy when none is set. */
	IUpdatePolicy getUpdatePolicy(AttributeDescriptor descriptor);

	void setUpdatePolicy(AttributeDescriptor descriptor, IUpdatePolicy policy);
}

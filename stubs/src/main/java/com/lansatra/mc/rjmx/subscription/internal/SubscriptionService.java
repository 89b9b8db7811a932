// Stand-in for the console's subscription service: reads an attribute's value on request and keeps the update policies.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.openmbean.CompositeData;

public final class SubscriptionService implements ISubscriptionService {
	private final MBeanServerConnection m_connection;
	private final Map<AttributeDescriptor, IUpdatePolicy> m_policies =
		new ConcurrentHashMap<AttributeDescriptor, IUpdatePolicy>();

	public SubscriptionService(MBeanServerConnection connection) {
		m_connection = connection;
	}

	/** A composite item's value is taken from its parent's CompositeData. */
	public AttributeValueEvent getLastAttributeValueEvent(AttributeDescriptor descriptor) {
		String[] path = descriptor.getAttributeName().split(
				String.valueOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER));
		try {
			Object value = m_connection.getAttribute(descriptor.getObjectName(), path[0]);
			for (int i = 1; i < path.length && value != null; i++) {
				value = ((CompositeData) value).get(path[i]);
			}
			return new AttributeValueEvent(value);
		} catch (JMException | IOException e) {
			return null;
		}
	}

	public IUpdatePolicy getUpdatePolicy(AttributeDescriptor descriptor) {
		return m_policies.getOrDefault(descriptor, DefaultUpdatePolicy.newPolicy());
	}

	public void setUpdatePolicy(AttributeDescriptor descriptor, IUpdatePolicy policy) {
		m_policies.put(descriptor, policy);
	}
}

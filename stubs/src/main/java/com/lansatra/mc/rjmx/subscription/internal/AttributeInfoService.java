// Stand-in for the console's MBean helper and attribute info services: MBean and attribute infos read over the connection.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public final class AttributeInfoService implements IMBeanHelperService, IAttributeInfoService {
	private final MBeanServerConnection m_connection;

	public AttributeInfoService(MBeanServerConnection connection) {
		m_connection = connection;
	}

	public MBeanInfo getMBeanInfo(ObjectName name) {
		try {
			return m_connection.getMBeanInfo(name);
		} catch (JMException | IOException e) {
			return null;
		}
	}

	public Map<AttributeDescriptor, IAttributeInfo> getAvailableAttributes(ObjectName name) {
		Map<AttributeDescriptor, IAttributeInfo> result = new LinkedHashMap<AttributeDescriptor, IAttributeInfo>();
		MBeanInfo info = getMBeanInfo(name);
		if (info != null) {
			for (MBeanAttributeInfo attribute : info.getAttributes()) {
				IAttributeInfo attributeInfo = new AttributeInfo(name, attribute);
				result.put(attributeInfo.getAttributeDescriptor(), attributeInfo);
			}
		}
		return result;
	}
}

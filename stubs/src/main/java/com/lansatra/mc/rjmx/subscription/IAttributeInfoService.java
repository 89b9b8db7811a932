// Stand-in for the console's attribute info service: the attributes an MBean offers.
package com.lansatra.mc.rjmx.subscription;

import java.util.Map;

import javax.management.ObjectName;

public interface IAttributeInfoService {
	/** The MBean's own attributes in MBeanInfo order, without composite children. */
	Map<AttributeDescriptor, IAttributeInfo> getAvailableAttributes(ObjectName name);
}

// Stand-in for the console's MBean helper service: MBean metadata read over the connection.
package com.lansatra.mc.rjmx.subscription;

import javax.management.MBeanInfo;
import javax.management.ObjectName;

public interface IMBeanHelperService {
	/** The MBean's info, or null when the MBean is unknown or cannot be read. */
	MBeanInfo getMBeanInfo(ObjectName name);
}

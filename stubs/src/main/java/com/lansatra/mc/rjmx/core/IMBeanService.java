// Stand-in for the console's MBean service: gives the connection's MBeanServerConnection.
package com.lansatra.mc.rjmx.core;

import javax.management.MBeanServerConnection;

public interface IMBeanService {
	MBeanServerConnection getMBeanServerConnection();
}

// Stand-in for the console's attribute update policy: how often an attribute is read.
package com.lansatra.mc.rjmx.subscription;

public interface IUpdatePolicy {
	/** The update interval in milliseconds; 0 when the attribute is read once only. */
	int getUpdateTime();
}

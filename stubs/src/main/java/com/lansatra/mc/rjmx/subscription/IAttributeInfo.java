// Stand-in for the console's attribute info: type, description and access of one attribute or composite item.
package com.lansatra.mc.rjmx.subscription;

public interface IAttributeInfo {
	AttributeDescriptor getAttributeDescriptor();

	String getAttributeType();

	String getDescription();

	boolean isReadable();

	boolean isWritable();

	/** True when the attribute's open type is a CompositeType. */
	boolean isComposite();

	/** True for primitive and boxed numbers and other Number types. */
	boolean isNumerical();

	/** True for attributes the console computes itself rather than reads from an MBean. */
	boolean isSynthetic();
}

// Stand-in for the console's attribute descriptor: an MBean name and an attribute name, "parent#key" for a composite item.
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;

import java.util.Objects;

import javax.management.ObjectName;

public final class AttributeDescriptor {
	private final ObjectName m_objectName;
	private final String m_attributeName;

	public AttributeDescriptor(ObjectName objectName, String attributeName) {
		m_objectName = objectName;
		m_attributeName = attributeName;
	}

	public ObjectName getObjectName() {
		return m_objectName;
	}

	public String getAttributeName() {
		return m_attributeName;
	}

	public boolean isCompositeChild() {
		return m_attributeName.indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER) >= 0;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AttributeDescriptor
				&& Objects.equals(m_objectName, ((AttributeDescriptor) other).m_objectName)
				&& Objects.equals(m_attributeName, ((AttributeDescriptor) other).m_attributeName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_objectName, m_attributeName);
	}

	@Override
	public String toString() {
		return m_objectName + "/" + m_attributeName; //$NON-NLS-1$
	}
}

// Stand-in for the console's attribute info: built from an MBeanAttributeInfo and its open type, or for a composite item.
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;

public final class AttributeInfo implements IAttributeInfo {
	private final AttributeDescriptor m_descriptor;
	private final String m_type;
	private final String m_description;
	private final boolean m_readable;
	private final boolean m_writable;
	/** Null when the MBean gives no open type. */
	private final OpenType<?> m_openType;

	public AttributeInfo(ObjectName name, MBeanAttributeInfo info) {
		Object openType = info.getDescriptor().getFieldValue("openType"); //$NON-NLS-1$
		m_descriptor = new AttributeDescriptor(name, info.getName());
		m_type = info.getType();
		m_description = info.getDescription();
		m_readable = info.isReadable();
		m_writable = info.isWritable();
		m_openType = openType instanceof OpenType ? (OpenType<?>) openType : null;
	}

	/** An item of a composite parent; it is written through the parent, so it shares its access. */
	private AttributeInfo(AttributeInfo parent, String key) {
		CompositeType type = (CompositeType) parent.m_openType;
		m_descriptor = new AttributeDescriptor(parent.m_descriptor.getObjectName(),
				parent.m_descriptor.getAttributeName() + AttributeToolkit.VALUE_COMPOSITE_DELIMITER + key);
		m_openType = type.getType(key);
		m_type = m_openType.getClassName();
		m_description = type.getDescription(key);
		m_readable = parent.m_readable;
		m_writable = parent.m_writable;
	}

	/** One item per key of the composite type, in key order; none when not composite. */
	public IAttributeInfo[] getCompositeChildren() {
		if (!isComposite()) {
			return new IAttributeInfo[0];
		}
		return ((CompositeType) m_openType).keySet().stream().map(key -> new AttributeInfo(this, key))
				.toArray(IAttributeInfo[]::new);
	}

	public AttributeDescriptor getAttributeDescriptor() {
		return m_descriptor;
	}

	public String getAttributeType() {
		return m_type;
	}

	public String getDescription() {
		return m_description;
	}

	public boolean isReadable() {
		return m_readable;
	}

	public boolean isWritable() {
		return m_writable;
	}

	public boolean isComposite() {
		return m_openType instanceof CompositeType;
	}

	public boolean isNumerical() {
		try {
			return Number.class.isAssignableFrom(TypeHandling.toNonPrimitiveClass(TypeHandling.getClassWithName(m_type)));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Attributes read over the connection are never synthetic. */
	public boolean isSynthetic() {
		return false;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AttributeInfo && m_descriptor.equals(((AttributeInfo) other).m_descriptor);
	}

	@Override
	public int hashCode() {
		return m_descriptor.hashCode();
	}
}

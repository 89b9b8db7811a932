// Stand-in for the console's attribute value event: one value read from an attribute.
package com.lansatra.mc.rjmx.subscription;

public final class AttributeValueEvent {
	private final Object m_value;

	public AttributeValueEvent(Object value) {
		m_value = value;
	}

	public Object getValue() {
		return m_value;
	}
}

// Stand-in for the console's attribute helpers: the delimiter between a composite attribute's name and an item key.
package com.lansatra.mc.rjmx.subscription.internal;

public final class AttributeToolkit {
	public static final char VALUE_COMPOSITE_DELIMITER = '#';

	private AttributeToolkit() {
	}
}

/*
 * Lets a caller inspect a named value or test whether a subvalue is inspectable.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

public interface ValueInspectCallback
{
	void inspectValue(String name, Object value);

	boolean isInspectableSubvalue(Object value);
}

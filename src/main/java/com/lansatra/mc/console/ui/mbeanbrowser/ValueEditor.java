/*
 * Editors take a value, build their control in activateEditing, return the value and dispose.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.swt.widgets.Control;

public interface ValueEditor
{

	void setValueChangedCallback(ValueChangedCallback listener);

	Object getValue();

	void setValue(Object value);

	Control activateEditing();

	void dispose();

}

package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import org.eclipse.swt.widgets.Control;

public interface ValueEditor {
	void setValueChangedCallback(ValueChangedListener listener);

	void setModificationListener(ModificationListener listener);

	Object getValue();

	void setValue(Object value);

	/**
	 * @return true if the editor thinks the current value is valid
	 */
	boolean hasValidValue();

	/**
	 * Builds and returns the editing control. It may be null, and callers check for that.
	 */
	Control activateEditing();
}

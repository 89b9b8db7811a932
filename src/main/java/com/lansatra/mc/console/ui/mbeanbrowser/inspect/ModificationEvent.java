package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import java.util.EventObject;

public class ModificationEvent extends EventObject {
	private static final long serialVersionUID = 0L;
	/**
	 * Validity is captured once at construction and does not follow later changes in the editor.
	 */
	private final boolean valueValid;

	public ModificationEvent(ValueEditor source) {
		super(source);
		this.valueValid = source.hasValidValue();
	}

	/**
	 * @return the event source
	 */
	public ValueEditor getSourceAsValueEditor() {
		return (ValueEditor) getSource();
	}

	/**
	 * @return true if the source thinks the value is valid
	 * @see ValueEditor#hasValidValue()
	 */
	public boolean hasValidValue() {
		return valueValid;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[source=" + getSource() + ",hasValidValue=" + hasValidValue() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

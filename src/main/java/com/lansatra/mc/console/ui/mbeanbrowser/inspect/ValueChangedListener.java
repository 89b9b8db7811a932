package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

/**
 * Used by a {@link ValueEditor} to notify that its value has changed.
 */
public interface ValueChangedListener {
	/**
	 * Both inspectors shown ignore sendUpdate; they only close the cell editor and refresh.
	 */
	public void valueChanged(boolean sendUpdate);
}

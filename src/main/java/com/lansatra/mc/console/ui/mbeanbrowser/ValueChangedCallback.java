/*
 * Receives notice from a value editor that its value changed, with a sendUpdate flag.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

public interface ValueChangedCallback
{

	void valueChanged(boolean sendUpdate);

}

/*
 * Callback that receives a ModificationEvent when an editor's value is modified.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import java.util.EventListener;

public interface ModificationListener extends EventListener {
	void editorChanged(ModificationEvent evt);
}

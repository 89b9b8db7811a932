/*
 * Declares a single accessor through which implementers supply an SWT Clipboard.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.swt.dnd.Clipboard;

interface ClipboardProvider {
	public Clipboard getClipboard();
}

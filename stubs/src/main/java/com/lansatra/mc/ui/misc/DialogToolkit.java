// Stand-in for the console's dialog toolkit: error dialogs for exceptions, opened later on the UI thread.
package com.lansatra.mc.ui.misc;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public final class DialogToolkit {
	private DialogToolkit() {
	}

	public static void showExceptionDialogAsync(Display display, String title, Throwable exception) {
		showExceptionDialogAsync(display, title, null, exception);
	}

	/**
	 * Shows the message, when there is one, above the exception's text.
	 */
	public static void showExceptionDialogAsync(final Display display, final String title, String message,
			final Throwable exception) {
		final String text = (message != null ? message + "\n\n" : "") + exception; //$NON-NLS-1$ //$NON-NLS-2$
		display.asyncExec(() -> MessageDialog.openError(display.getActiveShell(), title, text));
	}
}

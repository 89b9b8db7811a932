// Stand-in for the console's JMX UI dialog helpers: error and exception dialogs.
package com.lansatra.mc.rjmx.ui.misc;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public final class DialogToolkit {
	private DialogToolkit() {
	}

	public static void showException(Shell shell, String title, Throwable exception) {
		ErrorDialog.openError(shell, title, null, new Status(IStatus.ERROR, "com.lansatra.mc.rjmx.ui", //$NON-NLS-1$
				exception.toString(), exception));
	}

	public static void showError(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}
}

// Stand-in for the console's display toolkit: runs code later on a widget's UI thread unless the widget is disposed.
package com.lansatra.mc.ui.misc;

import org.eclipse.swt.widgets.Widget;

public final class DisplayToolkit {
	private DisplayToolkit() {
	}

	/**
	 * May be called from any thread; the runnable is skipped when the widget is disposed by then.
	 */
	public static void safeAsyncExec(final Widget widget, final Runnable runnable) {
		if (widget == null || widget.isDisposed()) {
			return;
		}
		widget.getDisplay().asyncExec(() -> {
			if (!widget.isDisposed()) {
				runnable.run();
			}
		});
	}
}

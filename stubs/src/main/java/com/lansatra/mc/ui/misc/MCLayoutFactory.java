// Stand-in for the console's layout factory: grid layouts and layout data for form pages.
package com.lansatra.mc.ui.misc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public final class MCLayoutFactory {
	private MCLayoutFactory() {
	}

	/**
	 * A grid with no margins beyond the pixels a form toolkit needs to paint its borders.
	 */
	public static GridLayout createPaintBordersMarginFreeFormPageLayout(int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		return layout;
	}

	/**
	 * @param widthHint width, or -1 (SWT.DEFAULT) for the preferred width
	 * @param heightHint height, or -1 (SWT.DEFAULT) for the preferred height
	 */
	public static GridData createFormPageLayoutData(int widthHint, int heightHint, boolean grabHorizontal,
			boolean grabVertical) {
		GridData data = new GridData(SWT.FILL, grabVertical ? SWT.FILL : SWT.BEGINNING, grabHorizontal, grabVertical);
		data.widthHint = widthHint;
		data.heightHint = heightHint;
		return data;
	}
}

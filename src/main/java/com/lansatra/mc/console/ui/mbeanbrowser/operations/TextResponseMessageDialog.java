/*
 * A message dialog that shows its message in a read-only, scrollable, multi-line text box in a
 * resizable shell, so long operation responses fit. Overriding createDialogArea without calling
 * super replaces the inherited message label and image with this text box.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextResponseMessageDialog extends MessageDialog {

	public TextResponseMessageDialog(
		Shell parentShell, String dialogTitle, Image dialogTitleImage,
		String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
		int defaultIndex) {
		super(
			parentShell, dialogTitle, dialogTitleImage, dialogMessage,
			dialogImageType, dialogButtonLabels, defaultIndex);
		// Adding SWT.RESIZE to the inherited shell style lets the user enlarge the dialog, and the
		// text grows with it because both GridData objects grab extra space in both directions.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogAreaComp = new Composite(parent, SWT.NONE);
		dialogAreaComp.setLayout(new GridLayout());
		dialogAreaComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Create a GridData layout for displaying the text
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints set the starting size of the text area to 350 by 200 pixels, and the scroll
		// bars handle longer or wider messages.
		gd.widthHint = 350;
		gd.heightHint = 200;

		// Create & setup the Text widget
		Text t = new Text(dialogAreaComp, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		t.setLayoutData(gd);
		// message is the protected field that the MessageDialog constructor fills from
		// dialogMessage.
		t.setText(message);
		t.setEditable(false);
		return dialogAreaComp;
	}
}

// Stand-in for the console's tab page: a form page of the console editor whose form input is the connection handle.
package com.lansatra.mc.console.ui;

import com.lansatra.mc.console.ui.editor.ConsoleEditor;

import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

public class ConsoleTab extends FormPage {

	public ConsoleTab() {
		super(null, ""); //$NON-NLS-1$
	}

	/**
	 * Sets the form input to the editor's connection handle, before subclasses add their parts.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		managedForm.setInput(((ConsoleEditor) getEditor()).getConnectionHandle());
	}
}

/*
 * Offers a menu action that charts the numeric attributes selected in a viewer. run reads the
 * viewer's selection and keeps only numerical attribute descriptors. If any remain, it builds a
 * VisualizeWizardPage over the console editor's section part managers and opens it in a one-page
 * wizard dialog parented to the viewer's shell.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize;

import com.lansatra.mc.console.ui.editor.ConsoleEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.ui.RJMXUIPlugin;
import com.lansatra.mc.ui.misc.OnePageWizardDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class VisualizeAction extends Action {
	private final ConsoleEditor m_consoleEditor;
	private final StructuredViewer m_viewer;

	public VisualizeAction(ConsoleEditor consoleEditor, StructuredViewer viewer) {
		super(Messages.VisualizeAction_VISUALIZE_ATTRIBUTE_TEXT);
		m_consoleEditor = consoleEditor;
		m_viewer = viewer;
	}

	@Override
	public void run() {
		// The cast assumes the viewer always reports a structured selection, as table and tree
		// viewers do.
		IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
		List numericals = AttributeValueToolkit.filterForNumericalAttributeDescriptors(selection.toList()); 
		// If nothing is selected, or nothing selected is numeric, no dialog is shown.
		if (!numericals.isEmpty()) {
			showVisualizeWizard(numericals);
		}
	}

	private void showVisualizeWizard(List numericals) {
		VisualizeWizardPage wizardPage = new VisualizeWizardPage(m_consoleEditor.getSectionPartManagers(), numericals);
		OnePageWizardDialog dialog = new OnePageWizardDialog(m_viewer.getControl().getShell(), wizardPage);
		// The image comes from the RJMX UI plugin, so that plugin must already be active.
		dialog.setImage(RJMXUIPlugin.getDefault().getImage("add-graph-16.png"));
		dialog.setTitle(Messages.VisualizeAction_VISUALIZE_WIZARD_TITLE_TEXT);
		dialog.open();
	}
}

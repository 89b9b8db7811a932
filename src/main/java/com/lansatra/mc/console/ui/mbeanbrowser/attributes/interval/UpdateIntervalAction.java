/*
 * Action that opens a one-page wizard for the first attribute descriptor in the viewer and, when
 * the dialog closes with OK, re-reads the values of the viewer's model so the new policy shows.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueModel;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.ui.misc.OnePageWizardDialog;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;

public class UpdateIntervalAction extends Action {
	private final StructuredViewer m_viewer;
	private final IConnectionHandle m_handle;

	public UpdateIntervalAction(StructuredViewer viewer, IConnectionHandle handle) {
		m_viewer = viewer;
		m_handle = handle;
	}

	@Override
	public void run() {
		AttributeDescriptor descriptor = AttributeValueToolkit.extractFirstAttributeDescriptor(m_viewer);
		// Does nothing when the viewer yields no attribute descriptor.
		if (descriptor != null) {
			UpdateIntervalWizard updateWizard = new UpdateIntervalWizard(m_handle, descriptor);
			OnePageWizardDialog dialog = new OnePageWizardDialog(m_viewer.getControl().getShell(), updateWizard);
			dialog.setTitle(MessageFormat.format(Messages.UpdateIntervalAction_POLICY_UPDATE_INTERVAL_FOR_ATTRIBUTE_X,
					descriptor.getAttributeName()));
			// Blocking makes open return only after the dialog closes, so its return code can
			// decide whether to refresh.
			dialog.setBlockOnOpen(true);
			if (dialog.open() == Window.OK) {
				refresh();
			}
		}
	}

	/**
	 * Requires the viewer's input to be an AttributeValueModel.
	 */
	private void refresh() {
		((AttributeValueModel) m_viewer.getInput()).refreshValues();
	}

}

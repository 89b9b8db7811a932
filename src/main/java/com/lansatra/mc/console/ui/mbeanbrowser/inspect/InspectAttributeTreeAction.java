package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueModel;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Context-menu action of the attribute tree. Like the Inspect button, it edits the first selected
 * element when that is editable and inspects it otherwise.
 */
public class InspectAttributeTreeAction extends Action {
	private StructuredViewer viewer;
	private IConnectionHandle handle;
	private AttributeValueModel model;

	public InspectAttributeTreeAction(StructuredViewer viewer, IConnectionHandle handle, AttributeValueModel model) {
		super(Messages.InspectAttributeTreeAction_ACTION_INSPECT);
		this.viewer = viewer;
		this.handle = handle;
		this.model = model;
	}

	@Override
	public void run() {
		if (AttributeValueToolkit.isEditable(((IStructuredSelection) viewer.getSelection()).getFirstElement())) {
			AttributeValueToolkit.edit(viewer, model, handle);
		} else {
			AttributeValueToolkit.inspect(viewer, model, handle);
		}
	}
}

/*
 * Supplies the tree cell editor for an attribute's update interval: a combo box listing the policy
 * choices, preset to the current policy text. Choosing an entry applies a one-shot, default or
 * custom interval policy through the connection handle to the first attribute descriptor found in
 * the viewer, then closes the cell editor and refreshes the viewer. The custom choice opens an
 * input dialog seeded with the current interval and validated as a positive integer.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfoManager;
import com.lansatra.mc.rjmx.subscription.internal.SimpleUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.UpdatePolicyToolkit;
import com.lansatra.mc.ui.fields.FieldTreeEditor;
import com.lansatra.mc.ui.fields.IFieldEditorControlFactory;
import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Factory for Attribute update interval editor fields.
 * <p>
 * 
 * @see IFieldEditorControlFactory
 */
public class UpdateIntervalEditor implements IFieldEditorControlFactory {
	private final IConnectionHandle m_handle;

	/**
	 * Captures the descriptor once, when the combo is built, so every later choice in this combo
	 * is applied to that same descriptor.
	 */
	private static class PolicySelectionListener extends SelectionAdapter {

		private final IConnectionHandle m_handle;
		private final AttributeDescriptor m_descriptor;
		private final StructuredViewer m_viewer;
		private final FieldTreeEditor m_editor;

		public PolicySelectionListener(IConnectionHandle handle, FieldTreeEditor editor) {
			m_handle = handle;
			m_viewer = editor.getViewer();
			m_descriptor = AttributeValueToolkit.extractFirstAttributeDescriptor(editor.getViewer());
			m_editor = editor;
		}

		public void widgetSelected(SelectionEvent e) {
			if (!m_viewer.getSelection().isEmpty()) {
				CCombo policySelector = (CCombo) e.widget;
				// Indexes follow the order of POLICY_ITEMS; any index other than 0 or 1, including
				// -1 when no item is selected, falls to the custom dialog.
				switch (policySelector.getSelectionIndex()) {
				case 0: // One shot
					setPolicy(PolicyFactory.createOneShotPolicy());
					break;
				case 1: // Default
					setPolicy(PolicyFactory.createDefaultUpdatePolicy());
					break;
				default: // Custom
					selectCustomPolicy(policySelector.getShell());
					break;
				}
			}
			// Runs whether or not a policy was set, so the cell editor always closes and the
			// viewer re-reads the displayed policy text.
			m_editor.disposeTreeEditor();
			m_viewer.refresh();
		}

		private void selectCustomPolicy(Shell shell) {
			InputDialog dialog = createInputDialog(shell, createCustomTime());
			if (dialog.open() == InputDialog.OK) {
				// The validator keeps OK disabled until the text parses as an int above zero, so
				// this parse does not throw.
				setPolicy(SimpleUpdatePolicy.newPolicy(Integer.parseInt(dialog.getValue())));
			}
		}

		private InputDialog createInputDialog(Shell shell, int updateTime) {
			return new InputDialog(shell, Messages.UpdateIntervalEditor_DIALOG_UPDATE_INTERVAL_TITLE,
					Messages.UpdateIntervalEditor_DIALOG_UPDATE_INTERVAL_TEXT, Integer.toString(updateTime),
					new PositiveIntegerValidator());
		}

		private int createCustomTime() {
			int updateTime = UpdatePolicyToolkit.getUpdateTime(m_handle, m_descriptor);
			// A stored interval of zero or less is replaced, e.g. 0 seeds the dialog with
			// AttributeInfoManager's default interval rather than "0".
			return updateTime <= 0 ? AttributeInfoManager.getDefaultUpdateInterval() : updateTime;
		}

		private void setPolicy(IUpdatePolicy policy) {
			UpdatePolicyToolkit.setUpdatePolicy(m_handle, m_descriptor, policy);
		}
	}

	public UpdateIntervalEditor(IConnectionHandle handle) {
		m_handle = handle;
	}

	/**
	 * Returns the cell editor for the current cell.
	 * 
	 * @return the cell editor for the current cell.
	 */
	public Control createControl(FieldTreeEditor editor, Field field) {
		CCombo policySelector = new CCombo((Composite) editor.getViewer().getControl(), SWT.NONE);
		policySelector.addSelectionListener(createPolicySelectionListener(editor));
		policySelector.setItems(AttributeValueToolkit.POLICY_ITEMS);
		setDefaultPolicyText(policySelector, editor.getViewer());
		policySelector.setFocus();
		return policySelector;
	}

	private void setDefaultPolicyText(CCombo policySelector, StructuredViewer viewer) {
		AttributeDescriptor ad = AttributeValueToolkit.extractFirstAttributeDescriptor(viewer);
		// With no descriptor the combo keeps empty text.
		if (ad != null) {
			policySelector.setText(AttributeValueToolkit.getUpdatePolicyText(m_handle, ad));
		}
	}

	private SelectionListener createPolicySelectionListener(FieldTreeEditor editor) {
		return new PolicySelectionListener(m_handle, editor);
	}

}

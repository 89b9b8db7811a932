/*
 * Invokes the MBean operation selected in a viewer through an OperationModel and shows the
 * outcome. run takes the first selected MBeanOperationInfo. For an operation with parameters,
 * every parameter type is first checked with ValueEditorFactory, and OperationParametersDialog
 * collects values before OperationModel.invokeOperation is called. A failed call returns the
 * OPERATION_FAILED sentinel after the model has already shown its error, so nothing more is
 * displayed here. Void operations get a success message, and other results go to an inspector or a
 * text dialog.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.InspectorDialog;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.util.Collection;
import java.util.Map;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Action for invoking an Operation.
 */
public class InvokeOperationAction extends Action {
	private final StructuredViewer m_structuredViewer;
	private final OperationModel m_model;

	public InvokeOperationAction(StructuredViewer viewer, OperationModel model) {
		this.m_structuredViewer = viewer;
		this.m_model = model;
	}

	public StructuredViewer getViewer() {
		return m_structuredViewer;
	}

	@Override
	public void run() {
		IStructuredSelection selection = (IStructuredSelection) m_structuredViewer
				.getSelection();
		// Only the first element of a multiple selection is used, and it must be an
		// MBeanOperationInfo.
		if (selection.isEmpty() == false) {
			ObjectName mBean = m_model.getMBean();
			MBeanOperationInfo operationInfo = (MBeanOperationInfo) selection.getFirstElement();
			invokeMBeanOperation(mBean, operationInfo);
		}
	}

	/**
	 * Invokes the operation on the MBean. If the operation takes parameters, a
	 * parameter dialog is shown first and the invocation is only done when the
	 * dialog is confirmed.
	 *
	 * @param mBean the MBean on which the selected operation should be executed.
	 * @param operationInfo information about the operation.
	 */
	private void invokeMBeanOperation(ObjectName mBean, MBeanOperationInfo operationInfo) {
		MBeanParameterInfo[] paramInfos = operationInfo.getSignature();
		ValueEditorFactory factory = new ValueEditorFactory();
		Object response = null;
		if (paramInfos.length != 0) {
			// Every parameter type is checked before any dialog opens; the first type that cannot
			// be edited aborts with an error naming that type.
			for (int i = 0; i < paramInfos.length; i++) {
				if (!factory.isTypeInspectable(paramInfos[i].getType())) {
					DialogToolkit
							.showError(
									Display.getCurrent().getActiveShell(),
									Messages.InvokeOperationAction_DIALOG_UNABLE_TO_INVOKE_TITLE,
									Messages.InvokeOperationAction_DIALOG_UNABLE_TO_INVOKE_TEXT
											+ paramInfos[i].getType());
					return;
				}
			}

			final OperationParametersDialog paramsDialog = new OperationParametersDialog(
					getViewer().getControl().getShell(), paramInfos);
			// Cancelling or closing the parameter dialog skips the invocation entirely.
			if (paramsDialog.open() != Dialog.OK) {
				return;
			}
			response = m_model.invokeOperation(mBean, operationInfo,
					paramsDialog.getValues());
		} else {
			response = m_model.invokeOperation(mBean, operationInfo,
					new Object[0]);
		}
		// This is an identity check against the sentinel. Because the model has already reported
		// the error, a failed call ends silently here.
		if (response != OperationModel.OPERATION_FAILED) {
			// The declared return type is compared with "void", the name of void.class. Any other
			// type shows the result, including an operation that returned null.
			if (!operationInfo.getReturnType().equals(void.class.getName())) {
				presentResponseToUser(response);
			} else {
				MessageDialog
						.openInformation(
								Display.getCurrent().getActiveShell(),
								Messages.InvokeOperationAction_DIALOG_INVOCATION_SUCCESS_TITLE,
								Messages.InvokeOperationAction_DIALOG_INVOCATION_SUCCESS_TEXT);
			}
		}
	}

	/**
	 * Presents response from an operation invoke to the user.
	 *
	 * @param response the response from operation invocation.
	 */
	private void presentResponseToUser(Object response) {
		if (response == null) {
			// Replacing null with the text "null" keeps the getClass call below from throwing and
			// still tells the user what was returned.
			response = "null";  //$NON-NLS-1$
		}

		// Arrays, collections, maps and open-MBean composite or tabular data go to the inspector
		// dialog. Everything else is shown as the string from TypeHandling.getValueString, with a
		// single OK button.
		if (response.getClass().isArray() || (response instanceof Collection) || (response instanceof CompositeData) || (response instanceof TabularData) || (response instanceof Map)) {
			InspectorDialog inspectorDialog = new InspectorDialog(Display.getCurrent().getActiveShell(), Messages.InvokeOperationAction_DIALOG_OPERATION_RETURNED_TITLE, response.getClass(), response, false);
			inspectorDialog.open();
		} else {
			TextResponseMessageDialog dialog = new TextResponseMessageDialog(Display.getCurrent().getActiveShell(), Messages.InvokeOperationAction_DIALOG_OPERATION_RETURNED_TITLE, null, TypeHandling.getValueString(response), MessageDialog.INFORMATION, new String[] {IDialogConstants.OK_LABEL}, 0);
			dialog.open();
		}
	}


}

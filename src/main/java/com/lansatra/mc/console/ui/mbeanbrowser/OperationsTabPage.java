/*
 * Builds a tab that lists the operations of the MBean passed to setInput and lets the user invoke
 * the selected one through the connector model. The invoke button is enabled only while a row is
 * selected. Its handler first checks that every parameter type has an editor, then collects the
 * values in a dialog of per-parameter editor buttons, and then calls invokeOperation. Results go
 * to an inspector for arrays, CompositeData or TabularData, or to a resizable read-only text
 * dialog for other values; void operations get a confirmation instead. setInput must have set
 * selectedBean before an invocation.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.mc.browser.utils.DialogUtils;

import java.io.IOException;
import java.util.HashMap;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OperationsTabPage extends MBeanFeatureTabPage {
	
	private TableViewer operationTableViewer;
	private Button invokeOperationButton;

	/**
	 * Set only by invokeOperation when the call throws, so the handler can tell a failed call from
	 * one that really returned null; both cases return null, and the handler resets the flag
	 * before each call.
	 */
	private boolean lastInvocationFailed = false;
	private ObjectName selectedBean;
	private final FormToolkit toolkit;
	MBeanBrowserTab mbeanBrowserTab;
	/**
	 * Holds the inspector most recently opened from a parameter button, so that its callback can
	 * read the edited value after the dialog changes it.
	 */
	InspectorDialog editorDialog;

	public OperationsTabPage(CTabFolder parent, RJMXConnectorModel connector, FormToolkit toolkit, MBeanBrowserTab mbeanBrowserTab) {
		super(parent, connector);
		
		this.toolkit = toolkit;
		this.mbeanBrowserTab = mbeanBrowserTab;
		getWrappedTab().setText(Messages.OperationsTabPage_TAB_OPERATIONS_TEXT);
		Composite operationsComposite = toolkit.createComposite(parent);
		// Two columns: the table grows to fill the free space, and the invoke button sits to its
		// right at the top.
		operationsComposite.setLayout(new GridLayout(2, false));
		createOperationTable(operationsComposite);
		operationTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		invokeOperationButton = toolkit.createButton(operationsComposite, Messages.OperationsTabPage_BUTTON_INVOKE_TEXT, SWT.NONE);
		invokeOperationButton.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, true));
		// Stays disabled until the selection listener below sees a selected row, so widgetSelected
		// can cast the first selected element without a null check.
		invokeOperationButton.setEnabled(false);
		invokeOperationButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				MBeanOperationInfo operation = (MBeanOperationInfo)((IStructuredSelection)operationTableViewer.getSelection()).getFirstElement();
				MBeanParameterInfo[] paramInfos = operation.getSignature();
				Object[] paramValues = new Object[0];
				if (paramInfos.length > 0) {
					// Every parameter type is checked before any dialog opens. For example, if the
					// second type of a two-parameter signature has no editor, its type name is
					// appended to the error text and nothing is invoked.
					for (int i = 0; i < paramInfos.length; i++)
						if (!ValueEditorFactory.getInstance(mbeanBrowserTab).existsEditorForType(paramInfos[i].getType())) {
							 DialogUtils.showError(Display.getCurrent().getActiveShell(),
									 Messages.OperationsTabPage_DIALOG_UNABLE_TO_INVOKE_TITLE, new StringBuffer(Messages.OperationsTabPage_DIALOG_UNABLE_TO_INVOKE_TEXT).append(paramInfos[i].getType()).toString());
							return;
					    }
					// Null means the user cancelled the parameter dialog, so nothing is invoked;
					// operations without parameters skip the dialog and pass an empty array.
					paramValues = askUserForMethodParameters(paramInfos);
					if (paramValues == null)
						return;
				}
				
				lastInvocationFailed = false;
				Object response = invokeOperation(selectedBean, operation, paramValues);
				if (!lastInvocationFailed) {
					// A void return type is detected by comparing names with "void", the name of
					// void.class. Any other type, even one whose call returned null, goes to
					// presentResponseToUser.
					if(!operation.getReturnType().equals(void.class.getName())) {
						presentResponseToUser(response);
					} else {
						MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
								Messages.OperationsTabPage_DIALOG_INVOCATION_SUCCESS_TITLE, Messages.OperationsTabPage_DIALOG_INVOCATION_SUCCESS_TEXT);
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		});
		operationTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				invokeOperationButton.setEnabled(((IStructuredSelection)event.getSelection()).size() > 0);
			}
		});
		CopyMBeanTableAction copyAction = new CopyMBeanTableAction(mbeanBrowserTab, operationTableViewer);
		copyAction.createContextMenuWithAction(mbeanBrowserTab.getEditorSite());
		getWrappedTab().setControl(operationsComposite);
		toolkit.paintBordersFor(operationsComposite);
	}

	private Object invokeOperation(ObjectName bean, MBeanOperationInfo operation, Object[] paramValues) {
		MBeanParameterInfo[] params = operation.getSignature();
		// TODO: Type information could be stored in a structure, no need to extract it each time we invoke.
		String[] sig = new String[params.length];
		// Builds the type names in declaration order; the connector receives them with paramValues
		// so it can match the operation's signature.
		for (int i = 0; i < params.length; i++)
			sig[i] = params[i].getType();

		try {
			return getConnectorModel().invokeOperation(bean, operation.getName(), paramValues, sig);
		} catch (Exception e) {
			lastInvocationFailed = true;
			DialogUtils.showException(Display.getCurrent().getActiveShell(),
					Messages.OperationsTabPage_DIALOG_ERROR_INVOKING_OPERATION_TITLE, e);
			return null;
		}
	}

	private Object[] askUserForMethodParameters(final MBeanParameterInfo[] paramInfos) {
		// Each button is the key for its parameter's value in values. The result array is read
		// back by button in parameter order, so a parameter never edited is passed as null.
		final Button[] parameterEditorTriggers = new Button[paramInfos.length];
		final HashMap values = new HashMap(parameterEditorTriggers.length);
		// The button labels are OK (index 0) and Cancel. open() returns 0 only for OK; Cancel or
		// closing the window yields another result, and null is returned.
		MessageDialog d = new MessageDialog(Display.getCurrent().getActiveShell(),
				Messages.OperationsTabPage_DIALOG_ENTER_PARAMETER_VALUES_TITLE, null, null,
				MessageDialog.NONE,
			new String[] {Messages.OperationsTabPage_BUTTON_OK_TEXT,
				Messages.OperationsTabPage_BUTTON_CANCEL_TEXT }, 0) {
			protected Control createCustomArea(final Composite parent) {
				try{
	 				Composite dialogArea = new Composite(parent, SWT.NONE);
					dialogArea.setLayout(new GridLayout(3, false));
					for (int i = 0; i < paramInfos.length; i++) {
						// If a type name cannot be resolved, building stops and createCustomArea
						// returns null, leaving later entries of parameterEditorTriggers null.
						// Each row holds the type with the parameter name, a separator, and the
						// editor button.
						final Class type = ValueEditorFactory.getClassWithName(paramInfos[i].getType());
						Label typeNameLabel = new Label(dialogArea, SWT.NONE);
						typeNameLabel.setText(new StringBuffer(AttributesTabPage.simplifyType(type.getName())).append(Messages.OperationsTabPage_TYPE_NAME_LABEL).append(paramInfos[i].getName()).toString());
						Label separatorLabel = new Label(dialogArea, SWT.NONE);
						separatorLabel.setText(Messages.OperationsTabPage_SEPARATOR_LABEL);
						parameterEditorTriggers[i] = new Button(dialogArea, SWT.NONE);
						parameterEditorTriggers[i].setText(AttributesTabPage.simplifyType(type.getName()));
						parameterEditorTriggers[i].addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								final Button editorTrigger = (Button) e.getSource();
								// The inspector is seeded with the value already stored for this
								// button, so reopening it edits the earlier entry instead of
								// starting over.
								editorDialog = new InspectorDialog(parent.getShell(),
									Messages.ValueEditorFactory_DIALOG_EDIT_TITLE, type,
									values.get(e.getSource()), new ValueChangedCallback() {
										public void valueChanged(boolean changed) {
											if (changed) {										
												// Only a reported change stores the value and
												// relabels the button with its string form;
												// editorDialog was assigned before open, so the
												// callback reads this same dialog.
												values.put(editorTrigger, editorDialog.getInspectedValue());
												editorTrigger.setText(AttributesTabPage.getValueString(values.get(editorTrigger)));
											}
										}
									}
								, true, mbeanBrowserTab);
								editorDialog.open();
							}
						});
						GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
						gd.minimumWidth = 100;
						parameterEditorTriggers[i].setLayoutData(gd);
					}
					return dialogArea;
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
		};
		if (d.open() == 0) {
			Object[] valueArray = new Object[parameterEditorTriggers.length];
			for (int i = 0; i < parameterEditorTriggers.length; i++)
				valueArray[i] = values.get(parameterEditorTriggers[i]);
			return valueArray;
		}
		return null;
	}

	private void presentResponseToUser(Object response) {
		// A null result is replaced with the string "null" so getClass below works and the user
		// sees the word in the text dialog.
		if (response == null)
			response = "null";
		// Structured results open a read-only inspector (writable flag false) whose callback
		// ignores changes; every other value is shown as text.
		if ((response.getClass().isArray()) || (response instanceof CompositeData) || (response instanceof TabularData)) {
			InspectorDialog d = new InspectorDialog(Display.getCurrent().getActiveShell(),
					Messages.OperationsTabPage_DIALOG_OPERATION_RETURNED_TITLE, response, new ValueChangedCallback() {
						public void valueChanged(boolean changed) {
							return;
						}
					}, false, mbeanBrowserTab);
			d.open();
		}
		else {
			MessageDialog dialog = new TextResponseMessageDialog(Display.getCurrent().getActiveShell(),
					Messages.OperationsTabPage_DIALOG_OPERATION_RETURNED_TITLE, null, AttributesTabPage.getValueString(response),
					MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0
					); 
			dialog.open();
		}
	}

	/**
	 * Shows the message in a scrollable, read-only, multi-line text field instead of a label, so
	 * long results stay readable; RESIZE lets the user enlarge the shell.
	 */
	class TextResponseMessageDialog extends MessageDialog {
		public TextResponseMessageDialog(Shell parentShell,
				String dialogTitle, Image dialogTitleImage, String dialogMessage,
				int dialogImageType, String[] dialogButtonLabels,
				int defaultIndex) {
			super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
					dialogImageType, dialogButtonLabels, defaultIndex);
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}
		/**
		 * Replaces the standard message area. The 350x200 hints only set the text field's starting
		 * size; it then grows with the resizable shell.
		 */
		protected Control createDialogArea(Composite parent) {
			Composite dialogAreaComp = new Composite(parent, SWT.NONE);
			dialogAreaComp.setLayout(new GridLayout());
			dialogAreaComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.widthHint = 350;
			gd.heightHint = 200;
			Text t = new Text(dialogAreaComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			t.setLayoutData(gd);
			t.setText(message);
			t.setEditable(false);
			return dialogAreaComp;
		}
	}

	private void createOperationTable(Composite parent) {
		operationTableViewer = createTableViewer(parent, toolkit, SWT.FULL_SELECTION,
				new String[] {Messages.OperationsTabPage_COLUMN_HEADER_OPERATION_NAME,
					Messages.OperationsTabPage_COLUMN_HEADER_PARAMETERS,
					Messages.OperationsTabPage_COLUMN_HEADER_RETURN_TYPE }, new int[] { 50, 30, 20 });
		operationTableViewer.setContentProvider(new ArrayContentProvider());
		operationTableViewer.setLabelProvider(new ITableLabelProvider() {

			public String getColumnText(Object element, int columnIndex) {
				MBeanOperationInfo info = (MBeanOperationInfo) element;
				if (columnIndex == 0) {
					return info.getName();
				} else if (columnIndex == 1) {
					MBeanParameterInfo[] params = info.getSignature();
					StringBuffer buf = new StringBuffer();
					buf.append('(');
					for (int i = 0; i < params.length; i++) {
						if (i != 0)
							buf.append(Messages.OperationsTabPage_SIGNATURE_DELIMITER);
						buf.append(simplifyType(params[i].getType()));
						buf.append(' ');
						buf.append(params[i].getName());
					}
					buf.append(')');
					return buf.toString();
				} else if (columnIndex == 2) {
					return simplifyType(info.getReturnType());
				}
				// Column indices beyond the three defined ones get no text.
				return null;
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			// Returning true makes the viewer relabel an element whenever any of its properties is
			// updated.
			public boolean isLabelProperty(Object element, String property) {
				return true;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		});
	}

	public void setInput(Object selection) {
		try {
			// The selection must be an ObjectName. If fetching the operations fails with an
			// IOException, the error is only printed and the table is emptied, so no operation of
			// the previous bean can be invoked on this one.
			selectedBean = (ObjectName) selection;
			// Whatever getOperationInfos returns is handed to the ArrayContentProvider, one row
			// per element.
			operationTableViewer.setInput(getConnectorModel().getOperationInfos(selectedBean));
		} catch (IOException e) {
			e.printStackTrace();
			operationTableViewer.setInput(null);
		}
	}
}

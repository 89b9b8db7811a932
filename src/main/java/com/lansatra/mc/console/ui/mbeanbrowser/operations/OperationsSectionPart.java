package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.ui.misc.MCLayoutFactory;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;

import java.io.IOException;

import javax.management.JMException;
import javax.management.ObjectName;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Table section listing the operations of the MBean selected in the MBean tree, with an Invoke
 * button beside the table. It gets its input through selectionChanged, not through its own
 * selection listeners.
 */
public class OperationsSectionPart extends FieldTableViewerSectionPart implements
		IPartSelectionListener {

	/**
	 * Fields handed to the superclass as the table's columns.
	 */
	public static final Field[] FIELD_PROTOTYPES = {
			OperationContentProvider.FIELD_RETURN_TYPE,
			OperationContentProvider.FIELD_OPERATION_NAME,
			OperationContentProvider.FIELD_PARAMETERS,
			OperationContentProvider.FIELD_IMPACT,
			OperationContentProvider.FIELD_DESCRIPTOR,
			OperationContentProvider.FIELD_DESCRIPTION };

	/**
	 * Model of the current MBean's operations. It is null when no MBean is shown, and it is what
	 * the Invoke button acts on.
	 */
	private OperationModel m_operationsModel;

	/**
	 * Builds a new action on each click, so it always uses the model that is current at that
	 * moment.
	 */
	private class InvokeSelection extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			new InvokeOperationAction(
				getViewer(), m_operationsModel).run();
		}
	}

	/**
	 * Creates a new instance of OperationsSectionPart
	 * 
	 * @param parent
	 *            the parent.
	 * @param toolkit
	 *            the form toolkit to use.
	 * @param style
	 *            the SWT style bits used to create the section.
	 * @param sectionIdentifier
	 *            the section identifier.
	 */
	public OperationsSectionPart(
		Composite parent, FormToolkit toolkit, int style,
		String sectionIdentifier) {
		super(
			parent, toolkit, style, sectionIdentifier, FIELD_PROTOTYPES,
			MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	@Override
	protected Composite createTopControl(Composite parent) {
		// This section has no top area.
		return null;
	}

	@Override
	protected Composite createRightControl(Composite parent) {
		Composite container = getFormToolkit().createComposite(parent);
		container.setLayout(MCLayoutFactory
				.createPaintBordersMarginFreeFormPageLayout(1));
		// The button sits in a one-column container to the right of the table.
		final Button invokeButton = getFormToolkit().createButton(
			container, Messages.OperationsSectionPart_BUTTON_INVOKE_TEXT,
			SWT.NONE);
		invokeButton.addSelectionListener(new InvokeSelection());
		invokeButton.setLayoutData(MCLayoutFactory.createFormPageLayoutData(
			SWT.DEFAULT, SWT.DEFAULT, true, false));
		// Invoke is usable only while a table row is selected.
		getViewer().addSelectionChangedListener(
			new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					invokeButton.setEnabled(!event.getSelection().isEmpty());
				}
			});

		return container;
	}

	/**
	 * Left empty on purpose: input arrives through selectionChanged(IFormPart, ISelection) from
	 * the form.
	 */
	@Override
	protected void setupSelectionListeners() {
	}

	@Override
	protected void initializeSection(Section section) {
	}

	/**
	 * Initialize part. This occurs just after the part is created.
	 */
	@Override
	public void initializePart() {
		super.initializePart();
		// The table is given an OperationContentProvider for the OperationModel input.
		getTableViewer().setContentProvider(new OperationContentProvider());
	}

	/**
	 * Called when a selection change has occurred.
	 * 
	 * @param part
	 *            the part that originated the selection change.
	 * @param selection
	 *            the current selection.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		// Only non-empty selections from the MBean tree change the input. Empty selections and
		// selections from other parts leave the current input as it is.
		if (!selection.isEmpty() && part instanceof MBeanTreeSectionPart) {
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			Object object = structuredSelection.getFirstElement();
			// A first element that is not an ObjectName clears the table.
			setInput(object instanceof ObjectName ? (ObjectName) object : null);
		}
	}

	/**
	 * Sets the input to be the given MBean.
	 * 
	 * @param objectName
	 *            the MBean to inspect, or null to clear the input.
	 */
	public void setInput(ObjectName objectName) {
		// If building the model throws, the error is only printed and the input is cleared, so
		// Invoke cannot act on the previous MBean.
		try {
			if (objectName != null) {
				m_operationsModel = new OperationModel(
					getConnectionHandle(), objectName);
			} else {
				m_operationsModel = null;
			}
			getViewer().setInput(m_operationsModel);
			// Sorting by operation name is applied again after each new input.
			setSortColumn(
				OperationContentProvider.FIELD_OPERATION_NAME, true);
		} catch (IOException e) {
			e.printStackTrace();
			setInput(null);
		} catch (JMException e) {
			e.printStackTrace();
			setInput(null);
		}
	}

	/**
	 * Returns the connection handle that provides the information.
	 * 
	 * @return the connection to inspect.
	 */
	private IConnectionHandle getConnectionHandle() {
		// The managed form's input must be an IConnectionHandle, or this cast fails.
		return (IConnectionHandle) getManagedForm().getInput();
	}

}

/*
 * Asks the user for one value per operation parameter before an MBean operation is invoked. The
 * custom area lays out a row per parameter showing its simplified type, its name and a button.
 * Pressing the button opens an InspectorDialog for that type, and a successful edit stores the
 * value in m_values at the parameter's position and shows it on the button. After the dialog
 * returns OK, the caller reads getValues, where any parameter never edited stays null.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.InspectorDialog;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueChangedListener;

import javax.management.MBeanParameterInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used for prompting for operation parameters before calling MBeans operations.
 */
public class OperationParametersDialog extends MessageDialog {
	/**
	 * OK is button index 0, which MessageDialog.open returns when OK is pressed. That matches
	 * Dialog.OK, the value the caller checks, while Cancel returns 1.
	 */
	private final static String[] BUTTONTEXTS = {
			Messages.OperationsParametersDialog_BUTTON_OK_TEXT,
			Messages.OperationsParametersDialog_BUTTON_CANCEL_TEXT };

	private final Object[] m_values;
	private final MBeanParameterInfo[] m_parameterInfos;

	/**
	 * @param shell
	 *            the parent shell
	 * @param parameterInfos
	 *            the parameter infos
	 */
	public OperationParametersDialog(Shell shell, MBeanParameterInfo[] parameterInfos) {
		super(shell, Messages.OperationsParametersDialog_DIALOG_ENTER_PARAMETER_VALUES_TITLE, null, null, MessageDialog.NONE, BUTTONTEXTS, 0);
		// There is one slot per parameter, and each slot starts as null.
		m_values = new Object[parameterInfos.length];
		m_parameterInfos = parameterInfos;
	}

	public Object[] getValues(){
		// Returns the array itself, not a copy.
		return m_values;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		try {
			return createInputWidgets(parent);
		} catch (ClassNotFoundException e) {
			// A parameter type could not be loaded, so no input area is shown
		}
		return null;
	}

	private Control createInputWidgets(Composite parent) throws ClassNotFoundException {
		Composite container = new Composite(parent, SWT.NONE);
		for (int index = 0; index < m_parameterInfos.length; index++) {
			// A type name that cannot be resolved throws ClassNotFoundException and abandons the
			// whole input area, not just this row.
			Class type = TypeHandling.getClassWithName(m_parameterInfos[index].getType());
			GridData typeLabelData = new GridData(SWT.CENTER, SWT.CENTER, true, false);
			Label typeNameLabel = createTypeLabel(container, type);
			typeNameLabel.setLayoutData(typeLabelData);
			GridData nameLabelData = new GridData(SWT.CENTER, SWT.CENTER, true, false);
			Label nameLabel = createNameLabel(container, m_parameterInfos[index]);
			nameLabel.setLayoutData(nameLabelData);
			GridData buttonData = new GridData(SWT.FILL, SWT.FILL, true, false);
			// This keeps each value button at least 100 pixels wide.
			buttonData.minimumWidth = 100;
			Button paramButton = createParameterButton(container, type, index);
			paramButton.setLayoutData(buttonData);
		}
		// The three columns match the three widgets added per parameter, so each parameter
		// occupies exactly one row.
		container.setLayout(new GridLayout(3, false));
		return container;
	}

	private Label createTypeLabel(Composite parent, Class type) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(TypeHandling.simplifyType(type.getName()));
		return label;
	}

	private Label createNameLabel(Composite parent, MBeanParameterInfo info) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(info.getName());
		if(info.getDescription() != null){
			label.setToolTipText(info.getDescription());
		}
		return label;
	}

	private Button createParameterButton(final Composite parent, final Class type, final int index) {
		final Button button = new Button(parent, SWT.NONE);
		button.setText(TypeHandling.simplifyType(type.getName()));
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The inspector starts from the value currently stored for this parameter, which
				// is null until the first successful edit.
				final InspectorDialog editorDialog = new InspectorDialog(parent.getShell(), Messages.OperationsParametersDialog_DIALOG_ENTER_VALUE_TITLE, type, m_values[index], true);
				editorDialog.setValueChangeListener(new ValueChangedListener(){

					public void valueChanged(boolean success) {
						// An unsuccessful edit leaves both the stored value and the button text
						// unchanged.
						if(success){
							m_values[index] = editorDialog.getInspectedValue();
							button.setText(TypeHandling.getValueString(m_values[index]));
						}
					}});
				editorDialog.open();
			}
		});
		return button;
	}
}

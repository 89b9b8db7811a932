package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;

/**
 * Composite holding the notification log part in a managed form of its own. The dialog settings'
 * name is the log part's section identifier.
 */
public class MBeanNotificationLogInspector extends Composite {

	private final ManagedForm m_managedForm;

	public MBeanNotificationLogInspector(Composite parent, IDialogSettings settings) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		// This constructor makes the form's own toolkit, which the form disposes.
		m_managedForm = new ManagedForm(this);
		Composite body = m_managedForm.getForm().getBody();
		body.setLayout(new FillLayout());
		NotificationLogSectionPart logPart = new NotificationLogSectionPart(body, m_managedForm.getToolkit(),
				MCSectionPart.getAccessibilityDescriptionStyle(), settings.getName());
		m_managedForm.addPart(logPart);
		logPart.refresh();
		addDisposeListener(e -> m_managedForm.dispose());
	}

	/**
	 * Passes the notifications model, or null, on to the log part.
	 */
	public void setInput(Object input) {
		m_managedForm.setInput(input);
	}
}

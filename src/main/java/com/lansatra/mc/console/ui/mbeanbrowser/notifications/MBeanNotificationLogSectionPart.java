/*
 * Places a notification log inspector inside a form section and passes each form input on to it.
 * createClient builds the inspector, and setFormInput forwards input to it, so setFormInput needs
 * createClient to have run first.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.ui.sections.MCClientSectionPart;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Part for the notification log section.
 */
public class MBeanNotificationLogSectionPart extends MCClientSectionPart {
	
	private MBeanNotificationLogInspector m_notificationInspector;
	
	public MBeanNotificationLogSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}
	
	@Override
	protected Composite createClient(IManagedForm form, FormToolkit formToolkit, Composite section) {
		// The dialog settings are named after the section identifier, so each section instance
		// keeps its own inspector settings.
		m_notificationInspector = new MBeanNotificationLogInspector(section, new DialogSettings(getSectionIdentifier()));
		return m_notificationInspector;
	}
	
	@Override
	protected void initializeSection(Section section) {
		getSection().setText(Messages.MBeanNotificationLogSectionPart_LOG_SECTION_TITLE);
		getSection().layout(true, true);
	}
	
	@Override
	public boolean setFormInput(Object input) {
		// m_notificationInspector is null until createClient has run, so this call relies on that
		// order. The method reports true whatever the input is.
		m_notificationInspector.setInput(input);
		return true;
	}
	
}

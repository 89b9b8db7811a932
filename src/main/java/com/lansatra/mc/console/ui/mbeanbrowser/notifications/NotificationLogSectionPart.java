/*
 * Shows the notification log as a table in a form section, filtered on the message column and
 * sorted on time, with rows supplied by LogProvider. setFormInput swaps in a NotificationsModel,
 * detaching and disposing the previous one, and attaches an Observer that refreshes the viewer
 * when the model reports a change. The observer is created in initializePart, so that method must
 * run before setFormInput, because Observable.addObserver throws NullPointerException for a null
 * observer.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The log tab's section part
 */
class NotificationLogSectionPart extends FieldTableViewerSectionPart {

	/**
	 * These are the columns handed to the superclass; LogProvider's USER_DATA_FIELD is left out of
	 * this table.
	 */
	private static final Field[] FIELD_PROTOTYPES = {
			LogProvider.TIME_FIELD,
			LogProvider.EVENT_FIELD,
			LogProvider.SEQUENCE_NUMBER_FIELD,
			LogProvider.TYPE_FIELD,
			LogProvider.MESSAGE_FIELD,
			LogProvider.SOURCE_FIELD
	};

	private Observer m_observer;
	private NotificationsModel m_model;

	public NotificationLogSectionPart(Composite parent, FormToolkit toolkit,
			int sectionStyle, String description) {
		super(
				parent,
				toolkit,
				sectionStyle,
				description,
				FIELD_PROTOTYPES,
				MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.NotificationLogSectionPart_LOG_SECTION_TITLE);
		if(UIPlugin.getDefault().getAccessibilityMode()){
			// In accessibility mode the title is repeated as the section description.
			section.setDescription(section.getText());
		}
	}

	public boolean setFormInput(Object input) {
		removeObserver();
		// The old model is detached and disposed before the new one is taken, so it no longer
		// triggers refreshes of this viewer.
		if (m_model != null) {
			m_model.dispose();
		}

		if (input != null) {
			m_model = (NotificationsModel) input;
			m_model.addObserver(m_observer);
			getViewer().setInput(input);
		}
		return true;
	}

	private void removeObserver() {
		if (m_model != null) {
			m_model.deleteObserver(m_observer);
		}
	}

	protected void setupSelectionListeners() {
		// The log table needs no selection listeners.
	}

	@Override
	public void initializePart() {
		super.initializePart();
		getTableViewer().setContentProvider(new LogProvider());
		getTableViewer().getTable().setData("name", "mbeanbrowser.NotificationsTab.LogTable"); //$NON-NLS-1$ //$NON-NLS-2$
		getViewerFilterControl().setFilteredField(LogProvider.MESSAGE_FIELD);
		setSortColumn(LogProvider.TIME_FIELD, false);
		m_observer = new Observer() {

			public void update(Observable o, Object arg) {
				// The refresh is handed to DisplayToolkit.safeAsyncExec together with the table
				// control, instead of being called directly from update.
				DisplayToolkit.safeAsyncExec(getTableViewer().getControl(),
						new Runnable() {

							public void run() {
								getViewer().refresh();
							}
						});
			}
		};
	}

	public void dispose() {
		// Detaching the observer keeps later model changes from reaching this part after it is
		// disposed.
		removeObserver();
	}
}

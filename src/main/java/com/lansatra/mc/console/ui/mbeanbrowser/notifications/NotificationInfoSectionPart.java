/*
 * Shows the notification information of one MBean as a one-column tree, with a check button that
 * turns the JMX notification subscription on or off. createRightControl builds the button and the
 * Observer that keeps the button and tree in step with the model. setFormInput then moves that
 * observer from the previous NotificationsModel to the new one and fires it once. Widget updates
 * triggered by the model are queued to the UI through DisplayToolkit.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.misc.DialogToolkit;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.misc.MCLayoutFactory;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTreeViewerSectionPart;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.management.JMException;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

class NotificationInfoSectionPart extends FieldTreeViewerSectionPart {

	/**
	 * The tree has one column, filled by InformationProvider.
	 */
	private static final Field[] FIELD_PROTOTYPES = { InformationProvider.FIELD_INFORMATION };
	private NotificationsModel m_model;
	private Observer m_observer;

	public NotificationInfoSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier, FIELD_PROTOTYPES, MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	@Override
	protected Composite createRightControl(Composite parent) {
		Composite container = getFormToolkit().createComposite(parent);
		container.setLayout(MCLayoutFactory.createPaintBordersMarginFreeFormPageLayout(1));
		// Creating the button also creates m_observer, which setFormInput depends on.
		Button button = createSubscribeButton(getManagedForm(), getManagedForm().getToolkit(), container);
		button.setLayoutData(MCLayoutFactory.createFormPageLayoutData(SWT.DEFAULT, SWT.DEFAULT, true, false));
		container.setLayout(MCLayoutFactory.createPaintBordersMarginFreeFormPageLayout(1));
		return container;
	}

	private Button createSubscribeButton(final IManagedForm form, FormToolkit toolkit, Composite parent) {
		final Button subscribeButton = toolkit.createButton(parent, Messages.NotificationInfoSectionPart_SUBSCRIBE_BUTTON_TEXT, SWT.CHECK);

		subscribeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The error title is picked from the state before the toggle: a disabled
				// subscription means the failure was in enabling it, otherwise in removing it.
				String errorTitle = null;
				if (!m_model.getSubscriptionEnabled()) {
					errorTitle = Messages.NotificationInfoSectionPart_ERROR_ENABLE_JMX_SUBSCRIPTION_TEXT;
				}
				else {
					errorTitle = Messages.NotificationInfoSectionPart_ERROR_REMOVING_JMX_SUBSCRIPTION_TEXT;
				}
				try {
					// Toggles from the model's current state, not from the button's check state.
					// IOException and JMException are reported in an asynchronous dialog.
					m_model.setSubscriptionEnabled((!m_model.getSubscriptionEnabled()));
				} catch (IOException e1) {
					DialogToolkit.showExceptionDialogAsync(Display.getDefault(), errorTitle, e1.getMessage(), e1);
				} catch (JMException e1) {
					DialogToolkit.showExceptionDialogAsync(Display.getDefault(), errorTitle, e1.getMessage(), e1);
				}
			}
		});
		
		m_observer = new Observer() {
			
			@Override
			public void update(Observable o, Object arg) {
				// The widget changes are wrapped in a Runnable and queued to the section's display
				// instead of running in the thread that notified the observer.
				DisplayToolkit.safeAsyncExec(getSection(), new Runnable() {

					@Override
					public void run() {
						subscribeButton.setSelection(m_model.getSubscriptionEnabled());
						// The button is disabled when the model reports that subscriptions are
						// unsupported.
						subscribeButton.setEnabled(m_model.supportsSubscriptions());
						getTreeViewer().refresh();
					}
				});
			}
		};
		return subscribeButton;
	}

	@Override
	public boolean setFormInput(Object input) {
		// Detaches from the previous model first so it stops updating this part. For a null input
		// nothing else changes.
		removeObserver();
		if (input != null) {
			m_model = (NotificationsModel) input;
			m_model.addObserver(m_observer);
			getViewer().setInput(input);
			// Fires the observer once so the button state and the tree match the new model
			// straight away.
			m_observer.update(null, null);
		}
		return true;
	}
	
	private void removeObserver() {
		if (m_model != null) {
			m_model.deleteObserver(m_observer);
		}
	}

	@Override
	protected void setupSelectionListeners() {
	// Empty
	}

	@Override
	public void initializePart() {
		super.initializePart();
		// The content provider is set after the superclass initialization, and auto-expand shows
		// the notification types under every entry.
		getTreeViewer().setContentProvider(new InformationProvider());
		getTreeViewer().setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		setSortColumn(InformationProvider.FIELD_INFORMATION, true);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.NotificationInfoSectionPart_NOTICATION_INFORMATION_TITLE_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText());
		}
	}

	@Override
	public void dispose() {
		// Detaches the observer, then disposes the model that is currently shown.
		removeObserver();
		if (m_model != null) {
			m_model.dispose();
		}
	}

}

/*
 * Splits the MBean notification tab vertically into an information part and a log part, and feeds
 * both the NotificationsModel of the MBean selected in the MBean tree. Models are cached per
 * ObjectName and built on first selection from the MBeanServerConnection of the form's
 * IConnectionHandle input. Selecting the same name again does nothing, and every cached model is
 * disposed with this part.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.services.ConnectionClosedException;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.ui.misc.DialogToolkit;
import com.lansatra.mc.ui.sections.MCClientSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Part for the notification section, contains the notification information part and the notification log part.
 */
public class NotificationSectionPart extends MCClientSectionPart implements IPartSelectionListener {
	
	/**
	 * Holds the last handled ObjectName, so repeated selections of the same MBean are skipped.
	 */
	private Object m_lastName;
	private NotificationInfoSectionPart infoSectionPart;
	private MBeanNotificationLogSectionPart logSectionPart;
	/**
	 * One model per MBean is kept, so switching back to an MBean reuses its subscription state.
	 */
	private final Map<ObjectName, NotificationsModel> m_notificationModels = new HashMap<ObjectName, NotificationsModel>();
	
	public NotificationSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier);
	}
	
	@Override
	protected Composite createClient(IManagedForm managedForm, FormToolkit formToolkit, Composite section) {
		SashForm sashForm = new SashForm(section, SWT.VERTICAL);
		// Each child part is added to the managed form so the form's lifecycle reaches it.
		infoSectionPart = new NotificationInfoSectionPart(sashForm, managedForm.getToolkit(), 
				MCSectionPart.getAccessibilityDescriptionStyle(), "mbean.tab.details.information.tab.general"); //$NON-NLS-1$
		managedForm.addPart(infoSectionPart);
		infoSectionPart.refresh();
		logSectionPart = new MBeanNotificationLogSectionPart(sashForm, managedForm.getToolkit(), 
				MCSectionPart.getAccessibilityDescriptionStyle(), "mbean.tab.details.information.tab.log"); //$NON-NLS-1$
		managedForm.addPart(logSectionPart);
		logSectionPart.refresh();
		// Weights of 1 and 3 give the information part a quarter of the height and the log part
		// three quarters.
		sashForm.setWeights(new int[] { 1, 3 });
		return sashForm;
	}
	
	public void selectionChanged(IFormPart part, ISelection selection) {
		// Reacts only to non-empty selections from the MBean tree, whose first element is cast to
		// ObjectName.
		if (part instanceof MBeanTreeSectionPart && !selection.isEmpty()) {
			IStructuredSelection s = (IStructuredSelection) selection;
			ObjectName name = (ObjectName) s.getFirstElement();
			// m_lastName is updated before the lookup, so a failed lookup is not retried until
			// another name has been selected.
			if (!name.equals(m_lastName)) {
				m_lastName = name;
				NotificationsModel model = null;
				try {
					try {
						model = getOrCreateNotificationsModel(name);
					} catch (ConnectionClosedException e) {
						// Ignored; the parts get a null model
					} catch (InstanceNotFoundException e) {
						// The exception is rethrown only if the helper service still has MBeanInfo
						// for the name. Otherwise the MBean is treated as gone and both parts
						// receive a null model.
						IMBeanHelperService helperService = getConnectionHandle().getServiceOrDummy(IMBeanHelperService.class);
						if (helperService.getMBeanInfo(name) != null) {
							throw e;
						}
					}
					// Both parts always get the same model, which may be null.
					infoSectionPart.setFormInput(model);
					logSectionPart.setFormInput(model);
				} catch (Exception e) {
					// Any failure, including a rethrown InstanceNotFoundException, is shown in an
					// asynchronous error dialog.
					DialogToolkit.showExceptionDialogAsync(Display.getDefault(),
							Messages.NotificationSectionPart_PROBLEM_GETTING_NOTIFICATION_INFO_TEXT, e.getMessage(), e);
				}
			}
		}
	}

	private NotificationsModel getOrCreateNotificationsModel(ObjectName mbean) throws Exception {
		NotificationsModel model = m_notificationModels.get(mbean);
		if (model == null) {
			// The map gets an entry only after construction succeeds, so a failed creation leaves
			// nothing cached.
			model = new NotificationsModel(mbean, getConnectionHandle().getServiceOrThrow(MBeanServerConnection.class));
			m_notificationModels.put(mbean, model);
		}
		return model;
	}

	@Override
	protected void initializeSection(Section section) {
	// Empty for sash forms
	}
	
	@SuppressWarnings("restriction")
	private IConnectionHandle getConnectionHandle() {
		// The managed form's input is taken to be the connection handle.
		return (IConnectionHandle) getManagedForm().getInput();
	}

	@Override
	public void dispose() {
		// Disposes every cached model, not just the one shown, before the superclass disposal.
		for (NotificationsModel model : m_notificationModels.values()) {
			model.dispose();
		}
		super.dispose();
	}
}

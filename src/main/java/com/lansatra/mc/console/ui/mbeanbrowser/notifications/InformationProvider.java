/*
 * Supplies the rows and the single column of the notification information tree for an MBean. A
 * NotificationsModel given as input yields the MBeanNotificationInfo entries of its MBean, and
 * each entry yields its notification type strings as child rows. Entry rows read "description
 * [name]", while type rows show the type string itself.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import javax.management.MBeanNotificationInfo;

public class InformationProvider extends AbstractFieldTreeContentProvider {

	/**
	 * Static initializers run in textual order, so FIELD_INFORMATION gets index 0 and this counter
	 * ends at 1, which then sizes every column array.
	 */
	private static int FIELD_COUNT = 0;
	
	public static final Field FIELD_INFORMATION = new StringField(FIELD_COUNT++);
	
	static {
		// Runs after FIELD_INFORMATION exists, so the field is already created when it is handed
		// to FieldToolkit.
		FieldToolkit.initializeFields("com.lansatra.mc.console.ui.mbeanbrowser.notifications.fields",  //$NON-NLS-1$
				InformationProvider.class);
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider#getRowChildren(java.lang.Object)
	 */
	@Override
	public Object[] getRowChildren(Object parentElement) {
		if (parentElement instanceof NotificationsModel) {
			return ((NotificationsModel) parentElement).getMBeanNoticationInfo().getNotifications();
		}
		if (parentElement instanceof MBeanNotificationInfo) {
			return ((MBeanNotificationInfo) parentElement).getNotifTypes();
		}
		return new Object[0];
	}
	
	@Override
	public boolean hasRowChildren(Object element) {
		// Only entries with at least one notification type can expand, and type strings are always
		// leaves.
		if (element instanceof MBeanNotificationInfo) {
			if (((MBeanNotificationInfo) element).getNotifTypes().length > 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Object[] getRowElements(Object inputElement) {
		// Top-level rows reuse the child logic, so a NotificationsModel input yields its
		// MBeanNotificationInfo entries.
		return getRowChildren(inputElement);
	}
	

	@Override
	protected Object[] getColumnObject(Object object) {
		Object[] result = new Object[FIELD_COUNT];
		if (object instanceof MBeanNotificationInfo) {
			MBeanNotificationInfo info = (MBeanNotificationInfo) object;
			// For example, description "Attribute changed" and name
			// "javax.management.AttributeChangeNotification" give "Attribute changed
			// [javax.management.AttributeChangeNotification]".
			result[FIELD_INFORMATION.INDEX] = String.format("%s [%s]", info.getDescription(), info.getName());  //$NON-NLS-1$
		}
		else {
			result[FIELD_INFORMATION.INDEX] = object;
		}
		return result;
	}
}

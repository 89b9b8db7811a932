/*
 * Turns a NotificationsModel into table rows, one per JMX Notification, and each Notification into
 * an array of seven column values. The static field constants take consecutive indexes from
 * FIELD_COUNT in declaration order, so indexes 0 to 6 and the final count of 7 are fixed before
 * any instance method runs. getColumnObject sizes its array by that count and fills each slot
 * through a field's INDEX.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.TimeField;

import javax.management.Notification;

/**
 * Notification log content provider
 */
public class LogProvider extends AbstractFieldTableContentProvider {

	/**
	 * Each field constant below increments this, so after class initialization it equals the
	 * number of columns. Inserting a field anywhere in the list shifts the indexes of every field
	 * after it.
	 */
	private static int FIELD_COUNT = 0;

	/** Time of notification. */
	public static final Field TIME_FIELD = new TimeField(FIELD_COUNT++);
	/** Type of notification. */
	public static final Field TYPE_FIELD = new StringField(FIELD_COUNT++);
	/** Arbitrary data object of notification. */
	public static final Field USER_DATA_FIELD = new StringField(FIELD_COUNT++);
	/** Sequence number of notification. */
	public static final Field SEQUENCE_NUMBER_FIELD = new NumberField(
			FIELD_COUNT++);
	/** Arbitrary message of notification. */
	public static final Field MESSAGE_FIELD = new StringField(FIELD_COUNT++);
	/** String representation of event of notification. */
	public static final Field EVENT_FIELD = new StringField(FIELD_COUNT++);
	/** Notification source */
	public static final Field SOURCE_FIELD = new StringField(FIELD_COUNT++);

	static {
		// This runs after all the field constants exist, because static initializers execute in
		// textual order.
		FieldToolkit.initializeFields(
				"com.lansatra.mc.console.ui.mbeanbrowser.notifications.fields",
				LogProvider.class); //$NON-NLS-1$
	}

	public Object[] getRowElements(Object inputElement) {
		// The input must be a NotificationsModel; any other type fails the cast.
		return ((NotificationsModel) inputElement).getNotifications().toArray();
	}

	public Object[] getColumnObject(Object inputRowElement) {
		Notification e = (Notification) inputRowElement;
		Object[] result = new Object[FIELD_COUNT];
		result[TIME_FIELD.INDEX] = new Long(e.getTimeStamp());
		result[TYPE_FIELD.INDEX] = e.getType();
		// Null user data becomes an empty string instead of leaving the cell null.
		if (e.getUserData() != null) {
			result[USER_DATA_FIELD.INDEX] = e.getUserData().toString();
		} else {
			result[USER_DATA_FIELD.INDEX] = ""; //$NON-NLS-1$
		}
		result[SEQUENCE_NUMBER_FIELD.INDEX] = new Long(e.getSequenceNumber());
		result[MESSAGE_FIELD.INDEX] = e.getMessage();
		result[EVENT_FIELD.INDEX] = e.toString();
		result[SOURCE_FIELD.INDEX] = e.getSource();
		return result;
	}
}

package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the notifications tab. NLS fills each public static String from the bundle key of the
 * same name when the class loads.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.notifications.messages"; //$NON-NLS-1$

	public static String MBeanNotificationLogSectionPart_LOG_SECTION_TITLE;
	public static String NotificationInfoSectionPart_ERROR_ENABLE_JMX_SUBSCRIPTION_TEXT;
	public static String NotificationInfoSectionPart_ERROR_REMOVING_JMX_SUBSCRIPTION_TEXT;
	public static String NotificationInfoSectionPart_NOTICATION_INFORMATION_TITLE_TEXT;
	public static String NotificationInfoSectionPart_SUBSCRIBE_BUTTON_TEXT;
	public static String NotificationLogSectionPart_LOG_SECTION_TITLE;
	public static String NotificationSectionPart_PROBLEM_GETTING_NOTIFICATION_INFO_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static fields, so it is never instantiated.
	 */
	private Messages() {
	}
}

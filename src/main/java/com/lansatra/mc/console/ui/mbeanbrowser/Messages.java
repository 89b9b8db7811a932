package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the MBean Browser page. NLS fills each public static String from the bundle key of the
 * same name when the class loads.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.messages"; //$NON-NLS-1$

	public static String MBeanBrowserTab_MBEAN_TREE_TITLE;
	public static String MBeanBrowserTab_MBEAN_TREE_DESCRIPTION_TEXT;
	public static String MBeanBrowserTab_M_BEAN_FEATURES_TITLE;
	public static String MBeanBrowserTab_TAB_ATTRIBUTES_TEXT;
	public static String MBeanBrowserTab_TAB_OPERATIONS_TEXT;
	public static String MBeanBrowserTab_TAB_NOTIFICATIONS_TEXT;
	public static String MBeanBrowserTab_TAB_METADATA_TEXT;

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

package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the attributes tab. NLS fills each public static String from the bundle key of the same
 * name when the class loads.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.attributes.messages"; //$NON-NLS-1$

	public static String AttributeTreeSectionPart_BUTTON_INSPECT_TEXT;
	public static String AttributeTreeSectionPart_BUTTON_UPDATES_TEXT;
	public static String AttributeTreeSectionPart_REFRESH_ACTION_TEXT;
	public static String AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_CUSTOM;
	public static String AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_DEFAULT;
	public static String AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_ONCE;
	public static String AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE;
	public static String AttributeValueToolkit_UNMARSHAL_EXCEPTION_LOG_MESSAGE;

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

/*
 * Holds the localized strings used by the attribute visualize action and its wizard page. When the
 * class is first loaded, NLS fills each public static String field from the bundle named by
 * BUNDLE_NAME.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize.messages"; //$NON-NLS-1$

	public static String VisualizeAction_VISUALIZE_ATTRIBUTE_TEXT;

	public static String VisualizeAction_VISUALIZE_WIZARD_TITLE_TEXT;

	public static String VisualizeWizardPage_CREATE_CHART_BUTTON_TEXT;

	public static String VisualizeWizardPage_CREATE_CHART_TITLE_TEXT;

	public static String VisualizeWizardPage_ERROR_TEXT_ONE_CHART_MUST_BE_SELECTED_TEXT;

	public static String VisualizeWizardPage_SELECT_CHART_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}

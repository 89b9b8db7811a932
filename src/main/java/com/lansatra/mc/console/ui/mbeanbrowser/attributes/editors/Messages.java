/*
 * Holds the localized strings for the editors package; the static block has NLS fill each public
 * static String field from the messages bundle whose key matches the field name.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors.messages"; //$NON-NLS-1$

    public static String UpdateIntervalEditor_DIALOG_UPDATE_INTERVAL_TEXT;
    public static String UpdateIntervalEditor_DIALOG_UPDATE_INTERVAL_TITLE;

    public static String PositiveIntegerValidator_ERROR_MESSAGE_MUST_BE_GT_0;
    public static String PositiveIntegerValidator_ERROR_MESSAGE_MUST_BE_NUMERICAL;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}

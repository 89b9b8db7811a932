/*
 * Holds the localized strings for the update interval action and wizard; the static block has NLS
 * assign each public static String field the bundle entry whose key equals the field name.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval.messages"; //$NON-NLS-1$

    /**
     * Used as a MessageFormat pattern whose first argument is the attribute name.
     */
    public static String UpdateIntervalAction_POLICY_UPDATE_INTERVAL_FOR_ATTRIBUTE_X;

    public static String UpdateIntervalWizard_SELECT_AN_UPDATE_INTERVAL_TITLE;
    public static String UpdateIntervalWizard_UPDATE_INTERVAL_WIZARD_DESCRIPTION_TEXT;
    public static String UpdateIntervalWizard_VALUE_MUST_POSITIVE_INTEGER_TEXT;
    public static String UpdateIntervalWizard_WIZARD_PAGE_NAME;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}

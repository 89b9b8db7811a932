/*
 * Holds the localized strings of the metadata views. When the class is initialized, NLS fills each
 * public static String field from the messages bundle, matching entries by field name.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.metadata.messages"; //$NON-NLS-1$
	public static String ConstructorSectionPart_CONSTRUCTORS_TITLE_TEXT;
	public static String MetadataSectionPart_ERROR_GETTING_MBEANINFO_TEXT;
	public static String ItemContentProvider_MBEAN_NAME_TEXT;
	public static String ItemContentProvider_MBEAN_DESCIPTION_TEXT;
	public static String ItemContentProvider_MBEAN_JAVA_CLASS_TEXT;
	public static String ItemSectionPart_MBEAN_TITLE_TEXT;
	public static String ItemContentProvider_MBEAN_DOMAIN_TEXT;
	static

	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);


	}
	/**
	 * This field is declared after the static block but is still filled, because it has no
	 * initializer that could overwrite the value NLS assigns.
	 */
	public static String ItemContentProvider_MBEAN_PROPERTIES_CREATION_ORDER_TEXT;

	/**
	 * Only static fields are used, so the class cannot be instantiated.
	 */
	private Messages ()
	{
	}
}

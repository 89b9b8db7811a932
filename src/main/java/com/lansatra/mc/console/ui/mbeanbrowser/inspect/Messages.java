/*
 * Holds localized UI strings for the inspector package as public static fields that NLS fills by
 * matching field names to keys in the properties bundle named by BUNDLE_NAME. The fill happens
 * once, in the static initializer, when the class first loads. The map and tabular inspectors read
 * their column headers from here.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; each field below needs a matching key in it.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.inspect.messages"; //$NON-NLS-1$

	public static String ArrayDataInspector_BUTTON_CREATE_NEW_TEXT;
	public static String ArrayDataInspector_BUTTON_REMOVE_TEXT;
	public static String ArrayDataInspector_COLUMN_ARRAY_TEXT;
	public static String ArrayDataInspector_COLUMN_COLLECTION_TEXT;
	public static String ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TEXT;
	public static String ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TITLE;
	public static String ArrayDataInspector_ERROR_MESSAGE_MUST_BE_POSITIVE_INTEGER;
	public static String CompositeDataInspector_COLUMN_HEADER_KEYS;
	public static String CompositeDataInspector_COLUMN_HEADER_VALUES;
	public static String CopyAttributesAction_ACTION_TEXT;
	public static String InspectAttributeTreeAction_ACTION_INSPECT;
	public static String InspectorDialog_USE_CONTECT_MENU_TO_INSPECT_TEXT;
	public static String ValueEditorFactory_BUTTON_EDIT_TEXT;
	public static String ValueEditorFactory_BUTTON_INSPECT_TEXT;
	public static String ValueEditorFactory_DIALOG_EDIT_TITLE;
	public static String ValueEditorFactory_DIALOG_INSPECT_TITLE;
	public static String ValueEditorFactory_PROBLEM_PARSING_CHARACTER_TEXT;
	public static String ValueEditorFactory_PROBLEM_PARSING_NUMBER_TEXT;
	public static String ValueEditorFactory_DIALOG_PROBLEM_PARSING_VALUE_TITLE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
	}
}

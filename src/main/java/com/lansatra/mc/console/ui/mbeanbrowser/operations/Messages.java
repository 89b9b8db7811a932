/*
 * Holds the localized strings for the operations UI. When the class loads, NLS.initializeMessages
 * fills each public static String field from the messages bundle entry whose key equals the field
 * name. Renaming a field therefore requires renaming its bundle key.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.mbeanbrowser.operations.messages"; //$NON-NLS-1$

	public static String InvokeOperationAction_DIALOG_INVOCATION_SUCCESS_TEXT;
	public static String InvokeOperationAction_DIALOG_INVOCATION_SUCCESS_TITLE;
	public static String InvokeOperationAction_DIALOG_OPERATION_RETURNED_TITLE;
	public static String InvokeOperationAction_DIALOG_UNABLE_TO_INVOKE_TEXT;
	public static String InvokeOperationAction_DIALOG_UNABLE_TO_INVOKE_TITLE;
	public static String OperationsModel_DIALOG_ERROR_INVOKING_OPERATION_TITLE;
	public static String OperationsParametersDialog_BUTTON_CANCEL_TEXT;
	public static String OperationsParametersDialog_BUTTON_OK_TEXT;
	public static String OperationsParametersDialog_DIALOG_ENTER_PARAMETER_VALUES_TITLE;
	public static String OperationsParametersDialog_DIALOG_ENTER_VALUE_TITLE;
	public static String OperationsSectionPart_BUTTON_INVOKE_TEXT;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because the class only holds static strings.
	 */
	private Messages() {
	}
}

/*
 * Checks dialog text as a positive int, returning null when valid and an error message otherwise.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator implements IInputValidator {

	public String isValid(String newText) {
		try {
			// "0" gets the greater-than-zero message; "abc" or text beyond the int range gets the
			// numerical one.
			if (Integer.parseInt(newText) > 0) {
				return null;
			}
			return Messages.PositiveIntegerValidator_ERROR_MESSAGE_MUST_BE_GT_0;
		} catch (NumberFormatException e) {
			return Messages.PositiveIntegerValidator_ERROR_MESSAGE_MUST_BE_NUMERICAL;
		}
	}

}

/*
 * Checks the validator's contract: null for a positive integer, one message for zero or negatives,
 * and another for anything that is not a number, the empty string included.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PositiveIntegerValidatorTest {

	@Test
	public void acceptsOnlyPositiveIntegers() {
		PositiveIntegerValidator validator = new PositiveIntegerValidator();
		assertNull(validator.isValid("250"));
		assertEquals("The value must be greater than 0", validator.isValid("0"));
		assertEquals("The value must be greater than 0", validator.isValid("-5"));
		assertEquals("The value must be a number", validator.isValid("5s"));
		assertEquals("The value must be a number", validator.isValid(""));
	}
}

/*
 * Opens the update interval wizard page on its own in a one-page dialog and checks its Custom
 * interval field. The handler records each typed value's error message together with whether
 * Finish is enabled, and the accepted value must then reach the update policy of Sample's Count.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.internal.UpdatePolicyToolkit;
import com.lansatra.mc.ui.misc.OnePageWizardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class UpdateIntervalWizardTest extends BrowserFixture {

	@Test
	public void customIntervalMustBeAPositiveInteger() {
		final AttributeDescriptor count = new AttributeDescriptor(SAMPLE, "Count");
		final UpdateIntervalWizard page = new UpdateIntervalWizard(handle, count);
		final List<String> states = new ArrayList<String>();
		whenShellOpens(wizard -> {
			press(button(wizard, "Custom"));
			Text text = find((Composite) page.getControl(), Text.class).get(0);
			for (String typed : new String[] { "0", "5s", "250" }) {
				text.setText(typed);
				// A null error message concatenates as "null", so the valid 250 is recorded as
				// "null true".
				states.add(page.getErrorMessage() + " " + button(wizard, "Finish").isEnabled());
			}
			press(button(wizard, "Finish"));
		});
		new OnePageWizardDialog(shell, page).open();
		assertEquals(List.of("The update interval must be a positive integer false",
				"The update interval must be a positive integer false", "null true"), states);
		assertEquals(250, UpdatePolicyToolkit.getUpdateTime(handle, count));
	}
}

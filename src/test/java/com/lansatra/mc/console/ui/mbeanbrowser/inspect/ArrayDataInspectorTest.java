/*
 * Checks the length prompt behind the array inspector's Create New button and what the new array
 * holds. The input handler types each candidate length and records whether OK is enabled; the
 * table header and the final value then show which length took effect.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ArrayDataInspectorTest extends BrowserFixture {

	@Test
	public void newLengthMustBeZeroOrPositive() {
		InspectorDialog dialog = new InspectorDialog(shell, "Edit", long[].class, new long[] { 1, 2 }, true);
		final List<String> states = new ArrayList<String>();
		whenShellOpens(inspector -> {
			whenShellOpens(input -> {
				Text text = find(input, Text.class).get(0);
				for (String typed : new String[] { "-1", "two", "0", "3" }) {
					text.setText(typed);
					states.add(typed + " " + button(input, "OK").isEnabled());
				}
				press(button(input, "OK"));
			});
			press(button(inspector, "Create New..."));
			states.add(find(inspector, Table.class).get(0).getColumn(0).getText());
			press(button(inspector, "OK"));
		});
		dialog.open();
		assertEquals(List.of("-1 false", "two false", "0 true", "3 true", "long[], length 3"), states);
		// The result is a fresh long[3] of zeros; the original 1 and 2 are not carried over.
		assertArrayEquals(new long[3], (long[]) dialog.getInspectedValue());
	}
}

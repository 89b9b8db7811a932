/*
 * Drives the attribute tree of the MBean browser through its SWT widgets as a user would: reading
 * rows, expanding composite, array and tabular values, editing cells, and using the Inspect,
 * Visualize and Update Interval actions. Each test selects SAMPLE first, then checks both the
 * widgets and the fixture's sample object, so a change has to reach the MBean and come back to the
 * tree.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.console.ui.charts.ChartSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.internal.UpdatePolicyToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class AttributeTreeSectionPartTest extends BrowserFixture {

	private Tree tree() {
		return part(AttributeTreeSectionPart.class).getTreeViewer().getTree();
	}

	private TreeItem row(String name) {
		// Right after a select the tree can still be empty, so lookups wait for its first rows.
		waitUntil(() -> tree().getItemCount() > 0);
		return item(tree().getItems(), name);
	}

	private void selectRow(String name) {
		selectRow(row(name));
	}

	/**
	 * Sends the Selection event that setSelection does not, and returns it so doubleClick can
	 * reuse it with a position and button added.
	 */
	private static Event selectRow(TreeItem row) {
		row.getParent().setSelection(row);
		Event event = new Event();
		event.item = row;
		row.getParent().notifyListeners(SWT.Selection, event);
		return event;
	}

	private void pressOnPart(String text) {
		press(button(part(AttributeTreeSectionPart.class).getSection(), text));
	}

	private static List<String> texts(TreeItem... items) {
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : items) {
			texts.add(item.getText());
		}
		return texts;
	}

	private static boolean bold(TreeItem item) {
		return (item.getFont(0).getFontData()[0].getStyle() & SWT.BOLD) != 0;
	}

	/**
	 * Double-clicks the cell as a user does.
	 */
	private static void doubleClick(TreeItem item, int column) {
		// Pending UI events run first so the cell bounds read next are current.
		dispatch();
		Rectangle bounds = item.getBounds(column);
		Event click = selectRow(item);
		// The click lands in the middle of the cell: for x 100, width 60, y 20, height 18 it is at
		// (130, 29).
		click.x = bounds.x + bounds.width / 2;
		click.y = bounds.y + bounds.height / 2;
		click.button = 1;
		item.getParent().notifyListeners(SWT.MouseDoubleClick, click);
	}

	private static void typeAndEnter(Text text, String typed) {
		text.setText(typed);
		Event enter = new Event();
		// A KeyDown carrying a carriage return commits the text typed into the cell editor.
		enter.character = SWT.CR;
		text.notifyListeners(SWT.KeyDown, enter);
	}

	@Test
	public void listsExpandsAndRefreshesAttributes() {
		select(SAMPLE);
		TreeItem count = row("Count");
		// The five columns of the Count row, left to right; column 3 is the one the last test
		// changes to Once and then 500.
		assertEquals(List.of("Count", "7", "int", "Default", "Count"),
				List.of(count.getText(0), count.getText(1), count.getText(2), count.getText(3), count.getText(4)));
		assertTrue(bold(count));
		assertFalse(bold(row("Title")));
		assertEquals("long[]", row("Ids").getText(2));
		// Composite items are listed as # plus the item name, array elements as their index in
		// brackets; element 1 of Ids reads 20.
		assertEquals(List.of("#committed", "#init", "#max", "#used"), texts(expand(row("Usage"))));
		assertEquals("2", item(row("Usage").getItems(), "#used").getText(1));
		assertEquals(List.of("[0]", "[1]", "[2]"), texts(expand(row("Ids"))));
		assertEquals("20", row("Ids").getItem(1).getText(1));
		assertEquals(List.of("#key", "#value"), texts(expand(expand(row("Properties"))[0])));

		sample.count = 42;
		// With usage nulled on the MBean, Refresh must leave the Usage value cell empty.
		sample.usage = null;
		pressOnPart("Refresh");
		waitUntil(() -> row("Count").getText(1).equals("42"));
		assertEquals("", row("Usage").getText(1));

		select(PLAIN);
		waitUntil(() -> tree().getItemCount() == 2);
		assertEquals(List.of("a", "b"), texts(expand(row("Labels"))));
		assertEquals("2", row("Labels").getItem(1).getText(1));
	}

	@Test
	public void editsAValueInItsCell() {
		select(SAMPLE);
		doubleClick(row("Count"), 1);
		// The double-click opens a Text editor in the value cell; typing 13 and Enter writes it to
		// the MBean.
		typeAndEnter(find(tree(), Text.class).get(0), "13");
		assertEquals(13, sample.count);
		waitUntil(() -> row("Count").getText(1).equals("13"));

		final String[] error = new String[1];
		whenShellOpens(dialog -> {
			error[0] = dialog.getText();
			dialog.close();
		});
		doubleClick(row("Count"), 1);
		typeAndEnter(find(tree(), Text.class).get(0), "many");
		// "many" does not parse as an int, so the parse error dialog appears and the count keeps
		// 13.
		assertEquals("Problem Parsing the Value", error[0]);
		assertEquals(13, sample.count);

		// an array element is edited on its own and written back within the array
		TreeItem id = expand(row("Ids"))[1];
		assertEquals(List.of(), dialogsDuring(() -> doubleClick(id, 1)));
		typeAndEnter(find(tree(), Text.class).get(0), "25");
		// Only element 1 changes, from 20 to 25; elements 0 and 2 are unchanged, so the whole
		// array was written back.
		assertArrayEquals(new long[] { 10, 25, 30 }, sample.ids);

		// an item of a composite attribute whose value is null cannot be written
		sample.usage = null;
		pressOnPart("Refresh");
		whenShellOpens(dialog -> {
			error[0] = dialog.getText();
			dialog.close();
		});
		doubleClick(item(expand(row("Usage")), "#used"), 1);
		typeAndEnter(find(tree(), Text.class).get(0), "5");
		assertEquals("Problem setting the attribute value", error[0]);
		assertNull(sample.usage);
	}

	@Test
	public void inspectsAndEditsInTheInspectorDialog() {
		select(SAMPLE);
		selectRow("Count");
		whenShellOpens(dialog -> {
			find(dialog, Text.class).get(0).setText("21");
			press(button(dialog, "OK"));
		});
		pressOnPart("Inspect...");
		assertEquals(21, sample.count);

		final List<String> seen = new ArrayList<String>();
		selectRow("Usage");
		whenShellOpens(dialog -> {
			Table table = find(dialog, Table.class).get(0);
			// Copy with nothing selected must not throw; if it does, the extra entry makes the
			// final list check fail.
			table.deselectAll();
			try {
				chooseFromMenu(table, "Copy");
			} catch (IllegalArgumentException e) {
				seen.add("copying an empty selection threw " + e);
			}
			table.setSelection(new int[] { 0, 3 });
			// Rows 0 and 3 are copied as name, tab, value, one row per line, giving the first
			// expected string.
			chooseFromMenu(table, "Copy");
			Clipboard clipboard = new Clipboard(display);
			seen.add((String) clipboard.getContents(TextTransfer.getInstance()));
			clipboard.dispose();
			table.setSelection(1);
			// The nested inspector opened on row 1 records its value text, expected to be "1".
			whenShellOpens(nested -> {
				seen.add(find(nested, Text.class).get(0).getText());
				press(button(nested, "Close"));
			});
			chooseFromMenu(table, "Inspect...");
			press(button(dialog, "Cancel"));
		});
		// The tree's context menu opens the Usage inspector; everything in the handler above runs
		// inside it before Cancel closes it.
		chooseFromMenu(tree(), "Inspect...");
		assertEquals(List.of("committed\t3\nused\t2", "1"), seen);
	}

	@Test
	public void visualizesANumericalAttributeOnANewChart() {
		select(SAMPLE);
		selectRow("Count");
		whenShellOpens(wizard -> {
			// Create New Chart opens a title prompt from within the wizard, so its handler is
			// registered inside the wizard's handler, before the press.
			whenShellOpens(input -> {
				find(input, Text.class).get(0).setText("Counts");
				press(button(input, "OK"));
			});
			press(button(wizard, "Create New Chart..."));
			press(button(wizard, "Finish"));
		});
		pressOnPart("Visualize...");
		List<ChartSectionPart> charts = editor.getSectionPartManagers().get(0).getCharts();
		assertEquals(1, charts.size());
		assertEquals("Counts", charts.get(0).getTitle());
		assertEquals(List.of(new AttributeDescriptor(SAMPLE, "Count")), charts.get(0).getAttributes());

		final List<String> listed = new ArrayList<String>();
		whenShellOpens(wizard -> {
			for (TableItem chart : find(wizard, Table.class).get(0).getItems()) {
				listed.add(chart.getText());
			}
			press(button(wizard, "Cancel"));
		});
		pressOnPart("Visualize...");
		// A second Visualize lists the chart just made, and Cancel ends it.
		assertEquals(List.of("Counts [Charts]"), listed);
	}

	@Test
	public void setsTheUpdateIntervalInTheWizardAndTheCellCombo() {
		select(SAMPLE);
		selectRow("Count");
		whenShellOpens(wizard -> {
			press(button(wizard, "Once"));
			press(button(wizard, "Finish"));
		});
		pressOnPart("Update Interval...");
		// Column 3 may update after the wizard returns, so the test waits for it.
		waitUntil(() -> row("Count").getText(3).equals("Once"));

		doubleClick(row("Count"), 3);
		CCombo combo = find(tree(), CCombo.class).get(0);
		assertEquals("Once", combo.getText());
		// Combo entry 2 asks for a custom interval in an input dialog, so the handler typing 500
		// is registered before the select.
		whenShellOpens(input -> {
			find(input, Text.class).get(0).setText("500");
			press(button(input, "OK"));
		});
		combo.select(2);
		// CCombo.select fires no event, so Selection is sent by hand for the cell to apply the
		// choice.
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals("500", row("Count").getText(3));
		// The 500 must reach the update policy for Count, not only the cell text.
		assertEquals(500, UpdatePolicyToolkit.getUpdateTime(handle, new AttributeDescriptor(SAMPLE, "Count")));
	}
}
